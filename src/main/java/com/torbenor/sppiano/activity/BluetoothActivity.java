/*
 * Lists nearby Bluetooth LE devices for the user to pick, and starts a connection to the chosen
 * one through the Bluetooth_LE_Manager singleton. Each resume rebuilds the list from the manager's
 * connect status: a connected device is shown alone, a disconnected state makes sure the adapter
 * is on and runs a scan that stops itself after SCAN_MILLISECOND, and a connecting state only
 * shows a toast. Scan results arrive in MyScanCallback, are moved to the UI thread and added to
 * MyAdapter. A receiver restarts the scan when a connected device drops and reacts to the adapter
 * turning off. Picking a device prepares MainActivity's shared static loading dialog, asks the
 * manager to connect and closes this screen.
 */
package com.torbenor.sppiano.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.base.BaseActivity;
import com.torbenor.sppiano.helper.bluetooth.BluetoothConstants;
import com.torbenor.sppiano.helper.bluetooth.Bluetooth_LE_Manager;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.modules.bluetooth.BleScanData;
import com.torbenor.sppiano.utils.DialogUtils;
import com.torbenor.sppiano.utils.ToastUtils;

import java.util.ArrayList;

public class BluetoothActivity extends BaseActivity {
    // 蓝牙
    private BluetoothAdapter mBluetoothAdapter;
    // 延时9秒关闭搜索
    private static final int SCAN_MILLISECOND = 9000;
    /**
     * 是否正在搜索设备
     */
    private boolean mIsScanning = false;
    /**
     * 蓝牙搜索回调
     */
    private MyScanCallback mScanCallback;
    /**
     * 是否是有效的点击
     */
    public static boolean sIsBluetoothListClick;
    /**
     * Rows of the list; replaced with a new list on every onResume and read directly by MyAdapter.
     */
    private ArrayList<BleScanData> mAdapterDatas;
    private MyAdapter mMyAdapter;
    private ListView lv_bluetooth;
    private BLEBroadcast mBroadcast;
    private LinearLayout ll_ble_refresh;
    private ImageView iv_rotate;
    /**
     * 动画
     */
    RotateAnimation rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    private ImageView iv_header_back;
    /**
     * Created while the activity is built, so the delayed stopScan posted by scanDevice runs on
     * that thread's looper; stopScan clears every callback and message on it.
     */
    private Handler mHandler = new Handler();

