/*
 * Channel-message status values with the channel nibble cleared, so a status byte such as 0x93
 * matches type0x9x once its low four bits are zeroed.
 */
package com.torbenor.sppiano.manager.parse.bean;

/**
 * mid事件数据类型
 *
 */
public class MidEventType {
    public static final int type0x8x = 0x80;
    public static final int type0x9x = 0x90;
    public static final int type0xAx = 0xA0;
    public static final int type0xBx = 0xB0;
    public static final int type0xCx = 0xC0;
    public static final int type0xDx = 0xD0;
    public static final int type0xEx = 0xE0;
}
