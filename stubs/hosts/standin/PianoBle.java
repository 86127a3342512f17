// The stand-in piano as a BLE-MIDI peripheral under Robolectric's Bluetooth shadows: it advertises
// its name to the app's LE scans, and once the app calls connectGatt it plays the peripheral's side
// on its own "radio" thread: the connection, the MIDI service and characteristic, the notification
// descriptor, the app's writes (BLE-MIDI packets, reassembled into SysEx for the piano) and the
// piano's frames sent back as BLE-MIDI notifications through the app's BluetoothGattCallback, and
// its heartbeat every second while the link is up.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class PianoBle {

    public static final UUID MIDI_SERVICE = UUID.fromString("03b80e5a-ede8-4b33-a751-6ce34ec4c700");
    public static final UUID MIDI_IO = UUID.fromString("7772e5db-3868-4112-a1a9-f2669d106bf3");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final StandInPiano piano;
    public final BluetoothDevice device;
    /** every BLE packet the app wrote, as written */
    public final List<byte[]> packets = Collections.synchronizedList(new ArrayList<>());
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor();
    private final ScheduledExecutorService advertiser = Executors.newSingleThreadScheduledExecutor();
    private final ByteArrayOutputStream sysex = new ByteArrayOutputStream();
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private BluetoothGattCharacteristic midi;

    public PianoBle(StandInPiano piano, String address) {
        this.piano = piano;
        piano.setLink(frame -> radio.execute(() -> notifyApp(frame)));
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(piano.name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnectGatt);
        // while connected, the piano beats every second (a silent piano sends nothing)
        radio.scheduleWithFixedDelay(() -> {
            if (isConnected()) {
                piano.sendHeartbeat();
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /** Advertises every 200 ms to whatever LE scans are running. */
    public void powerOn() {
        advertiser.scheduleWithFixedDelay(() -> {
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                // Each report carries an empty scan record and a fixed RSSI of -50. A real
                // advertisement brings its advertising data and a measured signal strength; here
                // the name reaches the app only through the device's shadow.
                scan.onLeScan(device, -50, new byte[0]);
            }
        }, 0, 200, TimeUnit.MILLISECONDS);
    }

    /** Stops advertising and drops the link, as a piano switched off. */
    public void powerOff() {
        advertiser.shutdownNow();
        dropLink();
        radio.shutdown();
    }

    /** The link is lost from the piano's side. */
    public void dropLink() {
        BluetoothGatt g = gatt;
        if (g != null) {
            radio.execute(() -> ((ShadowBluetoothGatt) Shadow.extract(g)).notifyDisconnection(device.getAddress()));
        }
    }

    /** While busy, the stack refuses the app's writes, as a stack still running another operation does. */
    public void busy(boolean busy) {
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).setWriteCharacteristicResult(busy ? android.bluetooth.BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY : 0);
    }

    public boolean isConnected() {
        BluetoothGatt g = gatt;
        return g != null && ((ShadowBluetoothGatt) Shadow.extract(g)).isConnected();
    }

    private void onConnectGatt(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        gatt = newGatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Peripheral());
        BluetoothGattService service = new BluetoothGattService(MIDI_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        midi = new BluetoothGattCharacteristic(MIDI_IO, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        midi.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(midi);
        shadow.addDiscoverableService(service);
        // The link comes up a moment later, on the radio thread, as the stack reports it.
        radio.schedule(() -> shadow.notifyConnection(device.getAddress()), 100, TimeUnit.MILLISECONDS);
    }

    /** The app's writes: BLE-MIDI packets whose header and timestamp bytes are dropped. */
    private void fromApp(byte[] packet) {
        packets.add(packet.clone());
        // Only SysEx reaches the piano. Every byte of 0x80 or more other than F0 and F7 is
        // dropped, which takes out the timestamps and also the status bytes of note and other
        // channel messages that a BLE-MIDI instrument would play.
        for (int i = 1; i < packet.length; i++) {
            int b = packet[i] & 0xFF;
            if (b == 0xF0) {
                sysex.reset();
                sysex.write(b);
            } else if (b == 0xF7) {
                sysex.write(b);
                piano.receive(sysex.toByteArray());
                sysex.reset();
            } else if (b < 0x80) {
                sysex.write(b);
            }
        }
    }

    /** One frame as BLE-MIDI notifications of at most 20 bytes; the closing timestamp and F7 stay together. */
    private void notifyApp(byte[] frame) {
        BluetoothGattCallback callback = app;
        BluetoothGatt g = gatt;
        if (callback == null || g == null || !isConnected()) {
            return;
        }
        List<byte[]> out = new ArrayList<>();
        byte[] body = Arrays.copyOf(frame, frame.length - 1);
        int first = Math.min(body.length, 18);
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(0x80);
        packet.write(0x80);
        packet.write(body, 0, first);
        for (int off = first; off < body.length; off += 19) {
            out.add(packet.toByteArray());
            packet.reset();
            packet.write(0x80);
            packet.write(body, off, Math.min(19, body.length - off));
        }
        if (packet.size() + 2 > 20) {
            out.add(packet.toByteArray());
            packet.reset();
            packet.write(0x80);
        }
        packet.write(0x80);
        packet.write(0xF7);
        out.add(packet.toByteArray());
        for (byte[] p : out) {
            callback.onCharacteristicChanged(g, midi, p);
        }
    }

    /** Sits between the Bluetooth stack's shadow and the app's callback. */
    private class Peripheral extends BluetoothGattCallback {
        private boolean linkUp;

        /** Reports each change of the link once, as the stack does; a disconnect of a link that is down reports nothing. */
        @Override
        public synchronized void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                linkUp = true;
                app.onConnectionStateChange(g, status, newState);
            } else if (linkUp) {
                linkUp = false;
                ((ShadowBluetoothGatt) Shadow.extract(g)).notifyDisconnection(device.getAddress());
                app.onConnectionStateChange(g, status, newState);
            }
        }

        /** The stack reports the discovery later, as a callback of its own. */
        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            radio.execute(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        /** A write reaches the piano, and the stack confirms it to the app afterwards, on the radio thread. */
        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            radio.execute(() -> {
                fromApp(value);
                app.onCharacteristicWrite(g, characteristic, status);
            });
        }
    }
}
