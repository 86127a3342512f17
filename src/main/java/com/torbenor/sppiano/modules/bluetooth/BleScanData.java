/*
 * A mutable scan record whose equality and hash use only the address. Sets and list lookups
 * therefore treat repeat sightings of one device as a single entry.
 */
package com.torbenor.sppiano.modules.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.Objects;

/**
 * A device found by the Bluetooth scan; two results are the same device when their addresses are
 * equal.
 */
public class BleScanData {
    public String name;
    public String addr;
    public BluetoothDevice device;
    public boolean isConnected;

    @Override
    public boolean equals(Object o) {
        // Name, device and isConnected are ignored here. Two records with null addresses also
        // count as equal.
        return o instanceof BleScanData && Objects.equals(addr, ((BleScanData) o).addr);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(addr);
    }
}
