/*
 * Encodes each RemoteController command as a MIDIPackage made of a command code, a function code
 * and a payload, then hands it to the abstract sendRemoteData, so subclasses supply the transport
 * plus isHardwareConnected, getConnectType and getFlag. Multi-byte values are split into 7-bit
 * bytes, single values are cast to one byte, and the leave methods drop modes outside their
 * allowed set without sending anything. The first code groups the commands: 0x01 for connection,
 * 0x02 for rhythm, 0x03 for edit and transpose, 0x04 for favorites, 0x05 for songs and 0x06 for
 * local play.
 */
package com.torbenor.sppiano.helper.bleusb;

import com.torbenor.sppiano.helper.bluetooth.MIDIPackage;

public abstract class RemoteControllerAdapter implements RemoteController {

    @Override
    public void sendGetSerialNum() {
        // The payload here is null rather than an empty array as in the play methods; MIDIPackage
        // receives it as given.
        byte[] bytes = null;
        MIDIPackage packet = new MIDIPackage(0x01, 0x02, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendAllData(int cmd, int function, byte[] values) {
        MIDIPackage packet = new MIDIPackage(cmd, function, values);
        sendRemoteData(packet);
    }


    @Override
    public void sendConnect() {
        // Connect, disconnect and heartbeat carry the same two payload bytes and differ only in
        // their codes.
        byte[] bytes = {0x55, 0x79};
        MIDIPackage packet = new MIDIPackage(0x01, 0x06, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendDisconnect() {
        byte[] bytes = {0x55, 0x79};
        MIDIPackage packet = new MIDIPackage(0x00, 0x07, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendHeartbeat() {
        byte[] bytes = {0x55, 0x79};
        MIDIPackage packet = new MIDIPackage(0x01, 0x08, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendQueryTune() {
        byte[] bytes = {0x00};
        MIDIPackage packet = new MIDIPackage(0x01, 0x22, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendRhythmStart(boolean isPlay) {
        // The payload is empty and isPlay is not encoded, so every call sends the same packet
        // whatever the argument.
        byte[] bytes = {};
        MIDIPackage packet = new MIDIPackage(0x02, 0x10, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendRhythmStyle(int number) {
        // Splits a 14-bit value into two 7-bit bytes, high byte first. For 300, 300>>7 = 2 and
        // 300&0x7F = 44, giving {0x02, 0x2C}. Bits above the fourteenth are lost, so 16384 encodes
        // as {0, 0} and -1 as {0x7F, 0x7F}.
        byte byte0 = (byte) ((number >> 7) & 0x7F);
        byte byte1 = (byte) (number & 0x7F);
        byte[] bytes = {byte0, byte1};
        MIDIPackage packet = new MIDIPackage(0x02, 0x11, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendRhythmTempo(int tempo) {
        // Uses the same 7-bit split as sendRhythmStyle; a tempo of 120 fits in the low byte,
        // giving {0x00, 0x78}.
        byte byte0 = (byte) ((tempo >> 7) & 0x7F);
        byte byte1 = (byte) (tempo & 0x7F);
        byte[] bytes = {byte0, byte1};
        MIDIPackage packet = new MIDIPackage(0x02, 0x12, bytes);
        sendRemoteData(packet);
    }

    // 3-曲目编号编辑 ； 4-录制 ； 5-录音
    @Override
    public void sendRhythmLeave(int mode) {
        // Only modes 3 to 5 are sent; any other mode returns without a packet.
        if (mode >= 3 && mode <= 5) {
            byte[] bytes = {(byte) mode};
            MIDIPackage packet = new MIDIPackage(0x02, 0x01, bytes);
            sendRemoteData(packet);
        }
    }

    @Override
    public void sendFavEnter(boolean isPlay) {
        byte[] bytes = {};
        MIDIPackage packet = new MIDIPackage(0x04, 0x00, bytes);
        sendRemoteData(packet);
    }

    //0：模式取消 ； 1-节奏 ； 2-编辑 ； 3-曲目编号编辑 ； 4-录制 ； 5-录音
    @Override
    public void sendFavLeave(int mode) {
        // Only modes 2, 3 and 5 pass; any other mode returns without sending.
        if (mode == 2 || mode == 3 || mode == 5) {
            byte[] bytes = {(byte) mode};
            MIDIPackage packet = new MIDIPackage(0x04, 0x09, bytes);
            sendRemoteData(packet);
        }
    }

    //播放音色音色 ； 0 - 键盘 ； 1 - 上琴码 ； 2 -下琴码
    @Override
    public void sendEditVoiceNumber(int part, int mode, int number) {
        // Only parts 0 to 2 are accepted. mode is masked to 7 bits, so 130 sends 2, and number
        // uses the 7-bit split, giving a four-byte payload.
        if (part == 0 || part == 1 || part == 2) {
            byte byte0 = (byte) ((number >> 7) & 0x7F);
            byte byte1 = (byte) (number & 0x7F);
            byte[] bytes = {(byte) part, (byte) (mode & 0x7F), byte0, byte1};
            MIDIPackage packet = new MIDIPackage(0x03, 0x10, bytes);
            sendRemoteData(packet);
        }
    }

    @Override
    public void sendEditSplit(int mode) {
        // Single-byte settings cast mode to byte with no masking, keeping its low 8 bits: 200
        // becomes 0xC8, so values above 127 keep their top bit.
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x11, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditLayer(int mode) {
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x12, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditSplitPoint(int mode) {
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x13, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditTuning(int mode) {
        // Tuning uses the two-byte split, so a negative value arrives as its low 14 bits: -64
        // gives {0x7F, 0x40}.
        byte byte0 = (byte) ((mode >> 7) & 0x7F);
        byte byte1 = (byte) (mode & 0x7F);
        byte[] bytes = {byte0, byte1};
        MIDIPackage packet = new MIDIPackage(0x03, 0x20, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditLayerOctave(int mode) {
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x21, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditSplitOctave(int mode) {
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x22, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditLayerVolume(int mode) {
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x23, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditSplitVolume(int mode) {
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x24, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditTouchCurve(int mode) {
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x26, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditTemperament(int mode) {

    }

    @Override
    public void sendEditStringResonance(int mode) {
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x30, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditDamperResonance(int mode) {
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x31, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditDamperNoise(int mode) {
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x32, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditHammerNoise(int mode) {
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x33, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendEditLid(int mode) {
        byte[] bytes = {(byte) mode};
        MIDIPackage packet = new MIDIPackage(0x03, 0x34, bytes);
        sendRemoteData(packet);
    }

    //：0：模式取消 ； 1-编辑 ； 2-曲目编号编辑 ； 3-录制 ； 4-录音
    @Override
    public void sendSongLeave(int mode) {
        // Only modes 2, 3 and 4 are sent; 0, 1 and any other mode return without a packet.
        if (mode == 2 || mode == 3 || mode == 4) {
            byte[] bytes = {(byte) mode};
            MIDIPackage packet = new MIDIPackage(0x05, 0x01, bytes);
            sendRemoteData(packet);
        }
    }

    @Override
    public void sendSongPlayStop(boolean isPlay) {
        // The payload is empty, and isPlay does not reach the packet.
        byte[] bytes = {};
        MIDIPackage packet = new MIDIPackage(0x05, 0x10, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendSongNumber(int number) {
        byte byte0 = (byte) ((number >> 7) & 0x7F);
        byte byte1 = (byte) (number & 0x7F);
        byte[] bytes = {byte0, byte1};
        MIDIPackage packet = new MIDIPackage(0x05, 0x11, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendSongTempo(int number) {
        byte byte0 = (byte) ((number >> 7) & 0x7F);
        byte byte1 = (byte) (number & 0x7F);
        byte[] bytes = {byte0, byte1};
        MIDIPackage packet = new MIDIPackage(0x05, 0x12, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendSongVolume(int value) {
        // Cast to one byte, so 256 wraps to 0.
        byte[] bytes = {(byte) value};
        MIDIPackage packet = new MIDIPackage(0x05, 0x20, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendSongProgress(int value) {
        byte[] bytes = {(byte) value};
        MIDIPackage packet = new MIDIPackage(0x05, 0x21, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendGlobalTranspose(int transpose) {
        // Offset by 12 before sending: -12 sends 0, 0 sends 12 and +5 sends 17. The sum is cast to
        // one byte with no range check.
        byte[] bytes = {(byte) (12 + transpose)};
        MIDIPackage packet = new MIDIPackage(0x03, 0x25, bytes);
        sendRemoteData(packet);
    }

    @Override
    public void sendGlobalLocal(boolean isLocal) {
        // isLocal is not encoded, so the packet is identical for on and off.
        byte[] bytes = {};
        MIDIPackage packet = new MIDIPackage(0x06, 0x02, bytes);
        sendRemoteData(packet);
    }


    public abstract String getFlag();

    /**
     * Subclasses implement this to deliver the packet; the encoding methods above all end here.
     */
    public abstract void sendRemoteData(MIDIPackage packet);

    protected void writeLog(byte[] version) {

    }
}
