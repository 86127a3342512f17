/*
 * Status values for system messages in the range 0xF0 to 0xFE; 0xF4, 0xF5, 0xF7 and 0xFD have no
 * constant, and 0xFF meta events use FFType.
 */
package com.torbenor.sppiano.manager.parse.bean;

/**
 * 系统事件数据类型
 *
 */
public class SystemEventType {
    public static final int type0xf0 = 0xf0;
    public static final int type0xf1 = 0xf1;
    public static final int type0xf2 = 0xf2;
    public static final int type0xf3 = 0xf3;
    public static final int type0xf6 = 0xf6;
    public static final int type0xf8 = 0xf8;
    public static final int type0xf9 = 0xf9;
    public static final int type0xfa = 0xfa;
    public static final int type0xfb = 0xfb;
    public static final int type0xfc = 0xfc;
    public static final int type0xfe = 0xfe;
}
