/*
 * Keeps one BLE GATT connection to a MIDI device. It sends queued outgoing packets one at a time
 * and turns incoming notifications back into MIDI messages and SysEx frames. connectBLE opens a
 * GATT connection or reuses the current one. MyGATTCallback then starts service discovery and a 50
 * ms timer task that calls sendNextPack. After discovery, displayGattServices enables
 * notifications on the MIDI characteristic and stores it as the write target. sendNextPack takes
 * the head of mSendList only while mCanWriteNext is true, and onCharacteristicWrite sets that flag
 * again. receiveBLE can keep unfinished SysEx bytes between notifications. On disconnect the task
 * is cancelled, the queue is emptied, the GATT is closed and broadcasts are sent.
 */
package com.torbenor.sppiano.helper.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.manager.ConstantValues;
import com.torbenor.sppiano.manager.RemoteManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide singleton whose fields are read and written from the GATT callback thread, the
 * timer thread and callers of addPackSendingList and connectBLE.
 */
public class Bluetooth_LE_Manager {

    public final static int STATE_DISCONNECTED = 0;
    public final static int STATE_CONNECTING = 1;  // 连接中
    public final static int STATE_CONNECTED = 2;   // 连接已建立
    /**
     * Static timer shared by every connection; each STATE_CONNECTED callback schedules one new
     * send task on it.
     */
    public final static Timer mTimer = new Timer();
    public static int sSuccessDataCount = 0;
    /**
     * Write gate: false until connected, cleared by sendData once the stack accepts a write, and
     * set again by onCharacteristicWrite or by a rejected write.
     */
    public static boolean mCanWriteNext = false;
    /**
     * UUID of the BLE MIDI data characteristic, compared in lowercase text form against
     * UUID.toString(); notifications on it are parsed and writes go to it.
     */
    private final static String UUID_MIDI_CHARACTERISTIC = "7772e5db-3868-4112-a1a9-f2669d106bf3";
    private static Bluetooth_LE_Manager sInstance;
    MyGATTCallback mGattCallback;
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mConnectBluetoothDevice;
    /**
     * FIFO of encoded packets waiting to be written, guarded by mLock; the head is removed only
     * after a write is accepted.
     */
    private LinkedList<byte[]> mSendList = new LinkedList<byte[]>();
    /** The send loop of the current connection, cancelled when it drops. */
    private TimerTask mSendTask;
    /**
     * Guards mSendList across the timer thread and callers, and the reset of mCanWriteNext in
     * onCharacteristicWrite.
     */
    private Lock mLock = new ReentrantLock();
    private Lock mSendDataLock = new ReentrantLock();
    private boolean isSendOK = false;
    private int mConnectionState = STATE_DISCONNECTED;
    /**
     * Bytes carried from one notification to the next while a SysEx (F0..F7) or FF..F8 run has no
     * end byte yet; any other content is cleared at the end of receiveBLE.
     */
    private ArrayList<Byte> mRecvMultiPackageArray = new ArrayList<Byte>();
    private ArrayList<BluetoothGattCharacteristic> mBleGattCharacteristicList = new ArrayList<BluetoothGattCharacteristic>();

    private Bluetooth_LE_Manager() {

    }

