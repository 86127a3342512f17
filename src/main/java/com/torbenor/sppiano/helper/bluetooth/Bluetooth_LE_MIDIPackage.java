package com.torbenor.sppiano.helper.bluetooth;

import java.util.ArrayList;

/**
 * Transforms MIDI raw data to Bluetooth LE MIDI data.
 */

public class Bluetooth_LE_MIDIPackage {
    /**
     * Largest single packet produced; longer frames are split in getBLEMIDIPackage.
     */
    public static final int PACK_SIZE = 20;

    private MIDIPackage _rawMIDIPackage;
    private byte[] _bleMIDIPackage;

    public Bluetooth_LE_MIDIPackage(MIDIPackage bt_midiPackage) {
        // Both branches prefix a 0x80 header byte and a 0x80 timestamp byte.
        if (bt_midiPackage.isSysExMidi()) {
            // System Exclusive.
            _rawMIDIPackage = bt_midiPackage;
            byte[] packData = bt_midiPackage.getPackageData();
            // Assumes non-empty data ending in F7; that F7 is dropped and re-added after a
            // timestamp byte, so 5 bytes become 8.
            _bleMIDIPackage = new byte[packData.length + 3];

            _bleMIDIPackage[0] = (byte) 0x80;
            _bleMIDIPackage[1] = (byte) 0x80;

            // Copy package data except its last byte, then append a timestamp byte and F7.
            System.arraycopy(packData, 0, _bleMIDIPackage, 2, packData.length - 1);
            _bleMIDIPackage[packData.length + 1] = (byte) 0x80;
            _bleMIDIPackage[packData.length + 2] = (byte) 0xF7;
        } else {
            // Normal MIDI package.
            _rawMIDIPackage = bt_midiPackage;
            byte[] n_packData = bt_midiPackage.getPackageData();
            _bleMIDIPackage = new byte[n_packData.length + 2];

            _bleMIDIPackage[0] = (byte) 0x80;
            _bleMIDIPackage[1] = (byte) 0x80;
            System.arraycopy(n_packData, 0, _bleMIDIPackage, 2, n_packData.length);
        }
    }

    public ArrayList<byte[]> getBLEMIDIPackage() {
        ArrayList<byte[]> packCollect = new ArrayList<>();
        int dataLen = _bleMIDIPackage.length;
        if (dataLen <= PACK_SIZE) {
            // Not need pack, only once.
            packCollect.add(_bleMIDIPackage);
        } else {
            // Split into several packages; every package after the first gets a header byte.
            int packCount = (dataLen + PACK_SIZE - 3) / (PACK_SIZE - 1);
            for (int i = 0; i < packCount; i++) {
                if (i == 0) {
                    // Only copy PACK_SIZE bytes of source data.
                    byte[] packData = new byte[PACK_SIZE];
                    System.arraycopy(_bleMIDIPackage, 0, packData, 0, PACK_SIZE);
                    packCollect.add(packData);
                } else if (i != packCount - 1) { // Middle package.
                    // Add MIDI high byte code. And filter source data.
                    byte[] packData = new byte[PACK_SIZE];
                    packData[0] = (byte) 0x80;
                    // Packet i takes source bytes i*19+1 through i*19+19.
                    System.arraycopy(_bleMIDIPackage, i * (PACK_SIZE - 1) + 1, packData, 1, PACK_SIZE - 1);
                    packCollect.add(packData);
                } else {
                    // Last transmission.
                    int startIndex = i * (PACK_SIZE - 1);
                    int remainSize = dataLen - startIndex - 1;
                    byte[] packData = new byte[remainSize + 1];
                    packData[0] = (byte) 0x80; // Insert MIDI high byte.
                    System.arraycopy(_bleMIDIPackage, startIndex + 1, packData, 1, remainSize);
                    packCollect.add(packData);
                }
            }
        }

        return packCollect;
    }

    // Get Original Bluetooth LE MIDI package data.
    public byte[] getBLEMIDI(){
        // Returns the internal array, so caller changes alter later packets.
        return _bleMIDIPackage;
    }

    public MIDIPackage getMIDIPackage() {
        return _rawMIDIPackage;
    }
}
