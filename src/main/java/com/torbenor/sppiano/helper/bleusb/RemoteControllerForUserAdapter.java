package com.torbenor.sppiano.helper.bleusb;

/**
 * Description：用户层调用的对象
 */
public abstract class RemoteControllerForUserAdapter implements RemoteController {

    protected RemoteController mRemoteController;

    @Override
    public boolean isHardwareConneted() {
        if (mRemoteController != null && mRemoteController.isHardwareConneted()) {
            return true;
        }
        return false;
    }


    @Override
    public int getConnectType() {
        if (isHardwareConneted()) {
            return mRemoteController.getConnectType();
        }
        return 121;
    }

    @Override
    public void sendAllData(int cmd, int function, byte[] values) {
        if (isHardwareConneted())
            mRemoteController.sendAllData(cmd, function, values);
    }

    @Override
    public void sendGetSerialNum() {
        if (isHardwareConneted()) {
            mRemoteController.sendGetSerialNum();
        }
    }

    @Override
    public void sendConnect() {
        if (isHardwareConneted()) {
            mRemoteController.sendConnect();
        }
    }

    @Override
    public void sendDisconnect() {
        if (isHardwareConneted()) {
            mRemoteController.sendDisconnect();
        }
    }

    @Override
    public void sendHeartbeat() {
        if (isHardwareConneted()) {
            mRemoteController.sendHeartbeat();
        }
    }

    @Override
    public void sendQueryTune() {

    }

    @Override
    public void sendRhythmStart(boolean isPlay) {
        if (isHardwareConneted()) {
            mRemoteController.sendRhythmStart(isPlay);
        }
    }

    @Override
    public void sendRhythmStyle(int number) {
        if (isHardwareConneted()) {
            mRemoteController.sendRhythmStyle(number);
        }
    }

    @Override
    public void sendRhythmTempo(int tempo) {
        if (isHardwareConneted()) {
            mRemoteController.sendRhythmTempo(tempo);
        }
    }

    @Override
    public void sendRhythmLeave(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendRhythmLeave(mode);
        }
    }

    @Override
    public void sendFavEnter(boolean isPlay) {
        if (isHardwareConneted()) {
            mRemoteController.sendFavEnter(isPlay);
        }
    }

    @Override
    public void sendFavLeave(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendFavLeave(mode);
        }
    }

    @Override
    public void sendEditVoiceNumber(int part, int mode, int number) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditVoiceNumber(part, mode, number);
        }
    }

    @Override
    public void sendEditSplit(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditSplit(mode);
        }
    }

    @Override
    public void sendEditLayer(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditLayer(mode);
        }
    }

    @Override
    public void sendEditSplitPoint(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditSplitPoint(mode);
        }
    }

    @Override
    public void sendEditTuning(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditTuning(mode);
        }
    }

    @Override
    public void sendEditLayerOctave(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditLayerOctave(mode);
        }
    }

    @Override
    public void sendEditSplitOctave(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditSplitOctave(mode);
        }
    }

    @Override
    public void sendEditLayerVolume(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditLayerVolume(mode);
        }
    }

    @Override
    public void sendEditSplitVolume(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditSplitVolume(mode);
        }
    }

    @Override
    public void sendEditTouchCurve(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditTouchCurve(mode);
        }
    }

    @Override
    public void sendEditTemperament(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditTemperament(mode);
        }
    }

    @Override
    public void sendEditStringResonance(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditStringResonance(mode);
        }
    }

    @Override
    public void sendEditDamperResonance(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditDamperResonance(mode);
        }
    }

    @Override
    public void sendEditDamperNoise(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditDamperNoise(mode);
        }
    }

    @Override
    public void sendEditHammerNoise(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditHammerNoise(mode);
        }
    }

    @Override
    public void sendEditLid(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendEditLid(mode);
        }
    }

    @Override
    public void sendSongLeave(int mode) {
        if (isHardwareConneted()) {
            mRemoteController.sendSongLeave(mode);
        }
    }

    @Override
    public void sendSongPlayStop(boolean isPlay) {
        if (isHardwareConneted()) {
            mRemoteController.sendSongPlayStop(isPlay);
        }
    }

    @Override
    public void sendSongNumber(int number) {
        if (isHardwareConneted()) {
            mRemoteController.sendSongNumber(number);
        }
    }

    @Override
    public void sendSongTempo(int tempo) {
        if (isHardwareConneted()) {
            mRemoteController.sendSongTempo(tempo);
        }
    }

    @Override
    public void sendSongVolum(int value) {
        if (isHardwareConneted()) {
            mRemoteController.sendSongVolum(value);
        }
    }

    @Override
    public void sendSongProgress(int value) {
        if (isHardwareConneted()) {
            mRemoteController.sendSongProgress(value);
        }
    }

    @Override
    public void sendGlobalTranspose(int transpose) {
        if (isHardwareConneted()) {
            mRemoteController.sendGlobalTranspose(transpose);
        }
    }

    @Override
    public void sendGlobalLocal(boolean isLocal) {
        if (isHardwareConneted()) {
            mRemoteController.sendGlobalLocal(isLocal);
        }
    }

}
