/*
 * Sends MIDI packages to a Bluetooth LE device. Each package handed to sendRemoteData is converted
 * to BLE MIDI form, split into packets, and queued on the Bluetooth_LE_Manager sending list, and
 * then its bytes are logged. Connection state is read from the same manager.
 */
package com.torbenor.sppiano.helper.bluetooth;

import com.torbenor.sppiano.helper.bleusb.RemoteControllerAdapter;
import com.torbenor.sppiano.manager.ConstantValues;

public class BleRemoteController extends RemoteControllerAdapter {

    private static BleRemoteController sInstance;

    private BleRemoteController() {
        // do nothing
    }

    /**
     * Lazily builds the single instance. The inner null check keeps two threads that both saw null
     * from each creating one.
     */
    public static BleRemoteController getInstance() {
        if (sInstance == null) {
            synchronized (BleRemoteController.class) {
                if (sInstance == null) {
                    sInstance = new BleRemoteController();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void sendRemoteData(MIDIPackage midiPackage) {
        addData(midiPackage);
    }

    public void addData(MIDIPackage midiPackage) {
        Bluetooth_LE_MIDIPackage bleMIDIPackage = new Bluetooth_LE_MIDIPackage(midiPackage);
        Bluetooth_LE_Manager.getInstance().addPackSendingList(bleMIDIPackage.getBLEMIDIPackage());

        // The log gets the original MIDI bytes, not the BLE-framed packets that were queued.
        writeLog(bleMIDIPackage.getMIDIPackage().getPackageData());
    }

    @Override
    public boolean isHardwareConnected() {
        return Bluetooth_LE_Manager.getInstance().isBLEConnected();
    }

    @Override
    public int getConnectType() {
        return ConstantValues.CONNECT_TYPE_BLUETOOTH;
    }

    @Override
    public String getFlag() {
        return "BLE-send-data:";
    }
}
