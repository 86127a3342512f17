/*
 * Process-wide singleton that finds a USB MIDI streaming interface, requests permission, opens and
 * claims it, and hands it to an MDLUsbMIDIDevice for I/O. Creating the instance registers a
 * broadcast receiver and scans attached devices. Permission results and attach and detach events
 * then flow through UsbBroadcastReceiver. It opens or tears down the link through
 * setUsbMIDIInterface and broadcasts the MDLUsbConstant actions. These paths share the recorded
 * device, the open connection and interface, the reader object and the connected flag. stop
 * releases all of it and clears the singleton, so the next getInstance starts over.
 */
package com.torbenor.sppiano.helper.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.torbenor.sppiano.application.SpApplication;

import java.util.HashMap;
import java.util.Map;

public class MDLUsbManager {
    /**
     * Created by getInstance and set back to null by stop.
     */
    private static MDLUsbManager sInstance;
    /**
     * Action of the permission-result broadcast that the receiver listens for.
     */
    private static final String ACTION_USB_PERMISSION = "com.torbenor.USB_PERMISSION";

    /**
     * Application context, so the registered receiver does not depend on any Activity.
     */
    private final Context                   mContext = SpApplication.getApplication();
    private PendingIntent                   mPendingIntent;
    private UsbManager                      mUsbManager;
    private UsbBroadcastReceiver            mUsbBroadcastReceiver;
    private UsbDeviceConnection             mCurrDeviceConnection;
    /**MIDI native Interface*/
    private UsbInterface                    mCurrInterface;
    private MDLUsbMIDIDevice                mMdlUsbMIDIDevice;
    private boolean                         mIsUsbConnected = false;
    /**
     * Last MIDI-capable device seen by a scan; the permission callback opens this one rather than
     * reading a device from the intent.
     */
    UsbDevice device;

    //uses Singleton mode
    public static MDLUsbManager getInstance() {
        if (sInstance == null) {
            synchronized (MDLUsbManager.class) {
                if (sInstance == null) {
                    sInstance = new MDLUsbManager();
                }
            }
        }
        return sInstance;
    }

    //to hide the constructor
    private MDLUsbManager() {
        initUSB();
    }

