/*
 * Meta-event type codes, the byte read after 0xFF in a Standard MIDI File track; each constant is
 * named after its own hex value.
 */
package com.torbenor.sppiano.manager.parse.bean;

/**
 * FF事件
 *
 */
public class FFType {
    public static final int ff00 = 0x00;
    public static final int ff01 = 0x01;
    public static final int ff02 = 0x02;
    public static final int ff03 = 0x03;
    public static final int ff04 = 0x04;
    public static final int ff05 = 0x05;
    public static final int ff06 = 0x06;
    public static final int ff07 = 0x07;
    public static final int ff08 = 0x08;
    public static final int ff09 = 0x09;
    /**
     * In that format, this type marks the end of a track and has a zero-length body.
     */
    public static final int ff2f = 0x2F;
    public static final int ff51 = 0x51;
    public static final int ff54 = 0x54;
    public static final int ff58 = 0x58;
    public static final int ff59 = 0x59;
    public static final int ff7f = 0x7F;

}
