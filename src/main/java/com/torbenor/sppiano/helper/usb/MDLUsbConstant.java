/*
 * Holds the broadcast action strings MDLUsbManager sends when a USB MIDI link opens or closes.
 */
package com.torbenor.sppiano.helper.usb;

public class MDLUsbConstant {
    public static final String ACTION_USB_MIDI_CONNECTED = "action_usb_midi_connected";
    public static final String ACTION_USB_MIDI_DISCONNECTED = "action_usb_midi_disconnected";
}
