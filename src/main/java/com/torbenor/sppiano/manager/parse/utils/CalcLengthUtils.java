package com.torbenor.sppiano.manager.parse.utils;

import java.nio.ByteBuffer;

public class CalcLengthUtils {

    /**
     * 获取delta_t等可变长度编码的数值,每个字节的最高位为1则后面还有字节,为0则代表是最后一个字节, byteX = 后7位。
     * byte1 = 1 100 1111 byte2 = 1 001 0010 byte3 = 0 011 0010
     * 格式 【 byte1 】, 【 byte2 】, 【 byte3 】 = 【 byte1的后7位 】+【 byte2的后7位 】+【 byte3的后7位 】
     *
     * @param buffer 长度可变的帧
     * @return 解码后的数值
     */
    public static long readVarLen(ByteBuffer buffer) {
        long value;
        long c;
        // get() returns a signed byte, so a first byte of 0x80 or more arrives sign-extended. A
        // single byte below 0x80, including zero, is returned unchanged.
        if ((value = buffer.get()) != 0) {
            if ((value & 0x80) != 0) {
                // Example: 0x81 0x00 decodes as (1 << 7) + 0 = 128.
                value &= 0x7f;               // 0111 1111 首字节与0111 1111按位与操作，即去除首字节的最高位
                while (((c = buffer.get()) & 0x80) != 0) {
                    // value左移7位，再加上当前字节的后7位
                    value = (value << 7) + (c & 0x7f);
                }
                // 最后一个字节最高位为0,直接相加
                value = (value << 7) + c;
            }
        }
        return value;
    }

}
