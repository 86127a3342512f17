/*
 * Adapts the shared remote-controller interface to USB. Every outgoing MIDIPackage is logged and
 * sent as SysEx through MDLUsbManager, and connection state comes from that manager's connected
 * flag. It is a lazily created singleton with no state of its own.
 */
package com.torbenor.sppiano.helper.usb;

import com.torbenor.sppiano.helper.bleusb.RemoteControllerAdapter;
import com.torbenor.sppiano.helper.bluetooth.MIDIPackage;
import com.torbenor.sppiano.manager.ConstantValues;

public class UsbRemoteController extends RemoteControllerAdapter {

    private static UsbRemoteController sInstance;

    private UsbRemoteController(){


    }

    public static UsbRemoteController getInstance() {
        if (sInstance == null) {
            synchronized (UsbRemoteController.class){
                if (sInstance == null) {
                    sInstance = new UsbRemoteController();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void sendRemoteData(MIDIPackage midiPackage) {
        sendUsbData(midiPackage);
    }

    /**
     * writeLog is inherited from RemoteControllerAdapter; the package bytes are always framed as
     * USB-MIDI SysEx packets.
     */
    private void sendUsbData(MIDIPackage midiPackage) {
        writeLog(midiPackage.getPackageData());
        // The first call creates the manager, which registers its receiver and scans for devices.
        MDLUsbManager.getInstance().sendSysExData(midiPackage.getPackageData());
    }

    @Override
    public boolean isHardwareConnected() {
        return MDLUsbManager.getInstance().isUSBConnected();
    }

    @Override
    public int getConnectType() {
        return ConstantValues.CONNECT_TYPE_USB;
    }

    @Override
    public String getFlag() {
        return ">>>USB发码<<< ";
    }



}