    /**
     * Creates the single instance lazily on first use; the class lock keeps two threads from both
     * constructing it at once.
     */
    public static Bluetooth_LE_Manager getInstance() {
        if (sInstance == null) {
            synchronized (Bluetooth_LE_Manager.class) {
                if (sInstance == null) {
                    sInstance = new Bluetooth_LE_Manager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns true once a connect request is issued, not once the link is up; the outcome arrives
     * in MyGATTCallback.onConnectionStateChange.
     */
    public boolean connectBLE(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        mConnectBluetoothDevice = device;
        final String address = mConnectBluetoothDevice.getAddress();
        // Same address and a GATT that closeBLE has not yet released: reconnect through that
        // object instead of opening a second one.
        if (!TextUtils.isEmpty(mBluetoothDeviceAddress) && mBluetoothGatt != null && mBluetoothDeviceAddress.equals(address)) {
            if (mBluetoothGatt.connect()) {
                mConnectionState = STATE_CONNECTING;
                return true;
            } else {
                return false;
            }
        }

        MyGATTCallback callback = new MyGATTCallback();

        // Requests the LE transport first; if that call throws, it falls back to the overload
        // without a transport argument.
        try {
            mBluetoothGatt = mConnectBluetoothDevice.connectGatt(getContext(), false, callback, BluetoothDevice.TRANSPORT_LE);
        } catch (Exception e) {
            e.printStackTrace();
            mBluetoothGatt = mConnectBluetoothDevice.connectGatt(getContext(), false, callback);
        }
        mBluetoothDeviceAddress = mConnectBluetoothDevice.getAddress();
        mConnectionState = STATE_CONNECTING;

        return true;
    }

    private Context getContext() {
        return SpApplication.getApplication();
    }

    public boolean isBLEConnected() {
        return mConnectionState == STATE_CONNECTED;
    }

    /**
     * Overwrites the state with a STATE_ value without touching the GATT, so isBLEConnected and
     * sendNextPack follow the value given here.
     */
    public void setBLEConnect(int isConnect) {
        mConnectionState = isConnect;
    }


    /**
     * Scans every characteristic of every discovered service. For the MIDI one, it enables
     * notifications locally and writes ENABLE_NOTIFICATION_VALUE to each of its descriptors. The
     * 1.5 s sleep runs on the callback thread that delivered onServicesDiscovered.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null)
            return;
        String uuid = null;
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                uuid = gattCharacteristic.getUuid().toString();

                // MIDI特征值：开启通知
                if (UUID_MIDI_CHARACTERISTIC.equals(uuid)) {
                    try {
                        Thread.sleep(1500);

                    } catch (Exception e) {

                    }

                    mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);
                    List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();
                    for (BluetoothGattDescriptor bluetoothGattDescriptor : descriptors) {
                        bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        mBluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
                    }
                    // Clearing before the add leaves only the latest matching characteristic, so
                    // sendData writes to one target at most.
                    if (!mBleGattCharacteristicList.contains(gattCharacteristic)) {
                        mBleGattCharacteristicList.clear();
                        mBleGattCharacteristicList.add(gattCharacteristic);
                    }

                }
            }
        }
    }

    /**
     * Only requests the disconnect and drops the write target; the GATT object stays until
     * closeBLE releases it.
     */
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBleGattCharacteristicList.clear();
        }
    }

    /**
     * Forgetting the address makes the next connectBLE open a new GATT rather than calling
     * connect() on the old one.
     */
    private void closeBLE() {
        mBluetoothDeviceAddress = null;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    public int getConnectStatus() {
        return mConnectionState;
    }

    private boolean isConnected() {
        return mConnectionState == STATE_CONNECTED;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mConnectBluetoothDevice;
    }


    class MyGATTCallback extends BluetoothGattCallback {
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                      int status) {
            // Every descriptor write completion sends the success broadcast, whatever its status.
            super.onDescriptorWrite(gatt, descriptor, status);
            getContext().sendBroadcast(new Intent(BluetoothConstants.ACTION_BT_CONN_SUCCESS));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Service discovery, the send loop and the remote controller are started only when the
            // link reports connected.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = STATE_CONNECTED;
                mBluetoothGatt.discoverServices();
                mCanWriteNext = true; //第一次允许发送数据
                mSendTask = new TimerTask() {
                    @Override
                    public void run() {
                        sendNextPack();
                    }
                };
                // First run at once, then every 50 ms; each run sends at most one packet, and only
                // while mCanWriteNext is true.
                mTimer.schedule(mSendTask, 0, 50);
                RemoteManager.getInstance().setRemoteController(BleRemoteController.getInstance());
                mCanWriteNext = true;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before the reset so receivers can tell whether the drop came while
                // connecting or while connected.
                int prevState = mConnectionState;
                if (mSendTask != null) {
                    mSendTask.cancel();
                }
                // Removes the cancelled task from the timer queue; the timer itself stays alive
                // for the next connection.
                mTimer.purge();
                mCanWriteNext = false;
                mConnectionState = STATE_DISCONNECTED;
                mConnectBluetoothDevice = null;
                mSendList.clear();
                // The GATT is disconnected first and then closed, which also clears
                // mBluetoothDeviceAddress so a later connect starts fresh.
                disconnect(); // 断开连接
                closeBLE();      // 释放资源
                // The controller is cleared only when Bluetooth is the current connect type, so
                // another transport's controller is left in place.
                if (RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_BLUETOOTH) {
                    RemoteManager.getInstance().setRemoteController(null);
                }
                // Three broadcasts are sent, one per action; only the first two carry the previous
                // state.
                Intent intent = new Intent(BluetoothConstants.ACTION_BT_DISCONNECTED);
                intent.putExtra(BluetoothConstants.EXTRA_PREV_STATE, prevState);
                getContext().sendBroadcast(intent);

                Intent mainIntent = new Intent(BluetoothConstants.ACTION_BT_DISCONNECTED_MAIN_ACTIVITY);
                mainIntent.putExtra(BluetoothConstants.EXTRA_PREV_STATE, prevState);
                getContext().sendBroadcast(mainIntent);

                Intent editIntent = new Intent(BluetoothConstants.ACTION_BT_DISCONNECTED_EDIT_ACTIVITY);
                getContext().sendBroadcast(editIntent);
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                displayGattServices(gatt.getServices());
            } else {
                getContext().sendBroadcast(new Intent(BluetoothConstants.ACTION_BT_CONN_FAILED));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Re-opens the gate whatever the status, so the next timer tick can send the following
            // packet.
            mLock.lock();
            mCanWriteNext = true;
            mLock.unlock();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // On API 33 and above the value arrives through the three-argument overload, so this
            // one returns to keep each notification from being handled twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return;
            }
            if (UUID_MIDI_CHARACTERISTIC.equals(characteristic.getUuid().toString())) {
                writeLog("蓝牙收到消息", characteristic.getValue());
                receiveBLE(characteristic.getValue());
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic, byte[] value) {
            super.onCharacteristicChanged(gatt, characteristic, value);
            if (UUID_MIDI_CHARACTERISTIC.equals(characteristic.getUuid().toString())) {
                receiveBLE(value);
            }
        }


    }

    /**
     * Writes to each stored characteristic. displayGattServices keeps at most one. After a write
     * the stack takes, mCanWriteNext is cleared so the next write waits for onCharacteristicWrite,
     * because Android GATT runs one operation at a time. Returns whether a write was taken: not
     * before services are discovered, nor while the stack is busy.
     */
    public boolean sendData(byte[] data) {
        boolean written = false;
        for (BluetoothGattCharacteristic characteristic : mBleGattCharacteristicList) {
            writeLog("开始写入", data);
            characteristic.setValue(data);
            written = mBluetoothGatt.writeCharacteristic(characteristic);
            // A rejected write leaves the gate open, so the next timer tick tries the same queue
            // head again.
            mCanWriteNext = !written;
        }
        return written;
    }

    /**
     * 添加编码后的数据包到发送列表
     *
     * @param packsList
     */
    public void addPackSendingList(ArrayList<byte[]> packsList) {
        // Null or empty lists are ignored; packets are appended at the tail under mLock so the
        // timer never sees a half-added batch.
        if (packsList != null && packsList.size() > 0) {
            mLock.lock();
            mSendList.addAll(packsList);
            mLock.unlock();
        }
    }

    /**
     * 定时器不断回调此方法，实现断包发送
     */
    private void sendNextPack() {
        // Checked before taking the lock so ticks that arrive while a write is in flight return at
        // once.
        if (!mCanWriteNext)
            return;
        mLock.lock();
        try {
            if (isConnected()) {
                if (mSendList.size() > 0) {
                    byte data[] = mSendList.getFirst();
                    // Only a head packet accepted by isSysExData and taken by the stack is removed.
                    // Otherwise it stays at the head of the queue and is tried again.
                    if (isSysExData(data) && sendData(data)) {
                        mSendList.removeFirst();
                    }
                }
            } else {
                // Once the state is no longer connected, the pending packets are dropped rather
                // than kept for a later link.
                mSendList.clear();
            }
        } catch (Exception e) {
            mSendList.clear();
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Copies byteArray[start, start+len) into receiverList and does nothing when that range falls
     * outside the array. For example, start 2 with len -1 on a one-byte array copies nothing.
     */
    private void appendAll(List<Byte> receiverList, byte[] byteArray, int start, int len) {
        if (start >= 0 && (start + len) <= byteArray.length) {
            for (int i = start; i < (start + len); i++) {
                receiverList.add(byteArray[i]);
            }
        }
    }

    /**
     * Accepts a packet when its third byte is F0, when its last byte is F7, or when its first byte
     * is exactly 0x80 and its second byte is not 0x80.
     */
    private boolean isSysExData(byte[] origin) {
        if (origin.length >= 3 && (origin[2] & 0xFF) == 0xF0) {
            return true;
        }
        if ((origin[origin.length - 1] & 0xFF) == 0xF7) {
            return true;
        }

        if (origin.length >= 2 && (origin[0] & 0xFF) == 0x80 && (origin[1] & 0xFF) != 0x80) {
            return true;
        }

        return false;
    }

    /**
     * 接收BLE发过来的数据
     *
     * @param data
     */
    private void receiveBLE(byte[] data) {

        if (data == null || data.length < 1)
            return;

        boolean isValid = true;

        // When the buffer already holds an unfinished run, the new packet's header byte is
        // skipped, along with a second high-bit byte (a timestamp). Otherwise the whole packet is
        // buffered.
        if (mRecvMultiPackageArray.size() > 0 && (data[0] & 0xFF) >= 128) {
            if (data.length > 1 && (data[1] & 0xFF) >= 128) {
                appendAll(mRecvMultiPackageArray, data, 2, data.length - 2);
            } else {
                appendAll(mRecvMultiPackageArray, data, 1, data.length - 1);
            }
        } else {
            appendAll(mRecvMultiPackageArray, data, 0, data.length);
        }

        // Index 2 is the first byte after the header and timestamp, so it decides between a SysEx
        // run, an FF..F8 run and channel messages.
        if (mRecvMultiPackageArray.size() >= 3) {

            // The slice is taken from index 2 up to and including the first F7 and passed to
            // RemoteManager. Without an F7 the buffer is kept (isValid false) for the next
            // notification.
            if ((mRecvMultiPackageArray.get(2) & 0xFF) == 0xF0) {
                // 判断是SysEx数据，未收到结束符时保留缓存等待后续分包
                int i = 3;
                while (i < mRecvMultiPackageArray.size()) {
                    if ((mRecvMultiPackageArray.get(i) & 0xFF) == 0xF7) {
                        byte[] sysExdata = reviseSysExData(getBytesArray(mRecvMultiPackageArray, 2, i + 1));
                        mRecvMultiPackageArray.clear();
                        writeLog("收到SysEx", sysExdata);
                        RemoteManager.getInstance().handleRecvSysExData(sysExdata);
                        break;
                    }

                    i++;
                }
                isValid = false;
            } else if ((mRecvMultiPackageArray.get(2) & 0xFF) == 0xff) {
                int i = 3;
                while (i < mRecvMultiPackageArray.size()) {
                    if ((mRecvMultiPackageArray.get(i) & 0xFF) == 0xf8) {
                        byte[] sysExdata = reviseFFF8Data(getBytesArray(mRecvMultiPackageArray, 2, i + 1));
                        mRecvMultiPackageArray.clear();
                        writeLog("收到0xff-0xf8", sysExdata);
                        break;
                    }
                    i++;
                }
                isValid = false;
            } else {
                // Parses channel messages with running status. For example, with
                // {0x80,0x81,0x90,0x3C,0x64}, recv_status is 0x90. At i=2, 0x90 is followed by the
                // data byte 0x3C, so the running-status branch emits {0x90,0x3C,0x64} and i
                // becomes 5.
                int recv_status = mRecvMultiPackageArray.get(2) & 0xff;
                int i = 2;
                while (i < mRecvMultiPackageArray.size()) {
                    // A byte with the high bit set is treated as a timestamp; the byte after it
                    // decides whether a new status follows.
                    if ((mRecvMultiPackageArray.get(i) & 0xFF) >= 128) {
                        // 时间戳字节
                        if ((i + 1) >= mRecvMultiPackageArray.size()) {
                            i++;
                            continue;
                        }
                        int next = mRecvMultiPackageArray.get(i + 1) & 0xff;
                        if (next >= 128) {
                            // 时间戳后跟新的状态字节
                            if (i == 2) {
                                i += 2;
                                if (i < mRecvMultiPackageArray.size()) {
                                    recv_status = mRecvMultiPackageArray.get(i) & 0xff;
                                }
                                continue;
                            }
                            // A status byte with no data after it, or followed by another high-bit
                            // byte, is skipped together with its timestamp.
                            if ((i + 2) >= mRecvMultiPackageArray.size()
                                    || (mRecvMultiPackageArray.get(i + 2) & 0xFF) >= 128) {
                                i += 2;
                                continue;
                            }

                            // 8x, 9x, Ax, Bx and Ex take two data bytes; Cx and Dx take one; any
                            // other status stops the parse of this packet.
                            int tmp = next & 0xf0;
                            if (tmp == 0x80 || tmp == 0x90 || tmp == 0xa0 || tmp == 0xb0 || tmp == 0xe0)                                                            //2 byte
                            {
                                if ((i + 3) < mRecvMultiPackageArray.size()) {
                                    byte byte1 = mRecvMultiPackageArray.get(i + 2);
                                    byte byte2 = mRecvMultiPackageArray.get(i + 3);
                                    i += 4;
                                    broadcastRecvData(new byte[]{(byte) next, byte1, byte2});
                                } else {
                                    i += 3;
                                }
                            } else if (tmp == 0xc0 || tmp == 0xd0)                            //1 byte
                            {
                                byte byte1 = mRecvMultiPackageArray.get(i + 2);
                                i += 3;
                                broadcastRecvData(new byte[]{(byte) next, byte1});
                            } else {
                                i = mRecvMultiPackageArray.size();
                            }
                            // The new status becomes the running status for later data bytes
                            // without their own status.
                            recv_status = next;

                        } else {
                            // 时间戳后沿用上一个状态字节
                            int tmp = recv_status & 0xf0;

                            if (tmp == 0x80 || tmp == 0x90 || tmp == 0xa0 || tmp == 0xb0 || tmp == 0xe0)                                                            //2 byte
                            {
                                if ((i + 2) < mRecvMultiPackageArray.size()) {
                                    byte byte1 = mRecvMultiPackageArray.get(i + 1);
                                    byte byte2 = mRecvMultiPackageArray.get(i + 2);
                                    i += 3;
                                    broadcastRecvData(new byte[]{(byte) recv_status, byte1, byte2});
                                } else {
                                    i += 2;
                                }
                            } else if (tmp == 0xc0 || tmp == 0xd0)                            //1 byte
                            {
                                byte byte1 = mRecvMultiPackageArray.get(i + 1);
                                i += 2;
                                byte[] recv = new byte[]{(byte) recv_status, byte1};
                                broadcastRecvData(recv);
                            } else {
                                i = mRecvMultiPackageArray.size();
                            }

                        }

                    } else {
                        // A data byte right after a message reuses recv_status. For example, after
                        // 90 3C 64, the bytes 3E 64 give {0x90,0x3E,0x64}.
                        int tmp = recv_status & 0xf0;

                        if (tmp == 0x80 || tmp == 0x90 || tmp == 0xa0 || tmp == 0xb0 || tmp == 0xe0)                                                            //2 byte
                        {
                            if ((i + 1) < mRecvMultiPackageArray.size()) {
                                byte byte1 = mRecvMultiPackageArray.get(i);
                                byte byte2 = mRecvMultiPackageArray.get(i + 1);
                                i += 2;
                                broadcastRecvData(new byte[]{(byte) recv_status, byte1, byte2});
                            } else {
                                i += 1;
                            }
                        } else if (tmp == 0xc0 || tmp == 0xd0)                            //1 byte
                        {
                            byte byte1 = mRecvMultiPackageArray.get(i);
                            i += 1;
                            byte[] recv = new byte[]{(byte) recv_status, byte1};
                            broadcastRecvData(recv);
                        } else {
                            i = mRecvMultiPackageArray.size();
                        }

                    }

                }

            }
        }

        // Channel-message packets do not carry over, so the buffer is emptied here; SysEx and
        // FF..F8 paths set isValid false to keep theirs.
        if (isValid) {   // 清空缓存
            mRecvMultiPackageArray.clear();
        }
    }

    private byte[] reviseFFF8Data(byte[] sysExdata) {
        return reviseData(sysExdata, (byte) 0xF8);
    }

    private byte[] reviseSysExData(byte[] sysExdata) {
        return reviseData(sysExdata, (byte) 0xf7);
    }

    /**
     * Replaces a high-bit byte just before the end byte (a timestamp) by moving the end byte one
     * place left. For example, {F0,01,02,8A,F7} has 0x8A at index 3, so temp is {F0,01,02,F7}.
     * Arrays shorter than 3 come back unchanged.
     */
    private byte[] reviseData(byte[] sysExdata, byte endChar) {
        if (sysExdata != null && sysExdata.length >= 3) {
            if ((sysExdata[sysExdata.length - 2] & 0xff) >= 0x80) {
                byte[] temp = new byte[sysExdata.length - 1];
                System.arraycopy(sysExdata, 0, temp, 0, temp.length - 1);
                temp[temp.length - 1] = endChar;
                return temp;
            }
        }
        return sysExdata;
    }

    /**
     * Copies array[startIndex, endIndex) into a new array and returns an empty one for a null list
     * or an invalid range.
     */
    private byte[] getBytesArray(ArrayList<Byte> array, int startIndex, int endIndex) {
        byte[] temp;
        if (array == null || startIndex < 0 || endIndex > array.size() || endIndex <= startIndex) {
            temp = new byte[0];
        } else {
            temp = new byte[endIndex - startIndex];
            for (int i = startIndex; i < endIndex; i++) {
                temp[i - startIndex] = array.get(i);
            }
        }
        return temp;
    }

    public void broadcastRecvData(byte[] buffer) {
    }

    /**
     * Logs each byte in hex at error level under the tag "Log". Two-digit values are uppercased
     * (F0 gives 0xF0), but a padded single digit stays lowercase (10 gives 0x0a).
     */
    private void writeLog(String tag, byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag +":");
        for (int i = 0; i < bytes.length; i++) {
            String sHex = Integer.toHexString(bytes[i] & 0xff);
            sHex = sHex.length() > 1 ? sHex.toUpperCase() : "0" + sHex;
            sb.append("0x" + sHex + " ");
        }
        Log.e("Log", sb.toString());
    }

}