    private void initUSB() {
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        // The intent is limited to this package. Android 12 and later require FLAG_IMMUTABLE or
        // FLAG_MUTABLE here, so FLAG_IMMUTABLE is passed there.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0,
                new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName()),
                Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE : 0);

        mUsbBroadcastReceiver = new UsbBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if( Build.VERSION.SDK_INT >= 33){
            //Android 13 及以上注册时指定 RECEIVER_NOT_EXPORTED
            mContext.registerReceiver(mUsbBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }else {
            mContext.registerReceiver(mUsbBroadcastReceiver, filter);
        }

        // Picks up devices already plugged in, which produce no attach broadcast.
        scanExistUsbDevices();
    }

    /**
     * scanning the devices
     */
    private void scanExistUsbDevices() {
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Log.e("Log","扫描设备个数:"+(deviceList!=null?deviceList.size():0));

        if (deviceList != null && deviceList.size() > 0) {
            for (Map.Entry<String, UsbDevice> deviceEntry : deviceList.entrySet()) {
                //调试信息，不要去掉
                Log.e("Log","扫描设备：key："+deviceEntry.getKey());
                Log.e("Log","扫描设备：device:"+deviceEntry.getValue());
                UsbDevice device  = deviceEntry.getValue();
                if(findUsbMidiInterface(device)!=null){//判断是否为MIDI设备
                    this.device = deviceEntry.getValue();
                    mUsbManager.requestPermission(device, mPendingIntent);
                }

            }
        }
    }

    //to close the device
    public void stop() {
        // Passing nulls closes the connection, and the null connection then makes
        // setUsbMIDIInterface stop the reader.
        setUsbMIDIInterface(null,null);
        mContext.unregisterReceiver(mUsbBroadcastReceiver);
        synchronized (MDLUsbManager.class) {
            sInstance = null;
        }
    }

    public boolean isUSBConnected() {
        return mIsUsbConnected;
    }

    /**
     * Find Native Interface of USB MIDI
     * @param device
     * @return
     */
    private UsbInterface findUsbMidiInterface(UsbDevice device) {
        int intfCount = device.getInterfaceCount();
        for (int i = 0; i < intfCount; i++) {
            UsbInterface ui = device.getInterface(i);
            if (ui.getInterfaceClass() == UsbConstants.USB_CLASS_AUDIO
                    && ui.getInterfaceSubclass() == 3
                    && ui.getInterfaceProtocol() == 0) {
                return ui;
            }
        }
        return null;
    }

    /**
     * 在拿到了权限之后
     */
    private boolean setUsbMIDIInterface(UsbDevice device, UsbInterface intf) {
        if (mCurrDeviceConnection != null) {
            if (mCurrInterface != null) {
                mCurrDeviceConnection.releaseInterface(mCurrInterface);
                mCurrInterface = null;
            }

            mCurrDeviceConnection.close();
            mCurrDeviceConnection = null;
        }

        if (device != null && intf != null) {
            UsbDeviceConnection connection = mUsbManager.openDevice(device);
            if (connection != null) {
                // Passing true lets Android detach a kernel driver holding the interface.
                if (connection.claimInterface(intf, true)) {
                    mCurrDeviceConnection = connection;
                    mCurrInterface = intf;

                    try {
                        // The constructor throws when bulk endpoints are missing. The exception is
                        // only logged, and true is still returned. A reader of an earlier
                        // connection stops first.
                        if (mMdlUsbMIDIDevice != null) {
                            mMdlUsbMIDIDevice.stop();
                        }
                        mMdlUsbMIDIDevice = new MDLUsbMIDIDevice(mCurrDeviceConnection, mCurrInterface, mContext);
                        mMdlUsbMIDIDevice.start();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return true; //successfully
                } else {
                    connection.close();
                }
            }
        }

        // Reached only without an open connection, so a reader left on the closed connection is
        // stopped and dropped.
        if (mCurrDeviceConnection == null && mMdlUsbMIDIDevice != null) {
            mMdlUsbMIDIDevice.stop();
            mMdlUsbMIDIDevice = null;
        }

        return false; //failed
    }

    /**
     * Silently dropped while nothing is open; the data must be a 1 to 3 byte message.
     */
    public void sendMIDIData(byte[] midiData) {
        if (mCurrDeviceConnection != null && mMdlUsbMIDIDevice != null) {
            mMdlUsbMIDIDevice.sendShortMessage(midiData);
        }
    }

    public void sendSysExData(byte[] sysExData) {
        if (mCurrDeviceConnection != null && mMdlUsbMIDIDevice != null) {
            mMdlUsbMIDIDevice.sendSysexMessage(sysExData);
        }
    }


    // USB 广播接收者
    class UsbBroadcastReceiver extends BroadcastReceiver {
        /**
         * The outcome of a permission broadcast depends only on whether the recorded device can be
         * opened and claimed, and the result is broadcast either way. An attach clears the
         * connected flag and rescans, which leads to a new permission request. A detach closes the
         * link when a MIDI device has been recorded.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                synchronized (this) {
                    // 确保你得到的不为null
                    if (device != null) {
                        // ui may be null, in which case setUsbMIDIInterface just closes any
                        // current link and returns false.
                        UsbInterface ui = findUsbMidiInterface(device);
                        if (setUsbMIDIInterface(device, ui)){ // 成功打开
                            mIsUsbConnected = true;
                            Intent connected = new Intent(MDLUsbConstant.ACTION_USB_MIDI_CONNECTED);
                            mContext.sendBroadcast(connected);
                        }else {
                            Intent disconnected = new Intent(MDLUsbConstant.ACTION_USB_MIDI_DISCONNECTED);
                            mContext.sendBroadcast(disconnected);
                        }
                    }else { //没有设备
                        Intent disconnected = new Intent(MDLUsbConstant.ACTION_USB_MIDI_DISCONNECTED);
                        mContext.sendBroadcast(disconnected);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                synchronized (this) {
                    mIsUsbConnected = false;
                    scanExistUsbDevices();

                }
            } else if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())){
                synchronized (this){
                    //断开连接
                    if(device != null && findUsbMidiInterface(device)!=null){
                        setUsbMIDIInterface(null, null);
                        Intent disconnected = new Intent(MDLUsbConstant.ACTION_USB_MIDI_DISCONNECTED);
                        mContext.sendBroadcast(disconnected);
                    }

                }
            }
        }
    }

}
