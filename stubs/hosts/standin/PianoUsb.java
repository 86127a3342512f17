// The stand-in piano as a USB-MIDI device (audio class, MIDIStreaming subclass 3, bulk IN and OUT
// endpoints) in Robolectric's UsbManager. Its two shadows play the Android side that Robolectric
// leaves out: the permission answer to requestPermission, and bulk transfers that reach the piano
// (OUT) and read its answers (IN), packed as 4-byte USB-MIDI events. Tests and the start launcher
// register them with @Config(shadows = {PianoUsb.ShadowPianoUsbManager.class,
// PianoUsb.ShadowPianoUsbConnection.class}).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

public class PianoUsb {

    private static final Map<UsbDevice, PianoUsb> ATTACHED = new ConcurrentHashMap<>();
    private static final Map<UsbDeviceConnection, PianoUsb> OPEN = new ConcurrentHashMap<>();

    public final StandInPiano piano;
    public final UsbDevice device;
    /** the connection the app has open, with the piano's answers waiting on its IN endpoint */
    private volatile Line line;
    private final ByteArrayOutputStream sysex = new ByteArrayOutputStream();
    /** every OUT transfer the app made, as sent */
    public final List<byte[]> outTransfers = Collections.synchronizedList(new ArrayList<>());

    public PianoUsb(StandInPiano piano) {
        this.piano = piano;
        piano.setLink(this::toApp);
        UsbInterface midi = new UsbInterface(1, 0, "MIDI", UsbConstants.USB_CLASS_AUDIO, 3, 0);
        midi.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x01 | UsbConstants.USB_DIR_OUT, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02 | UsbConstants.USB_DIR_IN, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "MIDI", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[]{midi});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "Stand-in", piano.name, "1.0",
                new UsbConfiguration[]{configuration}, "0123", false, false, true, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0123";
                    }
                });
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /** Plugs the piano in: the device is listed with permission granted and the system announces it. */
    public void attach() {
        ATTACHED.put(device, this);
        // The device is listed with permission already granted, where Android leaves a newly
        // attached device without permission until the user allows it.
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Unplugs the piano. */
    public void detach() {
        // what was on the wire is lost with the cable
        line = null;
        sysex.reset();
        ATTACHED.remove(device);
        OPEN.values().removeIf(link -> link == this);
        shadowOf(usbManager()).removeUsbDevice(device);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    private void toApp(byte[] frame) {
        for (int i = 0; i < frame.length; i += 3) {
            int n = Math.min(3, frame.length - i);
            byte[] event = new byte[4];
            event[0] = (byte) (i + 3 >= frame.length ? 0x04 + n : 0x04);
            System.arraycopy(frame, i, event, 1, n);
            Line open = line;
            if (open != null) {
                open.in.add(event);
            }
        }
    }

    private void fromApp(byte[] buffer, int offset, int length) {
        outTransfers.add(Arrays.copyOfRange(buffer, offset, offset + length));
        for (int i = offset; i + 4 <= offset + length; i += 4) {
            // Only the SysEx code index numbers are acted on: 4 continues a frame, and 5 to 7 end
            // it with one to three bytes. A USB-MIDI instrument would also take channel messages
            // such as note-on, code index 9. The cable number in the high nibble is ignored.
            int cin = buffer[i] & 0x0F;
            if (cin == 0x04) {
                sysex.write(buffer, i + 1, 3);
            } else if (cin >= 0x05 && cin <= 0x07) {
                sysex.write(buffer, i + 1, cin - 0x04);
                byte[] frame = sysex.toByteArray();
                sysex.reset();
                piano.receive(frame);
            }
        }
    }

    /** A read on a connection that is not the open one (left from before an unplug) gets nothing. */
    private int read(UsbDeviceConnection connection, byte[] buffer, int offset, int length, int timeout) throws InterruptedException {
        Line open = line;
        if (open == null || open.connection != connection) {
            Thread.sleep(timeout);
            return -1;
        }
        LinkedBlockingQueue<byte[]> queue = open.in;
        byte[] event = queue.poll(timeout, TimeUnit.MILLISECONDS);
        if (event == null) {
            return -1;
        }
        int n = 0;
        while (event != null) {
            System.arraycopy(event, 0, buffer, offset + n, 4);
            n += 4;
            event = n + 4 <= length ? queue.poll() : null;
        }
        return n;
    }

    /** Answers a permission request as the system dialog would for a user who allows it. */
    @Implements(UsbManager.class)
    public static class ShadowPianoUsbManager extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pendingIntent) {
            // The pending intent is sent at once with whatever permission the manager already
            // records for the device, where Android first asks the user and answers with the
            // user's choice.
            Intent answer = new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, hasPermission(device));
            try {
                pendingIntent.send(RuntimeEnvironment.getApplication(), 0, answer);
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        @Implementation
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            UsbDeviceConnection connection = super.openDevice(device);
            PianoUsb link = ATTACHED.get(device);
            if (connection != null && link != null) {
                link.line = new Line(connection);
                OPEN.put(connection, link);
            }
            return connection;
        }
    }

    /** Bulk transfers on a connection to the piano: OUT goes to the piano, IN waits for its answers. */
    @Implements(UsbDeviceConnection.class)
    public static class ShadowPianoUsbConnection extends ShadowUsbDeviceConnection {
        @RealObject
        private UsbDeviceConnection realConnection;

        @Override
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Override
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            PianoUsb link = OPEN.get(realConnection);
            try {
                if (link == null) {
                    // With a timeout of 0, this sleep and the poll in read both return at once
                    // with -1, whereas Android takes a bulkTransfer timeout of 0 as waiting
                    // without limit.
                    Thread.sleep(timeout);
                    return -1;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    link.fromApp(buffer, offset, length);
                    return length;
                }
                return link.read(realConnection, buffer, offset, length, timeout);
            } catch (InterruptedException e) {
                return -1;
            }
        }
    }

    private static final class Line {
        final UsbDeviceConnection connection;
        final LinkedBlockingQueue<byte[]> in = new LinkedBlockingQueue<>();

        Line(UsbDeviceConnection connection) {
            this.connection = connection;
        }
    }
}
