/*
 * Declares the operations the app uses to drive a connected piano: connection state and type, plus
 * one send method per device command. The send methods are grouped into connection, rhythm,
 * favorites, edit, song and global settings. RemoteControllerAdapter turns each call into a
 * MIDIPackage, while RemoteControllerForUserAdapter forwards calls to another implementation only
 * while the hardware reports a connection.
 */
package com.torbenor.sppiano.helper.bleusb;

/**
 * Description：总的管理者
 */
public interface RemoteController {

    boolean isHardwareConnected();

    /**
     * Compared against ConstantValues connect types; the user adapter returns CONNECT_TYPE_NOTHING
     * when disconnected.
     */
    int getConnectType();

    /**
     * Sends a raw command code and function code with a payload the caller builds.
     */
    void sendAllData(int cmd, int function, byte[] values);

    void sendGetSerialNum();

    void sendConnect();

    void sendDisconnect();

    void sendHeartbeat();

    void sendQueryTune();

    //节奏部分********************************/
    void sendRhythmStart(boolean isPlay);

    /**
     * The encoding adapter sends number as two 7-bit bytes, high byte first.
     */
    void sendRhythmStyle(int number);

    void sendRhythmTempo(int tempo);

    // 3-曲目编号编辑 ； 4-录制 ； 5-录音
    void sendRhythmLeave(int mode);

    //收藏部分********************************/
    void sendFavEnter(boolean isPlay);

    void sendFavLeave(int mode);

    //编辑部分********************************/
    //播放音色音色 ； 0 - 键盘 ； 1 - 上琴码 ； 2 -下琴码
    void sendEditVoiceNumber(int part, int mode, int number);

    //开启或关闭双音色
    void sendEditSplit(int mode);

    //开启或关闭叠加音色
    void sendEditLayer(int mode);

    //设置叠加或分割音色的分割点
    void sendEditSplitPoint(int mode);

    //微调键盘音调
    void sendEditTuning(int tune);

    //设置叠加音色的八度音
    void sendEditLayerOctave(int mode);

    //设置分割音色的八度音
    void sendEditSplitOctave(int mode);

    //设置叠加音色的音量
    void sendEditLayerVolume(int mode);

    //设置分割音色的音量
    void sendEditSplitVolume(int mode);

    //触键曲线
    void sendEditTouchCurve(int mode);

    //adjust the tuning methods
    void sendEditTemperament(int mode);

    //弦乐共鸣：振动增加键盘声音的效果
    void sendEditStringResonance(int mode);

    //延音踏板：延音踏板打开与延音音色时投入时有混音效果；
    void sendEditDamperResonance(int mode);

    //延音噪声：延音功能被触发时的背景声
    void sendEditDamperNoise(int mode);

    //模拟三角钢琴：
    void sendEditHammerNoise(int mode);

    //琴盖问题：提琴时键盘声音会发生变化，琴盖关闭时衰减的时间明显低于开放声
    void sendEditLid(int mode);

    //键盘移调
    void sendGlobalTranspose(int transpose);

    //本地键盘演奏
    void sendGlobalLocal(boolean isLocal);


    //曲目部分********************************/
    // 2-曲目编号编辑 ； 3-录制 ； 4-录音
    void sendSongLeave(int mode);

    void sendSongPlayStop(boolean isPlay);

    void sendSongNumber(int number);

    void sendSongTempo(int tempo);

    void sendSongVolume(int value);

    void sendSongProgress(int value);

}
