/*
 * Wraps another RemoteController held in mRemoteController and guards calls on the connection. A
 * forwarding method first asks isHardwareConnected, which needs a non-null delegate that reports
 * itself connected, and only then calls the same method on the delegate. When the check fails, the
 * call is dropped without error, nothing is queued, and getConnectType falls back to
 * CONNECT_TYPE_NOTHING. This class does no range checks or encoding, and nothing here assigns the
 * delegate, so a subclass must set it before calls can reach the hardware.
 */
package com.torbenor.sppiano.helper.bleusb;

import com.torbenor.sppiano.manager.ConstantValues;

/**
 * Description：用户层调用的对象
 */
public abstract class RemoteControllerForUserAdapter implements RemoteController {

    /**
     * Null until a subclass assigns it; a null value counts as disconnected.
     */
    protected RemoteController mRemoteController;

    @Override
    public boolean isHardwareConnected() {
        // The null test comes first, so the connection query is never made on a null delegate.
        if (mRemoteController != null && mRemoteController.isHardwareConnected()) {
            return true;
        }
        return false;
    }


    @Override
    public int getConnectType() {
        // Goes through isHardwareConnected rather than the field, so a null delegate yields
        // CONNECT_TYPE_NOTHING instead of a NullPointerException.
        if (isHardwareConnected()) {
            return mRemoteController.getConnectType();
        }
        return ConstantValues.CONNECT_TYPE_NOTHING;
    }

    @Override
    public void sendAllData(int cmd, int function, byte[] values) {
        // There are no braces, so the if guards only the next statement.
        if (isHardwareConnected())
            mRemoteController.sendAllData(cmd, function, values);
    }

    @Override
    public void sendGetSerialNum() {
        if (isHardwareConnected()) {
            mRemoteController.sendGetSerialNum();
        }
    }

    @Override
    public void sendConnect() {
        if (isHardwareConnected()) {
            // Connect is guarded too, so it is forwarded only once the delegate already reports a
            // connection.
            mRemoteController.sendConnect();
        }
    }

    @Override
    public void sendDisconnect() {
        if (isHardwareConnected()) {
            mRemoteController.sendDisconnect();
        }
    }

    @Override
    public void sendHeartbeat() {
        // Heartbeats stop as soon as the delegate reports itself disconnected.
        if (isHardwareConnected()) {
            mRemoteController.sendHeartbeat();
        }
    }

    @Override
    public void sendQueryTune() {

    }

    @Override
    public void sendRhythmStart(boolean isPlay) {
        if (isHardwareConnected()) {
            // isPlay is passed as given; the delegate decides what the packet holds.
            mRemoteController.sendRhythmStart(isPlay);
        }
    }

    @Override
    public void sendRhythmStyle(int number) {
        if (isHardwareConnected()) {
            mRemoteController.sendRhythmStyle(number);
        }
    }

    @Override
    public void sendRhythmTempo(int tempo) {
        if (isHardwareConnected()) {
            mRemoteController.sendRhythmTempo(tempo);
        }
    }

    @Override
    public void sendRhythmLeave(int mode) {
        if (isHardwareConnected()) {
            // There is no mode check here, so an out-of-range mode still reaches the delegate
            // while connected.
            mRemoteController.sendRhythmLeave(mode);
        }
    }

    @Override
    public void sendFavEnter(boolean isPlay) {
        if (isHardwareConnected()) {
            mRemoteController.sendFavEnter(isPlay);
        }
    }

    @Override
    public void sendFavLeave(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendFavLeave(mode);
        }
    }

    @Override
    public void sendEditVoiceNumber(int part, int mode, int number) {
        if (isHardwareConnected()) {
            // All three arguments pass through as given.
            mRemoteController.sendEditVoiceNumber(part, mode, number);
        }
    }

    @Override
    public void sendEditSplit(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditSplit(mode);
        }
    }

    @Override
    public void sendEditLayer(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditLayer(mode);
        }
    }

    @Override
    public void sendEditSplitPoint(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditSplitPoint(mode);
        }
    }

    @Override
    public void sendEditTuning(int mode) {
        // Tuning may be negative and is forwarded unchanged.
        if (isHardwareConnected()) {
            mRemoteController.sendEditTuning(mode);
        }
    }

    @Override
    public void sendEditLayerOctave(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditLayerOctave(mode);
        }
    }

    @Override
    public void sendEditSplitOctave(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditSplitOctave(mode);
        }
    }

    @Override
    public void sendEditLayerVolume(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditLayerVolume(mode);
        }
    }

    @Override
    public void sendEditSplitVolume(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditSplitVolume(mode);
        }
    }

    @Override
    public void sendEditTouchCurve(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditTouchCurve(mode);
        }
    }

    @Override
    public void sendEditTemperament(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditTemperament(mode);
        }
    }

    @Override
    public void sendEditStringResonance(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditStringResonance(mode);
        }
    }

    @Override
    public void sendEditDamperResonance(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditDamperResonance(mode);
        }
    }

    @Override
    public void sendEditDamperNoise(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditDamperNoise(mode);
        }
    }

    @Override
    public void sendEditHammerNoise(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditHammerNoise(mode);
        }
    }

    @Override
    public void sendEditLid(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendEditLid(mode);
        }
    }

    @Override
    public void sendSongLeave(int mode) {
        if (isHardwareConnected()) {
            mRemoteController.sendSongLeave(mode);
        }
    }

    @Override
    public void sendSongPlayStop(boolean isPlay) {
        if (isHardwareConnected()) {
            mRemoteController.sendSongPlayStop(isPlay);
        }
    }

    @Override
    public void sendSongNumber(int number) {
        if (isHardwareConnected()) {
            mRemoteController.sendSongNumber(number);
        }
    }

    @Override
    public void sendSongTempo(int tempo) {
        if (isHardwareConnected()) {
            mRemoteController.sendSongTempo(tempo);
        }
    }

    @Override
    public void sendSongVolume(int value) {
        if (isHardwareConnected()) {
            mRemoteController.sendSongVolume(value);
        }
    }

    @Override
    public void sendSongProgress(int value) {
        if (isHardwareConnected()) {
            mRemoteController.sendSongProgress(value);
        }
    }

    @Override
    public void sendGlobalTranspose(int transpose) {
        if (isHardwareConnected()) {
            // The raw transpose is forwarded; this layer applies no offset.
            mRemoteController.sendGlobalTranspose(transpose);
        }
    }

    @Override
    public void sendGlobalLocal(boolean isLocal) {
        if (isHardwareConnected()) {
            // A call made while disconnected is dropped, so the device's state and the caller's
            // view of it can differ.
            mRemoteController.sendGlobalLocal(isLocal);
        }
    }

}
