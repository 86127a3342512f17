/*
 * Exchanges USB-MIDI event packets over one claimed interface. The constructor picks the bulk IN
 * and OUT endpoints. start launches a WaiterThread that polls the IN endpoint, and the send
 * methods write to the OUT endpoint. Each incoming 4-byte packet is decoded by the code index
 * number in its first byte: channel messages are rebuilt as 3-byte MIDI, while SysEx fragments
 * collect in a list that persists across reads until an end packet. Both kinds are then handed to
 * RemoteManager. Outgoing bytes are wrapped into the same 4-byte packet format.
 */
package com.torbenor.sppiano.helper.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;

import com.torbenor.sppiano.manager.RemoteManager;

import java.util.ArrayList;

/**
 * USB MIDI device, send/receive MIDI data.
 */
public class MDLUsbMIDIDevice {
    private final Context           mContext;
    private UsbDeviceConnection     mCurrUsbConnection;
    UsbEndpoint                     mEndpointOut;
    UsbEndpoint                     mEndpointIn;
    /**
     * Current reader thread; null before start and after stop.
     */
    private WaiterThread            mWaiterThread;

    StringBuilder                   sb = new StringBuilder();

    /**
     * Scans every endpoint of the interface and keeps the last bulk OUT and the last bulk IN it
     * meets; interrupt and isochronous endpoints are ignored. Throws RuntimeException when either
     * direction is missing, so callers must catch it.
     */
    public MDLUsbMIDIDevice(UsbDeviceConnection usbDeviceConnection, UsbInterface usbInterface,
                            Context context) {
        mWaiterThread = null;
        mEndpointOut = null;
        mEndpointIn = null;
        mCurrUsbConnection = usbDeviceConnection;
        mContext = context;

        UsbEndpoint epOut = null;
        UsbEndpoint epIn = null;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint ue = usbInterface.getEndpoint(i);
            if (ue.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ue.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epOut = ue;
                } else if (ue.getDirection() == UsbConstants.USB_DIR_IN) {
                    epIn = ue;
                }
            }
        }

        if (epIn == null || epOut == null) {
            throw new RuntimeException("not all endpoints found");
        }

        mEndpointOut = epOut;
        mEndpointIn = epIn;
    }

    /**
     * Any previous reader is only flagged, not joined, so it can finish one more transfer while
     * the new thread starts polling.
     */
    public void start() {
        if (mWaiterThread != null) {
            mWaiterThread.stopThread();
        }
        mWaiterThread = new WaiterThread();
        mWaiterThread.start();
    }

    public void stop() {
        if (mWaiterThread != null) {
            mWaiterThread.stopThread();
            mWaiterThread = null;
        }
    }

    /**
     * Builds one USB-MIDI packet with cable 0: byte 0 is the code index taken from the status high
     * nibble, and bytes 1-3 carry the message. Note on 0x90 0x3C 0x64 becomes 0x09 0x90 0x3C 0x64.
     * Input must hold 1 to 3 bytes; an empty array or more than 3 bytes throws, and shorter
     * messages leave trailing zeros.
     */
    public void sendShortMessage(byte[] bytes) {
        byte[] buffer = new byte[4];
        // Masking after the signed shift keeps only the nibble, e.g. (byte)0x90 >> 4 is -7, and &
        // 0xf gives 9.
        buffer[0] = (byte) ((bytes[0]>>4) & 0xf);
        for(int i = 0; i < bytes.length; i++) {
            buffer[i+1] = bytes[i];
        }
        mCurrUsbConnection.bulkTransfer(mEndpointOut,buffer,buffer.length,100);
    }

    /**
     * Splits the data into 3-byte chunks, each in its own 4-byte packet. Every packet but the last
     * uses code index 0x04 (SysEx start or continue), and the last uses 0x05, 0x06 or 0x07 for 1,
     * 2 or 3 trailing bytes. All packets go in one bulk transfer with a 100 ms timeout. An empty
     * array throws, because bigBuff.length - 4 is negative.
     */
    public void sendSysexMessage(byte[] byteData){
        writeLog("USB发码",byteData);//调试信息
        int byteDataLen = byteData.length;
        // Ceiling division: 7 bytes gives 2 + 1 = 3 packets, and 6 bytes gives exactly 2.
        int sendPacketCount = byteDataLen / 3 +(byteDataLen % 3 == 0 ? 0 : 1);//发送多少包有效数据

        //要发送数据的缓存
        byte[] bigBuff = new byte[sendPacketCount*4];

        // 组织包数据
        for(int i = 0; i < sendPacketCount-1; i++){
            bigBuff[i*4 + 0] = 0x04;
            bigBuff[i*4 + 1] = byteData[i*3];
            bigBuff[i*4 + 2] = byteData[i*3 + 1];
            bigBuff[i*4 + 3] = byteData[i*3 + 2];
        }
        // Always 1 to 3; for 7 bytes it is 7 - 2*3 = 1, so the last header is 0x05.
        int lastLength = byteDataLen - (sendPacketCount-1)*3;
        bigBuff[bigBuff.length - 4] =  (byte) (0x04 + lastLength);
        for (int i = 0; i < lastLength; i++) {
            // (sendPacketCount)*3 - 3 is the offset of the last chunk, e.g. 6 for 7 bytes.
            bigBuff[bigBuff.length - 4 + i + 1] = byteData[(sendPacketCount)*3 - 3+ i];
        }

        mCurrUsbConnection.bulkTransfer(mEndpointOut,bigBuff,bigBuff.length,100);
    }

    /**
     * Prints each byte as 0x plus two hex digits, padding single digits with a zero, and logs the
     * line at error level.
     */
    private static void writeLog(String prefix, byte[] byteData) {
        StringBuilder info = new StringBuilder();
        info.append(prefix + ":");
        for (int i = 0; i < byteData.length; i++) {
            String hex = Integer.toHexString(byteData[i] & 0xFF);
            info.append("0x" + (hex.length() > 1 ? hex.toUpperCase() : "0" + hex) + " ");
        }
        Log.e("Log", info.toString());
    }

    private void writeLog(byte[] data,int len){

    }


    private class WaiterThread extends Thread {
        /**
         * Sized to the IN endpoint's max packet size, so one read returns a whole number of
         * packets up to that size.
         */
        private byte[] mmBuffer;
        /**
         * Counts decoded note-ons here and note-offs below, including zero-velocity note-ons.
         */
        private long mmMidiNoteNo = 0L;
        private long mmMidiNoteOff = 0L;
        /**
         * Pending SysEx bytes. Cleared when the thread starts, on any channel message or 0xF
         * packet, and after each flush; 10000 is only the initial capacity.
         */
        ArrayList<Byte> mmArrayList = new ArrayList<>(10000);
        /**
         * volatile so that a stopThread call from another thread is seen by the loop.
         */
        private volatile boolean mmIsStop = false;

        public WaiterThread() {
            // Reads mEndpointIn, so the outer constructor must have succeeded first.
            mmBuffer = new byte[mEndpointIn.getMaxPacketSize()];
        }

        @Override
        public void run() {
            mmArrayList.clear();
            for (;;) {//this is the main loop for transferring

                try{
                    // Checked only between transfers, so stopping can lag by up to the 1000 ms
                    // read timeout.
                    if (mmIsStop) {
                        break;
                    }
                    int len = -1;
                        // Blocks up to 1000 ms; a timeout or error returns a non-positive length
                        // and is skipped.
                        len = mCurrUsbConnection.bulkTransfer(mEndpointIn, mmBuffer, mmBuffer.length, 1000);
                    if (len > 0){
                        decodeMIDI(mmBuffer, len);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        private void decodeMIDI(byte[] data, int len) {
            // Trailing bytes that do not fill a packet are dropped, e.g. len 10 decodes 2 packets.
            int count = len / 4;
            for (int i = 0; i < count; i++) {
                decode4Bytes(data, i * 4, mmArrayList);
            }
        }

        /**
         * Bytes 1-3 of the packet are the MIDI payload.
         */
        private void decode4Bytes(byte[] data, int index, ArrayList<Byte> arr) {
            byte b = data[index];
            // Drops the cable number in the high nibble, leaving the code index.
            b &= (byte) 0xF;
            byte source = data[index + 1];
            switch (b) {
                // Code indexes 0x8-0xE are channel voice messages; any unfinished SysEx is
                // discarded after one is forwarded.
                case 0x8:
                case 0x9:
                case 0xA:
                case 0xB:
                case 0xC:
                case 0xD:
                case 0xE:
                    onMIDIShortMsg(source, data[index + 2], data[index + 3]);
                    arr.clear();
                    break;
                // Single-byte packets are not forwarded, and pending SysEx is discarded.
                case 0xF:
                    arr.clear();
                    break;
                // Code indexes 0x05-0x07 end a SysEx with 1, 2 or 3 bytes; the bytes are appended
                // and the whole list is flushed.
                case 0x05:
                    arr.add(source);
                    onMIDISysexMsg(arr);
                    break;
                case 0x06:
                    arr.add(source);
                    arr.add(data[index + 2]);
                    onMIDISysexMsg(arr);
                    break;
                case 0x07:
                    arr.add(source);
                    arr.add(data[index + 2]);
                    arr.add(data[index + 3]);
                    onMIDISysexMsg(arr);
                    break;
                // SysEx start or continue: three bytes are appended and the list waits for more.
                case 0x04:
                    arr.add(source);
                    arr.add(data[index + 2]);
                    arr.add(data[index + 3]);
                    break;
                // Other code indexes are ignored and leave pending SysEx intact.
                default:
                    break;
            }
        }

        /**
         * Rebuilds the status byte from the channel nibble: a note-on with velocity 0 becomes a
         * note-off, so 0x93 0x3C 0x00 is forwarded as 0x83 0x3C 0x00. Other statuses pass through
         * unchanged.
         */
        private void onMIDIShortMsg(byte b1, byte b2, byte b3) {
            int const1 = b1 & 0xF0;
            int const2 = b1 & 0x0f;
            if (const1 == 0x80 || (const1 == 0x90 && b3 == 0)) {
                ++mmMidiNoteOff;
                const2 |= 0x80;
            } else if (const1 == 0x90) {
                ++mmMidiNoteNo;
                const2 |= 0x90;
            } else {
                // any other message keeps its status
                const2 |= const1;
            }
            byte[] outData = new byte[3];
            outData[0] = (byte)const2;
            outData[1] = b2;
            outData[2] = b3;

            writeLog("接收USB MIDI码",outData);//调试信息

            RemoteManager.getInstance().handleRecvMidiData(outData);
        }



        private void onMIDISysexMsg(byte[] bContent) {
            writeLog("接收USB系统码",bContent);//调试信息

            RemoteManager.getInstance().handleRecvSysExData(bContent);
        }

        /**
         * Copies the collected bytes into an array, forwards them, then empties the list for the
         * next SysEx.
         */
        private void onMIDISysexMsg(ArrayList<Byte> arr) {
            byte[] data = new byte[arr.size()];
            for (int i = 0; i < arr.size(); i++) {
                data[i] = arr.get(i);
            }
            onMIDISysexMsg(data);
            arr.clear();
        }

        public void stopThread() {
            mmIsStop = true;
        }
    }
}
