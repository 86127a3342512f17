/*
 * Static, deprecated MIDI entry points whose bodies do no work, so every call returns without
 * effect.
 */
package com.torbenor.sppiano.helper.bluetooth;

@Deprecated
public class BLEMIDITaskController {

    public static void recvSysEx() {

    }

    public static void sendMidi() {
    }

    public static void sendNewMidi() {

    }

    /**
     * Only delegates to recvData5, whose body is empty.
     */
    public static void recvNormalMid() {
        recvData5();
    }

    private static void recvData5() {
    }

    private static void recvData4() {

    }
}
