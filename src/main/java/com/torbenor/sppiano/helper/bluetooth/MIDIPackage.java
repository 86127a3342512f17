/*
 * Builds and reads the app's SysEx frames: F0, a four-byte header, the main command, the sub
 * command, the payload and F7. One constructor encodes a frame from a command pair and a copied
 * payload. The other checks a received frame and splits it into the same fields. Both set
 * _isSysExMidi and _isValid, but a rejected frame leaves _data and _package null.
 */
package com.torbenor.sppiano.helper.bluetooth;

/*
 * 原始的midi数据组包
 */
public class MIDIPackage {
    /**
     * 包头
     */
    public final static byte HEAD1 = 0x00;  // 0
    public final static byte HEAD2 = 0x20;  // 32
    public final static byte HEAD3 = 0x2B;  // 43
    public final static byte HEAD4 = 0x69;  // 105

    private byte _mainCmd;  // 命令
    private byte _subCmd;   // 命令
    private byte[] _data;   // 数据
    private byte[] _package; // 封装后的包
    private boolean _isValid;
    private boolean _isSysExMidi;

    /**
     * Sets both flags to true after encoding, whatever the command values; a null payload encodes
     * as an empty one.
     */
    public MIDIPackage(int mainCmd, int subCmd, byte[] data) {
        _mainCmd = (byte) mainCmd;
        _subCmd = (byte) subCmd;
        if (data != null) {
            _data = new byte[data.length];
            System.arraycopy(data, 0, _data, 0, data.length); // 直接使用参数中传递过来的数组，有可能会影响外界，所以要复制一份过来
        } else {
            _data = new byte[0];
        }
        encodePackage();
        _isSysExMidi = true;
        _isValid = true;
    }

    public MIDIPackage(byte[] origin) {
        // Eight is the smallest frame: seven leading bytes plus the closing F7, with an empty
        // payload.
        if (origin.length < 8 || (origin[0] & 0xFF) != 0xF0 ||
                (origin[1] & 0xFF) != HEAD1 ||
                (origin[2] & 0xFF) != HEAD2 ||
                (origin[3] & 0xFF) != HEAD3 ||
                (origin[4] & 0xFF) != HEAD4 ||
                (origin[origin.length - 1] & 0xFF) != 0xF7) {
            _isValid = false;
            return;
        }
        _mainCmd = origin[5];
        _subCmd = origin[6];

        // The payload is every byte between the sub command at index 6 and the final F7.
        _data = new byte[origin.length - 8];
        System.arraycopy(origin, 7, _data, 0, _data.length);

        _package = new byte[origin.length];
        System.arraycopy(origin, 0, _package, 0, origin.length);
        _isSysExMidi = true;
        _isValid = true;
    }

    /**
     * For example, a payload {01,02} gives a 10-byte frame: F0 00 20 2B 69, then main, sub, 01 02,
     * F7. The payload starts at index 7.
     */
    private void encodePackage() {
        _package = new byte[_data.length + 8];
        _package[0] = (byte) 0xF0;
        _package[1] = HEAD1;
        _package[2] = HEAD2;
        _package[3] = HEAD3;
        _package[4] = HEAD4;
        _package[5] = _mainCmd;
        _package[6] = _subCmd;
        System.arraycopy(_data, 0, _package, 7, _data.length);
        _package[_data.length + 7] = (byte) 0xF7;
    }

    public byte[] getPackageData() {
        return _package;
    }

    public byte[] getOriginData() {
        return _data;
    }

    public boolean isValid() {
        return _isValid;
    }

    public boolean isSysExMidi() {
        return _isSysExMidi;
    }

}