    /**
     * The screen is kept on while this activity is shown, and the receiver registered here is
     * unregistered in onDestroy.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bluetooth);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initBroadcast();
    }

    /**
     * 注册广播接收者
     */
    private void initBroadcast() {
        mBroadcast = new BLEBroadcast();
        // The filter covers the app's own disconnect broadcast and the system adapter on/off
        // broadcast; both are handled in BLEBroadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothConstants.ACTION_BT_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // From API 33 registerReceiver takes an export flag. This receiver hears the system and
        // this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(mBroadcast, intentFilter);
        }
    }

    @Override
    public void initView() {
        iv_rotate = findViewById(R.id.iv_roate);
        iv_header_back = findViewById(R.id.iv_header_back);
        lv_bluetooth = findViewById(R.id.lv_bluetooth);
        ll_ble_refresh = findViewById(R.id.ll_ble_refresh);
    }

    @Override
    public void initListener() {

        iv_header_back.setOnClickListener(this);
        ll_ble_refresh.setOnClickListener(this);

        // The action depends on the manager's status: connected only disconnects, disconnected
        // connects the clicked row, and a click while connecting does nothing.
        lv_bluetooth.setOnItemClickListener(( parent, view, position, id ) -> {
            sIsBluetoothListClick = true;
            // 连接状态: 0 未连接, 1 连接中, 2 已连接
            if (Bluetooth_LE_Manager.getInstance().getConnectStatus() == Bluetooth_LE_Manager.STATE_CONNECTED) {
                Bluetooth_LE_Manager.getInstance().disconnect();
            } else if (Bluetooth_LE_Manager.getInstance().getConnectStatus() == Bluetooth_LE_Manager.STATE_DISCONNECTED) {
                // 断开其它蓝牙连接
                Bluetooth_LE_Manager.getInstance().disconnect();
                // getClickData returns null for a position outside the list, which falls through
                // to the error toast below.
                BleScanData data = mMyAdapter.getClickData(position);
                if (data != null && data.device != null) {
                    sIsBluetoothListClick = true;

                    // 显示对话框
                    if (!MainActivity.sDialog.isShowing()) {
                        // The loading dialog and its parts are static fields of MainActivity; the
                        // OK button, divider and tip are hidden, and the start time and check flag
                        // are set before the connect call so they are in place when this screen
                        // closes.
                        MainActivity.sDialog.show();
                    }
                    MainActivity.sLoadingInfoTextView.setText(R.string.txid_dialog_loading);
                    MainActivity.sTextViewOK.setVisibility(View.INVISIBLE);
                    MainActivity.sDialogLineView.setVisibility(View.INVISIBLE);
                    MainActivity.sTextViewTip.setVisibility(View.INVISIBLE);
                    MainActivity.sCurrentTimestamp = System.currentTimeMillis();
                    MainActivity.sNeedConnectCheck = true;

                    ToastUtils.show(getString(R.string.bluetooth_conn_to) + ":" + data.name);
                    // Scanning is stopped before connecting, and the screen finishes right after
                    // the connect request is made.
                    stopScan();

                    Bluetooth_LE_Manager.getInstance().connectBLE(data.device);
                    finish();
                } else {
                    ToastUtils.show(R.string.bluetooth_data_error);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // List and adapter are rebuilt on every resume, so returning to this screen starts from an
        // empty list. The callback stays, so that a scan still running is the one stopScan stops.
        if (mScanCallback == null) {
            mScanCallback = new MyScanCallback();
        }
        mAdapterDatas = new ArrayList<BleScanData>();
        mMyAdapter = new MyAdapter();
        lv_bluetooth.setAdapter(mMyAdapter);
        // onResume needs lv_bluetooth and ll_ble_refresh, so initView must have run. The refresh
        // button is shown only in the disconnected state, the only state where scanning starts.
        if (Bluetooth_LE_Manager.getInstance().getConnectStatus() == Bluetooth_LE_Manager.STATE_CONNECTED) {
            ll_ble_refresh.setVisibility(View.INVISIBLE);
            BluetoothDevice device = Bluetooth_LE_Manager.getInstance().getBluetoothDevice();
            if (device != null) {
                mMyAdapter.addValues(device, true);
            }
        } else if (Bluetooth_LE_Manager.getInstance().getConnectStatus() == Bluetooth_LE_Manager.STATE_DISCONNECTED) {
            ll_ble_refresh.setVisibility(View.VISIBLE);
            // Without BLE support the tip dialog appears and no scan starts; super.onResume is
            // still called before returning, as the platform requires.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                showTipsDialog(getString(R.string.un_support_ble));
                super.onResume();
                return;
            }
            startBlueAdapter(true);
        } else if (Bluetooth_LE_Manager.getInstance().getConnectStatus() == Bluetooth_LE_Manager.STATE_CONNECTING) {
            ll_ble_refresh.setVisibility(View.INVISIBLE);
            ToastUtils.show(R.string.bluetooth_conn_to);
        }

        super.onResume();
    }

    /**
     * Configures the refresh icon's animation: two full turns about its center over 2000 ms,
     * slowing at the end and staying at the final angle.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(decelerateInterpolator);
        rotateAnimation.setDuration(2000);
    }

    /**
     * 开启蓝牙适配器
     */
    private void startBlueAdapter(boolean reStart) {
        // The adapter is fetched once and cached for later calls.
        if (mBluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        // With no adapter the tip dialog shows whatever reStart is. With an adapter that is off,
        // reStart true asks the system to enable it under request code 100; reStart false, used
        // after that request returned OK, shows the tip instead of asking again, so the prompt
        // cannot repeat endlessly.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            if (mBluetoothAdapter != null && reStart) {
                Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(i, 100);
            } else {
                showTipsDialog(getString(R.string.unable_star_ble));
            }
        } else {
            scanDevice();
        }
    }

    /**
     * An empty or null tip shows nothing. Both the OK button and the close icon dismiss the dialog
     * and also finish this activity.
     */
    private void showTipsDialog(String tip) {
        if (TextUtils.isEmpty(tip))
            return;
        DialogUtils.showCenterDialog(this, R.layout.dialog_tips_ok, 0.85f, false, ( dialog, dialogView ) -> {
            TextView tv_content = dialogView.findViewById(R.id.tv_content);
            tv_content.setText(tip);
            TextView tv_ok = dialogView.findViewById(R.id.tv_ok);
            tv_ok.setOnClickListener(view -> {
                dialog.dismiss();
                finish();
            });
            View iv_close = dialogView.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(view -> {
                dialog.dismiss();
                finish();
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the enable request made in startBlueAdapter; other request codes and
        // result codes are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            startBlueAdapter(false);
        } else if (requestCode == 100 && resultCode == RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * 搜索设备
     */
    @SuppressLint("MissingPermission")
    private void scanDevice() {
        // Returns while a scan runs, so repeated calls never start a second scan or a second
        // timeout.
        if (mIsScanning)
            return;
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                // 在SCAN_MILLISECOND毫秒后关闭搜索
                mHandler.postDelayed(() -> stopScan(), SCAN_MILLISECOND);
                // The timeout posted above ends the scan after 9000 ms unless stopScan runs first
                // and removes it.
                mIsScanning = true;
                // 清空数据
                mMyAdapter.clearDatas();
                // Uses the older LeScanCallback scan API; each result goes to MyScanCallback.
                mBluetoothAdapter.startLeScan(mScanCallback);
            } else {
                // 蓝牙适配器未开启
                ToastUtils.show(R.string.bluetooth_adapter_error);
            }
        } else {
            // 蓝牙适配器不可用
            ToastUtils.show(R.string.bluetooth_adapter_error);
        }
    }

    /**
     * 停止搜索
     */
    @SuppressLint("MissingPermission")
    private void stopScan() {
        if (!mIsScanning)
            return;
        // A null token removes every pending callback on mHandler, including the 9000 ms timeout,
        // so an old timer cannot stop a later scan.
        mHandler.removeCallbacksAndMessages(null);
        mIsScanning = false;
        if (mBluetoothAdapter != null && mScanCallback != null) {
            mBluetoothAdapter.stopLeScan(mScanCallback);
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_header_back) {
            finish();
        } else if (id == R.id.ll_ble_refresh) {
            iv_rotate.startAnimation(rotateAnimation);
            // A running scan and its timer are stopped so that scanDevice does not return early.
            // The list is then emptied and scanning starts again.
            stopScan();
            scanDevice();
        }
    }

    /**
     * 蓝牙搜索回调
     */
    class MyScanCallback implements BluetoothAdapter.LeScanCallback {
        @SuppressLint("NewApi")
        @Override
        public void onLeScan(final BluetoothDevice device, int i, byte[] bytes) {
            // Results may come on a thread other than the main one, so the list change is posted
            // to the UI thread. Devices that report no name are never listed.
            BluetoothActivity.this.runOnUiThread(() -> {
                if (TextUtils.isEmpty(device.getName())) {
                    return;
                }
                mMyAdapter.addValues(device);
            });
        }
    }

    @Override
    protected void onDestroy() {

        // Stopping the scan first also cancels the pending timeout; the null check and reset keep
        // the receiver from being unregistered twice.
        stopScan();
        if (mBroadcast != null) {
            unregisterReceiver(mBroadcast);
            mBroadcast = null;
        }
        super.onDestroy();
    }

    class BLEBroadcast extends BroadcastReceiver {

        /**
         * 蓝牙断开及蓝牙开关状态变化广播接收者
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing previous-state extra gives -1, which matches no state and is ignored.
            if (BluetoothConstants.ACTION_BT_DISCONNECTED.equals(intent.getAction())) {
                int preState = intent.getIntExtra(BluetoothConstants.EXTRA_PREV_STATE, -1);
                // 之前为已连接状态
                if (preState == Bluetooth_LE_Manager.STATE_CONNECTED) {
                    // Only a drop from the connected state restarts scanning, with reStart true so
                    // an adapter that is off is asked to be turned on.
                    ll_ble_refresh.setVisibility(View.VISIBLE);
                    startBlueAdapter(true);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra gives 0 and is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // 蓝牙已关闭
                if (state == BluetoothAdapter.STATE_OFF) {
                    // When the manager still holds a device, its status is set to disconnected and
                    // the screen closes. Otherwise any scan stops, the remote controller and list
                    // are cleared, and the lost-connection tip appears, whose buttons also close
                    // the screen.
                    if (Bluetooth_LE_Manager.getInstance().getBluetoothDevice() != null) {
                        Bluetooth_LE_Manager.getInstance().setBLEConnect(Bluetooth_LE_Manager.STATE_DISCONNECTED);
                        BluetoothActivity.this.finish();
                    } else {
                        stopScan();
                        // 清空远程控制器
                        RemoteManager.getInstance().setRemoteController(null);
                        // 清空蓝牙设备列表
                        mMyAdapter.clearDatas();
                        // 显示蓝牙失联对话框
                        BluetoothActivity.this.showTipsDialog(BluetoothActivity.this.getString(R.string.txid_dialog_lost_connection));
                    }
                }
            }
        }
    }

    /**
     * Shows mAdapterDatas as a list of device names; changes go through clearDatas and addValues,
     * which notify the ListView.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while no list exists yet.
            return mAdapterDatas == null ? 0 : mAdapterDatas.size();
        }

        @Override
        public BleScanData getItem(int position) {
            return mAdapterDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call; the name's colour shows whether the entry is
            // the connected device.
            View view = View.inflate(BluetoothActivity.this, R.layout.item_ble, null);
            TextView tv = view.findViewById(R.id.tv_name);
            BleScanData data = getItem(position);
            tv.setText(data.name);

            if (data.isConnected) {
                tv.setTextColor(BluetoothActivity.this.getResources().getColor(R.color.bluetooth_connected));
            } else {
                tv.setTextColor(BluetoothActivity.this.getResources().getColor(R.color.bluetooth_list));
            }
            return view;
        }

        public void clearDatas() {
            mAdapterDatas.clear();
            notifyDataSetChanged();
        }

        public void addValues(BluetoothDevice device) {
            addValues(device, false);
        }

        public void addValues(BluetoothDevice device, boolean isConnect) {
            BleScanData data = new BleScanData();
            data.name = device.getName();
            data.addr = device.getAddress();
            data.device = device;
            data.isConnected = isConnect;
            // Duplicates are judged by BleScanData's equals, so a device reported many times
            // during one scan adds a row only when that check finds no equal entry.
            if (!mAdapterDatas.contains(data)) {
                mAdapterDatas.add(data);
                notifyDataSetChanged();
            }
        }

        public BleScanData getClickData(int position) {
            // Returns null for a negative position or one past the end, instead of throwing.
            if (position >= 0 && position < mAdapterDatas.size()) {
                return mAdapterDatas.get(position);
            }
            return null;
        }
    }
}
