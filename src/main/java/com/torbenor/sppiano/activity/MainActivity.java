/*
 * Runs the main tabbed screen of the piano controller app and drives the connection to the
 * instrument over Bluetooth LE or USB MIDI. Broadcasts arrive at one private receiver, which runs
 * a handshake and then downloads five tables in a fixed order: voice list, rhythm list, song
 * tempo, song list, config. Each table is checksummed, handed to its fragment or manager, and
 * cached under the device name, so a later connection to the same device can load from disk. A
 * watchdog thread reports a lost connection when the static timestamp stops moving, and static
 * dialog views and flags are shared between this class, its threads and other screens.
 */
package com.torbenor.sppiano.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.base.BaseActivity;
import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.fragment.MainEditFragment2;
import com.torbenor.sppiano.fragment.MainFavouriteFragment;
import com.torbenor.sppiano.fragment.MainRhythmFragment;
import com.torbenor.sppiano.fragment.MainSettingFragment;
import com.torbenor.sppiano.fragment.MainSong2Fragment;
import com.torbenor.sppiano.fragment.RhythmListFragment;
import com.torbenor.sppiano.fragment.RhythmPlayFragment;
import com.torbenor.sppiano.fragment.SettingAboutFragment;
import com.torbenor.sppiano.fragment.SettingFragment;
import com.torbenor.sppiano.fragment.base.BaseFragment;
import com.torbenor.sppiano.helper.bluetooth.BleRemoteController;
import com.torbenor.sppiano.helper.bluetooth.BluetoothConstants;
import com.torbenor.sppiano.helper.bluetooth.Bluetooth_LE_Manager;
import com.torbenor.sppiano.helper.grant.PermissionsManager;
import com.torbenor.sppiano.helper.grant.PermissionsResultAction;
import com.torbenor.sppiano.helper.network.MDLHttpReqHandler;
import com.torbenor.sppiano.helper.usb.MDLUsbConstant;
import com.torbenor.sppiano.helper.usb.MDLUsbManager;
import com.torbenor.sppiano.helper.usb.UsbRemoteController;
import com.torbenor.sppiano.manager.AllSongTempoInfoManager;
import com.torbenor.sppiano.manager.ConstantValues;
import com.torbenor.sppiano.manager.FavouriteDataManager;
import com.torbenor.sppiano.manager.GlobalConfigManager;
import com.torbenor.sppiano.manager.NetworkManager;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.manager.VoiceEditorManager;
import com.torbenor.sppiano.modules.EachSongTempoInfo;
import com.torbenor.sppiano.modules.TempoChangeEvent;
import com.torbenor.sppiano.modules.callback.DataSaveCompleteCallback;
import com.torbenor.sppiano.utils.DialogUtils;
import com.torbenor.sppiano.utils.FileUtils;
import com.torbenor.sppiano.utils.ForegroundCallbacks;
import com.torbenor.sppiano.utils.PreferenceUtils;
import com.torbenor.sppiano.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Hosts five fragments behind a bottom bar and receives save-complete and app
 * foreground/background callbacks; most connection state is kept in static fields so other screens
 * and the worker threads can read it.
 */
public class MainActivity extends BaseActivity implements DataSaveCompleteCallback, ForegroundCallbacks.Listener {
    /**
     * Colour resource for the label of a tab that is not selected; handleSelectBar applies it to
     * the tab being left.
     */
    private static final int TEXT_COLOR_NO_SELECT = R.color.text_no_selected_grey;
    private static final int TEXT_COLOR_SELECT = R.color.text_selected_pink;
    /**
     * Shared tab index: 0 to 4 match the bar order, and 5 is used by the Bluetooth button so that
     * switchPageAfterDataSaveComplete opens the connect screen instead of a tab.
     */
    public static int sPageSwitchPosition = 1;
    /**
     * Volatile because the receiver writes it on the main thread and the watchdog thread polls it;
     * true means the watchdog measures silence since sCurrentTimestamp.
     */
    public static volatile boolean sNeedConnectCheck = false;
    /**
     * Cleared by updateConnectionState whenever no hardware is connected.
     */
    public static boolean sPianoIsRecording = false;
    /**
     * Time in milliseconds of the last sign of life from the device; each transfer step refreshes
     * it, and the watchdog reports a loss once it is more than 6000 ms old.
     */
    public static volatile long sCurrentTimestamp;
    /**
     * Static list whose order (rhythm, edit, favourite, song, setting) must match the bar lists
     * and icon arrays, because every tab switch indexes all of them with one position.
     */
    public static List<BaseFragment> mArrayFragment;
    /**
     * These static views belong to the single status dialog built in setContentView; the receiver,
     * the watchdog and disconnectImmediately all reuse them to show loading, progress and failure
     * text.
     */
    public static TextView sTextViewTip;
    public static TextView sTextViewOK;
    public static View sDialogLineView;
    /**
     * Folder name for this device's cached tables under the app files directory; it is set only
     * after isWithinFilesDir accepts the name from the connect intent.
     */
    public static String sDeviceName = "";
    public static Dialog sDialog;
    public static TextView sLoadingInfoTextView;
    /**
     * True when all five cached table files were found for the current device; while it is set,
     * saveConfigCacheFile writes nothing because the tables came from disk.
     */
    public static boolean sConfigCacheFileExist = false;
    /**
     * Table type of the transfer in progress; it picks the command number for replies in the part
     * and fail branches and picks the handler in the finish branch.
     */
    private static int mCurrBigDataType;
    private static int[] mIconNoIds;
    private static int[] mIconYesIds;
    private static int[] mTitleStringIds;
    //大数据 类型枚举
    private static final int BIG_DATA_CONFIG = 0x21;
    /**
     * Type codes for the five tables; getFirmWareConfig maps each to its request command and
     * saveConfigCacheFile maps each to its cache file name.
     */
    private static final int BIG_DATA_VOICE_LIST = 0x22;
    private static final int BIG_DATA_RHYTHM_LIST = 0x23;
    private static final int BIG_DATA_SONG_LIST = 0x24;
    private static final int BIG_DATA_SONG_TEMPO = 0x26;
    //双击退出，记录手机的物体按键的退出时间。只要是2次即为双击退出操作，
    private final long[] TIME_STAMPS = {0, 0};
    /**
     * Raw bytes of the table being received, appended chunk by chunk and emptied when the table
     * finishes or a new connection starts.
     */
    private final List<Byte> mBigDataArray = new ArrayList<>();
    private Thread mConnectCheckThread; //测试连接是否断开的线程;
    private MainInnerBroadcast mInnerBroadcast;
    private int mPrevSelectPos;
    private List<LinearLayout> mArrayLinearLayout;
    private List<ImageView> mArrayImageView;
    private List<TextView> mArrayTextView;
    private DataSaveCompleteCallback dataSaveCompleteCallback;
    private MainRhythmFragment fragmentRhythm;
    private MainEditFragment2 fragmentEdit;
    private MainFavouriteFragment fragmentFavourite;
    private MainSong2Fragment fragmentSong;
    private MainSettingFragment fragmentSetting;
    /**
     * Per-table sizes from the length reply; their sum dataLength_total is the denominator of the
     * loading percentage.
     */
    private int dataLength_configFile = 0;
    private int dataLength_voice = 0;
    private int dataLength_rhythm = 0;
    private int dataLength_song = 0;
    private int dataLength_songTempo = 0;
    private int dataLength_total = 0;
    private int mTimeCount; //倒计时时间
    /**
     * Bytes of tables already completed, set to a running total in the finish branch so that the
     * part branch can add the current buffer size to it for progress.
     */
    private int receivedDataLength = 0;
    private MDLUsbManager mMdlUsbManager;
    /**
     * Set when a table checksum does not match and reset at each first-connect.
     */
    private boolean configFileReceiveError = false;
    private Dialog mSaveDialog;
    public static boolean sTwinovaState = false;

    @Override
    public void setContentView() {
        // The window keeps the screen on while this activity is visible, so playback control is
        // not interrupted by sleep.
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //广告
        if (SpApplication.isTorbenorChannel) {
            // Adverts are fetched on a new thread because the bitmap is later loaded on the
            // calling thread before any UI is touched.
            new Thread(this::getAdDialog).start();
        }
        //先加载消息提示框
        DialogUtils.showCenterDialog(this, R.layout.dialog_tips_ok, 0.85f, false, (dialog, view) -> {
            sDialog = dialog;
            dialog.setCancelable(false);
            final TextView nameTextView = view.findViewById(R.id.tv_name);
            nameTextView.setVisibility(View.INVISIBLE);
            final TextView contentTextView = view.findViewById(R.id.tv_content);
            final TextView okTextView = view.findViewById(R.id.tv_ok);
            okTextView.setVisibility(View.INVISIBLE);
            final ImageView closeImageView = view.findViewById(R.id.iv_close);
            closeImageView.setVisibility(View.INVISIBLE);
            final View dividerView = view.findViewById(R.id.view_divideLine);
            dividerView.setVisibility(View.INVISIBLE);
            sTextViewOK = okTextView;
            sDialogLineView = dividerView;
            sTextViewTip = nameTextView;
            sLoadingInfoTextView = contentTextView;
            sTextViewTip.setVisibility(View.INVISIBLE);
            sLoadingInfoTextView.setText(R.string.txid_dialog_loading);
            // Both the close icon and the OK text only dismiss the dialog; connection state is
            // changed elsewhere.
            closeImageView.setOnClickListener(v -> sDialog.dismiss());
            okTextView.setOnClickListener(v -> sDialog.dismiss());
        });
        // Hidden at once: it was only built so the static views exist before any broadcast shows
        // it.
        sDialog.dismiss();
        // Lists are created here, before initView fills them and initData adds fragments.
        mArrayFragment = new ArrayList<>();
        mArrayLinearLayout = new ArrayList<>();
        mArrayImageView = new ArrayList<>();
        mArrayTextView = new ArrayList<>();
        // -1 means no tab is selected yet, so the first switch hides nothing and greys no icon.
        mPrevSelectPos = -1;
        // 设置 barbar menu border icon
        mIconNoIds = new int[]{R.mipmap.main_rhythm_no, R.mipmap.main_edit_no, R.mipmap.main_favourite_no, R.mipmap.main_song_no, R.mipmap.main_setting_no};
        mIconYesIds = new int[]{R.mipmap.main_rhythm_yes, R.mipmap.main_edit_yes, R.mipmap.main_favourite_yes, R.mipmap.main_song_yes, R.mipmap.main_setting_yes};
        mTitleStringIds = new int[]{R.string.main_rhythm, R.string.main_edit_title, R.string.main_favourite, R.string.main_song, R.string.main_setting};
        // The receiver is registered before initData starts the startup thread, whose rebroadcasts
        // this receiver must catch.
        initBroadcast();
    }

    // 注册监听 usb 状态 的 广播
    private void initBroadcast() {
        mInnerBroadcast = new MainInnerBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MDLUsbConstant.ACTION_USB_MIDI_CONNECTED);
        filter.addAction(MDLUsbConstant.ACTION_USB_MIDI_DISCONNECTED);
        filter.addAction("action_switch_fragment");
        filter.addAction("action_big_data_part");
        filter.addAction("action_big_data_finish");
        filter.addAction("action_big_data_fial");
        filter.addAction(ConstantValues.ACTION_FIRST_CONNECT_SUCCESS);
        filter.addAction(ConstantValues.ACTION_GET_FILE_DATA_LENGTH);
        filter.addAction(ConstantValues.ACTION_GLOBAL_CONFIG_OK);
        filter.addAction("action_recv_real_time_param");
        filter.addAction(ConstantValues.ACTION_PARSE_REAL_TIME_PARAM);
        filter.addAction(BluetoothConstants.ACTION_BT_CONN_SUCCESS);
        filter.addAction(BluetoothConstants.ACTION_BT_DISCONNECTED_MAIN_ACTIVITY);
        filter.addAction(ConstantValues.ACTION_HEARTBEAT_COME);
        filter.addAction(BluetoothConstants.ACTION_BT_CONN_FAILED);
        // Android 13 及以上注册时需指定导出标志: only the app's own broadcasts reach it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mInnerBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mInnerBroadcast, filter);
        }
    }

    @Override
    public void initView() {
        // Fills the three parallel bar lists in the fixed order rhythm, edit, favourite, song,
        // setting; that order must stay equal to mArrayFragment and the icon arrays.
        LinearLayout llRhythm = findViewById(R.id.ll_rhythm);
        ImageView ivRhythm = findViewById(R.id.iv_rhythm);
        TextView tvRhythm = findViewById(R.id.tv_rhythm);
        LinearLayout llEdit = findViewById(R.id.ll_edit);
        ImageView ivEdit = findViewById(R.id.iv_edit);
        TextView tvEdit = findViewById(R.id.tv_edit);
        LinearLayout llFavourite = findViewById(R.id.ll_favourite);
        ImageView ivFavourite = findViewById(R.id.iv_favourite);
        TextView tvFavourite = findViewById(R.id.tv_favourite);
        LinearLayout llSong = findViewById(R.id.ll_song);
        ImageView ivSong = findViewById(R.id.iv_song);
        TextView tvSong = findViewById(R.id.tv_song);
        LinearLayout llSetting = findViewById(R.id.ll_setting);
        ImageView ivSetting = findViewById(R.id.iv_setting);
        TextView tvSetting = findViewById(R.id.tv_setting);
        mArrayLinearLayout.add(llRhythm);
        mArrayLinearLayout.add(llEdit);
        mArrayLinearLayout.add(llFavourite);
        mArrayLinearLayout.add(llSong);
        mArrayLinearLayout.add(llSetting);
        mArrayImageView.add(ivRhythm);
        mArrayImageView.add(ivEdit);
        mArrayImageView.add(ivFavourite);
        mArrayImageView.add(ivSong);
        mArrayImageView.add(ivSetting);
        mArrayTextView.add(tvRhythm);
        mArrayTextView.add(tvEdit);
        mArrayTextView.add(tvFavourite);
        mArrayTextView.add(tvSong);
        mArrayTextView.add(tvSetting);
    }

    @Override
    public void initListener() {
        // Registers for app foreground/background changes; onDestroy removes the listener again.
        ForegroundCallbacks.get(this).addListener(this);
        // Each bar layout routes its click to onClick, which tells them apart by view id.
        for (int i = 0; i < mArrayLinearLayout.size(); ++i) {
            mArrayLinearLayout.get(i).setOnClickListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("prevSelectPos", mPrevSelectPos);
        getSupportFragmentManager().putFragment(outState, "fragmentRhythm", fragmentRhythm);
        getSupportFragmentManager().putFragment(outState, "fragmentEdit", fragmentEdit);
        getSupportFragmentManager().putFragment(outState, "fragmentFavourite", fragmentFavourite);
        getSupportFragmentManager().putFragment(outState, "fragmentSong", fragmentSong);
        getSupportFragmentManager().putFragment(outState, "fragmentSetting", fragmentSetting);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // On recreation the fragments already exist inside the FragmentManager, so they are only
        // looked up and cast, not added again.
        if (savedInstanceState != null) {
            Fragment fragmentRhythm = getSupportFragmentManager().getFragment(savedInstanceState, "fragmentRhythm");
            Fragment fragmentEdit = getSupportFragmentManager().getFragment(savedInstanceState, "fragmentEdit");
            Fragment fragmentFavourite = getSupportFragmentManager().getFragment(savedInstanceState, "fragmentFavourite");
            Fragment fragmentSong = getSupportFragmentManager().getFragment(savedInstanceState, "fragmentSong");
            Fragment fragmentSetting = getSupportFragmentManager().getFragment(savedInstanceState, "fragmentSetting");
            this.fragmentRhythm = (MainRhythmFragment) fragmentRhythm;
            this.fragmentEdit = (MainEditFragment2) fragmentEdit;
            this.fragmentFavourite = (MainFavouriteFragment) fragmentFavourite;
            this.fragmentSong = (MainSong2Fragment) fragmentSong;
            this.fragmentSetting = (MainSettingFragment) fragmentSetting;
            mArrayFragment.add(this.fragmentRhythm);
            mArrayFragment.add(this.fragmentEdit);
            mArrayFragment.add(this.fragmentFavourite);
            mArrayFragment.add(this.fragmentSong);
            mArrayFragment.add(this.fragmentSetting);
            mPrevSelectPos = savedInstanceState.getInt("prevSelectPos");
            // With saved tab 0, clickSelectBar(0) below returns early because position equals
            // previous, so the highlight for tab 0 is set here by hand.
            if (mPrevSelectPos == 0) {
                mArrayImageView.get(0).setImageResource(mIconYesIds[0]);
                mArrayTextView.get(0).setTextColor(getResources().getColor(TEXT_COLOR_SELECT));
            }
        } else {
            // Fresh start: all five fragments are added and hidden in one transaction, and tabs
            // then switch by show/hide, so each fragment keeps its views and state.
            fragmentRhythm = new MainRhythmFragment();
            fragmentEdit = new MainEditFragment2();
            fragmentFavourite = new MainFavouriteFragment();
            fragmentSong = new MainSong2Fragment();
            fragmentSetting = new MainSettingFragment();
            mArrayFragment.add(fragmentRhythm);
            mArrayFragment.add(fragmentEdit);
            mArrayFragment.add(fragmentFavourite);
            mArrayFragment.add(fragmentSong);
            mArrayFragment.add(fragmentSetting);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < mArrayFragment.size(); ++i) {
                fragmentTransaction.add(R.id.fl_main_content, mArrayFragment.get(i));
                fragmentTransaction.hide(mArrayFragment.get(i));
            }
            fragmentTransaction.commit();
        }
        // Always opens the rhythm tab; for a restored state with another saved tab this switches
        // from that tab to tab 0.
        clickSelectBar(0);
        mMdlUsbManager = MDLUsbManager.getInstance();
        // 线程 - 如果连接断开，就弹出提示框
        mConnectCheckThread = new Thread(() -> {
            while (true) {
                if (sNeedConnectCheck) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return; // onDestroy ends the check
                    }
                    if (System.currentTimeMillis() - sCurrentTimestamp > 6000) {
                        // The Bluetooth link is closed only for a Bluetooth connection; for USB
                        // only the controller is dropped.
                        if (RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_BLUETOOTH) {
                            Bluetooth_LE_Manager.getInstance().disconnect();
                        }
                        RemoteManager.getInstance().setRemoteController(null);
                        // Dialog and broadcast work must run on the main thread, while the check
                        // itself runs on this background thread.
                        runOnUiThread(() -> {
                            sLoadingInfoTextView.setText(R.string.txid_dialog_connect_fail);
                            if (!sDialog.isShowing()) {
                                sDialog.show();
                            }
                            sTextViewOK.setVisibility(View.VISIBLE);
                            sDialogLineView.setVisibility(View.VISIBLE);
                            sTextViewTip.setVisibility(View.VISIBLE);
                            Bluetooth_LE_Manager.getInstance().setBLEConnect(Bluetooth_LE_Manager.STATE_DISCONNECTED);
                            Bluetooth_LE_Manager.getInstance().disconnect(); //关闭蓝牙
                            // 发送一个用来更新连接图标的广播
                            final Intent intent = new Intent(MDLUsbConstant.ACTION_USB_MIDI_DISCONNECTED);
                            SpApplication.getApplication().sendBroadcast(intent);
                        });
                        // Cleared so the loss is reported once; a later connect or transfer step
                        // sets it again.
                        sNeedConnectCheck = false;
                    }
                } else {
                    try {
                        Thread.sleep(100); // idle between checks instead of spinning
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        mConnectCheckThread.start(); //启动线程
        // Startup work runs off the main thread: local global config is parsed first, then either
        // default real-time values are filled (no hardware) or the device is asked again for its
        // state.
        new Thread(() -> {
            parseGlobalConfig();
            if (!RemoteManager.getInstance().isHardwareConnected()) { //设置默认参数
                initRealParam();
            } else {
                RemoteManager.getInstance().sendAllData(1, 17, null);
                // A Looper is prepared so this background thread can own a Handler; the posted
                // task sends the second command 1 ms later and then quits the looper, which lets
                // loop() return and the thread carry on.
                Looper.prepare();
                (new Handler()).postDelayed(() -> {
                    RemoteManager.getInstance().sendAllData(1, 18, null);
                    Looper.myLooper().quit();
                }, 1);
                Looper.loop();
                // This activity's own receiver also gets the rebroadcast connect action and so
                // restarts the handshake and table download for the device already connected.
                if (RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_USB) {
                    final Intent intent = new Intent(MDLUsbConstant.ACTION_USB_MIDI_CONNECTED);
                    SpApplication.getApplication().sendBroadcast(intent);
                }
                if (RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_BLUETOOTH) {
                    SpApplication.getApplication().sendBroadcast(new Intent(BluetoothConstants.ACTION_BT_CONN_SUCCESS));
                }
                updateConnectionState();
            }
        }).start();
    }

    @Override
    public void switchPageAfterDataSaveComplete() {
        switch (sPageSwitchPosition) {
            case 0:
                clickSelectBar(0);
                break;
            case 1:
                break;
            case 2:
                RemoteManager.getInstance().sendFavEnter(true);
                clickSelectBar(sPageSwitchPosition);
                break;
            case 3:
                clickSelectBar(sPageSwitchPosition);
                break;
            case 4:
                break;
            case 5:
                connectBLE();
        }
    }

    // 解析 global 参数
    private void parseGlobalConfig() {
        GlobalConfigManager.getInstance().parseLocalData();
    }

    @Override
    protected void onDestroy() {
        ForegroundCallbacks.get(this).removeListener(this);
        if (mInnerBroadcast != null) {
            unregisterReceiver(mInnerBroadcast);
            mInnerBroadcast = null;
        }
        if (mConnectCheckThread != null) {
            mConnectCheckThread.interrupt();
            mConnectCheckThread = null;
        }
        super.onDestroy();
    }

    /**
     * Switches fragment visibility first and then bar highlighting, both against the previous
     * position; clickSelectBar records the new position afterwards.
     */
    private void switchPages() {
        handleSelectFragment(sPageSwitchPosition, mPrevSelectPos);
        handleSelectBar(sPageSwitchPosition, mPrevSelectPos);
    }

    /**
     * The parameters shadow the fields of the same names; when new and old positions are equal
     * nothing changes, so clicking the current tab keeps its highlight.
     */
    private void handleSelectBar(int sPageSwitchPosition, int mPrevSelectPos) {
        if (sPageSwitchPosition == mPrevSelectPos) {
            return;
        }
        if (sPageSwitchPosition >= 0 && sPageSwitchPosition < mArrayFragment.size()) {
            mArrayImageView.get(sPageSwitchPosition).setImageResource(mIconYesIds[sPageSwitchPosition]);
            mArrayTextView.get(sPageSwitchPosition).setTextColor(getResources().getColor(TEXT_COLOR_SELECT));
        }
        if (mPrevSelectPos >= 0 && mPrevSelectPos <= mArrayFragment.size()) {
            mArrayImageView.get(mPrevSelectPos).setImageResource(mIconNoIds[mPrevSelectPos]);
            mArrayTextView.get(mPrevSelectPos).setTextColor(getResources().getColor(TEXT_COLOR_NO_SELECT));
        }
    }

    /**
     * Shows the new fragment and hides the old one in a single committed transaction, so both
     * changes take effect together.
     */
    private void handleSelectFragment(int sPageSwitchPosition, int mPrevSelectPos) {
        if (sPageSwitchPosition == mPrevSelectPos) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (sPageSwitchPosition >= 0 && sPageSwitchPosition < mArrayFragment.size()) {
            fragmentTransaction.show(mArrayFragment.get(sPageSwitchPosition));
        }
        if (mPrevSelectPos >= 0 && mPrevSelectPos <= mArrayFragment.size()) {
            fragmentTransaction.hide(mArrayFragment.get(mPrevSelectPos));
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.iv_main_bluetooth:
                    sPageSwitchPosition = 5;
                    // With a USB connection active the Bluetooth flow is not started and the user
                    // only gets a toast.
                    if (RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_USB) {
                        ToastUtils.show(R.string.txid_toast_usb_has_connected);
                    } else {
                        connectBLE();
                    }
                    break;
                case R.id.ll_rhythm:
                    sPageSwitchPosition = 0;
                    clickSelectBar(sPageSwitchPosition);
                    break;
                case R.id.ll_edit:
                    sPageSwitchPosition = 1;
                    clickSelectBar(sPageSwitchPosition);
                    break;
                case R.id.ll_favourite:
                    // The favourite tab is told to enter and refresh its selected voice before it
                    // is shown; clickSelectBar sets the page index to 2 itself.
                    RemoteManager.getInstance().sendFavEnter(true);
                    fragmentFavourite.refreshVoiceSelected();
                    clickSelectBar(2);
                    break;
                case R.id.ll_song:
                    sPageSwitchPosition = 3;
                    clickSelectBar(sPageSwitchPosition);
                    break;
                case R.id.ll_setting:
                    sPageSwitchPosition = 4;
                    clickSelectBar(sPageSwitchPosition);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the Bluetooth and location permissions as needed and opens the Bluetooth connect
     * screen only once they are granted; a denial shows a toast.
     */
    private void connectBLE() {
        String[] permissions = new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(MainActivity.this, permissions, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(MainActivity.this, BluetoothActivity.class);
                startActivity(intent);
            }

            @Override
            public void onDenied(String permission) {
                ToastUtils.show(R.string.no_grant_permission);
            }
        });
    }

    /**
     * Ignores positions outside the fragment list, so the value 5 used for Bluetooth never reaches
     * switchPages; mPrevSelectPos is updated only after the switch so the old tab can be hidden.
     */
    private void clickSelectBar(int position) {
        if (position < 0 || position >= mArrayFragment.size()) {
            return;
        }
        sPageSwitchPosition = position;
        switchPages();
        mPrevSelectPos = sPageSwitchPosition;
    }

    @Override
    public void onBackPressed() {
        //按物体按键退出或者返回键退出
        TIME_STAMPS[0] = TIME_STAMPS[1];
        TIME_STAMPS[1] = System.currentTimeMillis();
        if (TIME_STAMPS[1] - TIME_STAMPS[0] < 1500) {
            super.onBackPressed();
        } else {
            // 提示
            ToastUtils.show(R.string.return_double);
        }
    }

    /**
     * Sets the Bluetooth icon held in static fields by other screens to coloured or grey depending
     * on whether hardware is connected; each field is null-checked because screens not yet created
     * have none.
     */
    public static void updateConnectionState() {
        if (RemoteManager.getInstance().isHardwareConnected()) {
            if (RhythmPlayFragment.iv_main_bluetooth != null) {
                RhythmPlayFragment.iv_main_bluetooth.setImageResource(R.mipmap.main_bluetooth);
            }
            if (RhythmListFragment.iv_main_bluetooth != null) {
                RhythmListFragment.iv_main_bluetooth.setImageResource(R.mipmap.main_bluetooth);
            }
            if (MainEditFragment2.iv_bluetooth != null) {
                MainEditFragment2.iv_bluetooth.setImageResource(R.mipmap.main_bluetooth);
            }
            if (Voice1EditActivity.iv_bluetooth != null) {
                Voice1EditActivity.iv_bluetooth.setImageResource(R.mipmap.main_bluetooth);
            }
            if (Voice2EditActivity.iv_bluetooth != null) {
                Voice2EditActivity.iv_bluetooth.setImageResource(R.mipmap.main_bluetooth);
            }
            if (MainFavouriteFragment.iv_main_bluetooth != null) {
                MainFavouriteFragment.iv_main_bluetooth.setImageResource(R.mipmap.main_bluetooth);
            }
            if (MainSong2Fragment.iv_main_bluetooth != null) {
                MainSong2Fragment.iv_main_bluetooth.setImageResource(R.mipmap.main_bluetooth);
            }
            if (SettingFragment.iv_main_bluetooth != null) {
                SettingFragment.iv_main_bluetooth.setImageResource(R.mipmap.main_bluetooth);
            }
            if (SettingAboutFragment.iv_main_bluetooth != null) {
                SettingAboutFragment.iv_main_bluetooth.setImageResource(R.mipmap.main_bluetooth);
            }
        } else {
            // Recording is marked as stopped whenever the hardware is gone.
            sPianoIsRecording = false;
            if (RhythmPlayFragment.iv_main_bluetooth != null) {
                RhythmPlayFragment.iv_main_bluetooth.setImageResource(R.mipmap.main_bluetooth_grey);
            }
            if (RhythmListFragment.iv_main_bluetooth != null) {
                RhythmListFragment.iv_main_bluetooth.setImageResource(R.mipmap.main_bluetooth_grey);
            }
            if (MainEditFragment2.iv_bluetooth != null) {
                MainEditFragment2.iv_bluetooth.setImageResource(R.mipmap.main_bluetooth_grey);
            }
            if (Voice1EditActivity.iv_bluetooth != null) {
                Voice1EditActivity.iv_bluetooth.setImageResource(R.mipmap.main_bluetooth_grey);
            }
            if (Voice2EditActivity.iv_bluetooth != null) {
                Voice2EditActivity.iv_bluetooth.setImageResource(R.mipmap.main_bluetooth_grey);
            }
            if (MainFavouriteFragment.iv_main_bluetooth != null) {
                MainFavouriteFragment.iv_main_bluetooth.setImageResource(R.mipmap.main_bluetooth_grey);
            }
            if (MainSong2Fragment.iv_main_bluetooth != null) {
                MainSong2Fragment.iv_main_bluetooth.setImageResource(R.mipmap.main_bluetooth_grey);
            }
            if (SettingFragment.iv_main_bluetooth != null) {
                SettingFragment.iv_main_bluetooth.setImageResource(R.mipmap.main_bluetooth_grey);
            }
            if (SettingAboutFragment.iv_main_bluetooth != null) {
                SettingAboutFragment.iv_main_bluetooth.setImageResource(R.mipmap.main_bluetooth_grey);
            }
        }

    }

    /**
     * Writes a received table to the device folder, one file per table type, but only when the
     * tables did not come from the cache; the folder path is checked first so the device name
     * cannot point outside the files directory.
     */
    private void saveConfigCacheFile(int configIndex, byte[] tempBigDataArray) {
        if (!sConfigCacheFileExist) {
            String deviceDirPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + sDeviceName;
            String fileName = "";
            switch (configIndex) {
                case BIG_DATA_CONFIG:
                    fileName = ConstantValues.APP_CFG_TB;
                    break;
                case BIG_DATA_VOICE_LIST:
                    fileName = ConstantValues.APP_VOICE_TB;
                    break;
                case BIG_DATA_RHYTHM_LIST:
                    fileName = ConstantValues.APP_RHYTHM_TB;
                    break;
                case BIG_DATA_SONG_LIST:
                    fileName = ConstantValues.APP_SONG_TB;
                    break;
                case BIG_DATA_SONG_TEMPO:
                    fileName = ConstantValues.APP_SONG_TEMPO_TB;
                    break;
            }
            if (isWithinFilesDir(deviceDirPath)) {
                FileUtils.writeFile(deviceDirPath + "/" + fileName, tempBigDataArray);
            }
        }
    }

    /**
     * Compares canonical paths, so ".." parts and links are resolved first. Example: base
     * /data/x/files accepts /data/x/files/Piano but rejects /data/x/filesX, because a match needs
     * the base plus a separator. An IOException counts as outside.
     */
    private boolean isWithinFilesDir(String path) {
        try {
            String base = getApplicationContext().getFilesDir().getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Picks the tempo table format by its first two bytes: both 0xFF selects parseOther, anything
     * else is read by parseSP200 as a song count. The array needs at least two bytes.
     */
    private void convertSongTempo(byte[] tempBigDataArray) {
        if ((tempBigDataArray[0] & 0xFF) == 0xFF && (tempBigDataArray[1] & 0xFF) == 0xFF) {
            parseOther(tempBigDataArray);
        } else {
            parseSP200(tempBigDataArray);
        }
    }

    /**
     * Read cursor shared by parseOther and byteArray2Tick; parseOther resets it to 2, while
     * parseSP200 keeps its own local cursor of the same name.
     */
    int currentByte = 2;

    /**
     * Fixed-size format: 2-byte little-endian song count, then per song a 2-byte little-endian
     * length, 2-byte big-endian division, 4-byte little-endian tick total and 3-byte big-endian
     * tempo, followed by 7-byte change records.
     */
    private void parseSP200(byte[] tempBigDataArray) {
        long songCount = (long) (tempBigDataArray[0] & 0xFF);
        songCount |= (((long) (tempBigDataArray[1] & 0xFF)) << 8);
        AllSongTempoInfoManager.getInstance().getAllSongTempoInfo().setSongCount(songCount);
        int currentByte = 2;
        for (int i = 0; i < songCount; i++) {
            long songDataLength = (long) (tempBigDataArray[currentByte++] & 0xFF);
            songDataLength |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 8);
            long songDivision = (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 8);
            songDivision |= (long) (tempBigDataArray[currentByte++] & 0xFF);
            long songTickTotal = (long) (tempBigDataArray[currentByte++] & 0xFF);
            songTickTotal |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 8);
            songTickTotal |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 16);
            songTickTotal |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 24);
            long originalTempo = (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 16);
            originalTempo |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 8);
            originalTempo |= (long) (tempBigDataArray[currentByte++] & 0xFF);
            EachSongTempoInfo singleSongTempoInfo = new EachSongTempoInfo();
            singleSongTempoInfo.setEachSongDataLength(songDataLength);
            singleSongTempoInfo.setDivision(songDivision);
            singleSongTempoInfo.setTickTotal(songTickTotal);
            singleSongTempoInfo.setOriginalTempo(originalTempo);
            // The length counts the 9 bytes of division, ticks and tempo plus 7 per change.
            // Example: length 23 gives (23 - 9) / 7 = 2 change records.
            long songTempoChangeCount = (songDataLength - 9) / 7;
            for (int j = 0; j < songTempoChangeCount; j++) {
                long onChangeTick = (long) (tempBigDataArray[currentByte++] & 0xFF);
                onChangeTick |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 8);
                onChangeTick |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 16);
                onChangeTick |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 24);
                long tmpTempo = (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 16);
                tmpTempo |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 8);
                tmpTempo |= ((long) (tempBigDataArray[currentByte++] & 0xFF));
                TempoChangeEvent tempoChangeEvent = new TempoChangeEvent();
                tempoChangeEvent.setOnTempoChangeTick(onChangeTick);
                tempoChangeEvent.setTempoToChange(tmpTempo);
                // Change events are keyed 0, 1, 2 in file order.
                singleSongTempoInfo.getTempoChangeEventMap().put(j, tempoChangeEvent);
            }
            // Songs are stored under keys starting at 1, so song i from the loop is looked up as i
            // + 1.
            AllSongTempoInfoManager.getInstance().getAllSongTempoInfo().getAllSongTempoInfoMap().put(i + 1, singleSongTempoInfo);
        }
    }

    /**
     * Marker format: bytes 0-1 are the 0xFF marker, bytes 2-3 a little-endian song count, and each
     * song header holds length, division, tick total and a 2-byte big-endian tempo, followed by
     * variable-length change events.
     */
    private void parseOther(byte[] tempBigDataArray) {
        currentByte = 2;
        long songCount = (long) (tempBigDataArray[currentByte++] & 0xFF);
        songCount |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 8);
        AllSongTempoInfoManager.getInstance().getAllSongTempoInfo().setSongCount(songCount);
        for (int i = 0; i < songCount; i++) {
            long songDataLength = (long) (tempBigDataArray[currentByte++] & 0xFF);
            songDataLength |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 8);
            long songDivision = (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 8);
            songDivision |= (long) (tempBigDataArray[currentByte++] & 0xFF);
            long songTickTotal = (long) (tempBigDataArray[currentByte++] & 0xFF);
            songTickTotal |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 8);
            songTickTotal |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 16);
            songTickTotal |= (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 24);
            long originalTempo = (((long) (tempBigDataArray[currentByte++] & 0xFF)) << 8);
            originalTempo |= (long) (tempBigDataArray[currentByte++] & 0xFF);
            EachSongTempoInfo singleSongTempoInfo = new EachSongTempoInfo();
            singleSongTempoInfo.setEachSongDataLength(songDataLength);
            singleSongTempoInfo.setDivision(songDivision);
            singleSongTempoInfo.setTickTotal(songTickTotal);
            // Stored tempo values are 60000000 divided by the raw value; for example a raw 50000
            // gives 1200.
            singleSongTempoInfo.setOriginalTempo(60000000 / originalTempo);
            int index = 0;
            long currentTick = 0;
            long onChangeTick = 0;
            long currentTempo = originalTempo;
            // 本首歌 tempo 变化数据的结束位置
            long endByte = currentByte + songDataLength - 8;
            // Each event is a variable-length tick delta added to a running tick total, then a
            // tempo byte: bit 7 set means a relative step of the low 6 bits, added when bit 6 is 0
            // and subtracted when it is 1 (0x85 gives +5, 0xC3 gives -3).
            for (int j = currentByte; j < endByte; ) {
                onChangeTick = byteArray2Tick(tempBigDataArray);
                currentTick += onChangeTick;
                if (((tempBigDataArray[currentByte] >> 7) & 0x01) == 1) {
                    long bound = tempBigDataArray[currentByte] & 0x3f;
                    if (((tempBigDataArray[currentByte] >> 6) & 0x01) == 0) {
                        currentTempo += bound;
                    } else {
                        currentTempo -= bound;
                    }
                } else {
                    currentByte++; //忽略原来的 MSB 标志，而直接在它的后面跟着 tempo
                    currentTempo = (tempBigDataArray[currentByte - 1] & 0xFF);
                    currentTempo = (currentTempo << 8) | (tempBigDataArray[currentByte] & 0xFF);
                }
                // Moves past the last tempo byte and syncs the loop variable with the shared
                // cursor, since the loop cannot know each event's size in advance.
                j = ++currentByte;
                TempoChangeEvent tempoChangeEvent = new TempoChangeEvent();
                tempoChangeEvent.setOnTempoChangeTick(currentTick);
                tempoChangeEvent.setTempoToChange(60000000 / currentTempo);
                singleSongTempoInfo.getTempoChangeEventMap().put(index++, tempoChangeEvent);
            }
            AllSongTempoInfoManager.getInstance().getAllSongTempoInfo().getAllSongTempoInfoMap().put(i + 1, singleSongTempoInfo);
        }
    }

    /**
     * Reads a variable-length number at the shared cursor: each byte supplies 7 bits, high part
     * first, and a set top bit means another byte follows. Example: 0x81 0x00 gives (1 << 7) + 0 =
     * 128, and 0x40 alone gives 64. The cursor ends just past the last byte.
     */
    private long byteArray2Tick(byte[] tempBigDataArray) {
        long returnVal = tempBigDataArray[currentByte];
        // The array length only bounds the loop; the normal exit is the first byte with its top
        // bit clear.
        for (int i = 0; i < tempBigDataArray.length; i++) {
            if (i == 0) {
                returnVal = returnVal & 0x7f;
            } else {
                returnVal = (returnVal << 7) + (tempBigDataArray[currentByte] & 0x7f);
            }
            if ((tempBigDataArray[currentByte++] & 0x80) == 0x00) {//使用logic AND操作来判断一个byte的第一个位的shape（1/0）
                return returnVal;
            }
        }
        return returnVal;
    }

    /**
     * 将一个字节数组以7位的格式放进整型数组，然后组装成8bit
     */
    private Vector<Byte> convert7BitTo8Bit(byte[] data) {
        // Each output byte takes the 7 - mod bits of data[i] shifted down by mod and puts the low
        // mod + 1 bits of data[i + 1] above them. Example: mod 0 gives data[0] | (data[1] & 0x01)
        // << 7. After mod 6 one input is skipped, so 8 input bytes become 7 output bytes.
        int len = data.length;
        Vector<Byte> vResult = new Vector<>();

        for (int i = 0; i < len - 1; i++) {
            int mod = i % 8;
            int temp2 = data[i + 1] & 0xFF;
            int temp3 = 7 - mod;
            vResult.add((byte) (data[i] >> mod | (temp2 & 0xFF >> temp3) << temp3));
            if (mod == 6) {
                i++;
            }
        }

        return vResult;
    }

    /**
     * Fills the live parameter map from the device defaults; most keys fall back to a fixed
     * literal when the default is missing, while keys copied straight from a default entry can be
     * stored as null.
     */
    private void initRealParam() {
        Map<String, Integer> mapRealParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapRealParam();
        Map<String, Integer> mapDefaultParam = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapDefaultParam();

        mapRealParam.put("real_v_layer", mapDefaultParam.get("real_v_layer") == null ? 0 : mapDefaultParam.get("real_v_layer"));
        mapRealParam.put("real_v_lower", mapDefaultParam.get("real_v_lower") == null ? 0 : mapDefaultParam.get("real_v_lower"));
        mapRealParam.put("real_v_voice_r1_nb", mapDefaultParam.get("real_v_voice_r1_nb") == null ? 1 : mapDefaultParam.get("real_v_voice_r1_nb"));
        mapRealParam.put("real_v_voice_r2_nb", mapDefaultParam.get("real_v_voice_r2_nb") == null ? 7 : mapDefaultParam.get("real_v_voice_r2_nb"));
        mapRealParam.put("real_v_voice_l_nb", mapDefaultParam.get("real_v_voice_l_nb") == null ? 7 : mapDefaultParam.get("real_v_voice_l_nb"));
        mapRealParam.put("real_p_tuning", mapDefaultParam.get("V_TUNING_DFT"));
        mapRealParam.put("real_p_touch_curve_val", mapDefaultParam.get("real_p_touch_curve_val") == null ? 100 : mapDefaultParam.get("real_p_touch_curve_val"));
        mapRealParam.put("real_p_touch_curve_nb", mapDefaultParam.get("V_TOUCH_CURVE_DFT"));
        mapRealParam.put("real_p_temperament_type", mapDefaultParam.get("V_SCALE_TYPE_DFT"));
        mapRealParam.put("real_p_temperament_root", mapDefaultParam.get("V_SCALE_ROOT_DFT"));
        mapRealParam.put("real_p_split_pt", mapDefaultParam.get("real_p_split_pt") == null ? 34 : mapDefaultParam.get("real_p_split_pt"));
        mapRealParam.put("real_p_layer_octave", mapDefaultParam.get("real_p_layer_octave") == null ? 2 : mapDefaultParam.get("real_p_layer_octave"));
        mapRealParam.put("real_p_split_octave", mapDefaultParam.get("real_p_split_octave") == null ? 3 : mapDefaultParam.get("real_p_split_octave"));
        mapRealParam.put("real_p_layer_volume", mapDefaultParam.get("V2_VOLUME_DFT"));
        mapRealParam.put("real_p_split_volume", mapDefaultParam.get("V2_VOLUME_DFT"));
        mapRealParam.put("real_p_transpose", mapDefaultParam.get("real_p_transpose") == null ? -100 : mapDefaultParam.get("real_p_transpose"));
        mapRealParam.put("real_p_string_res", mapDefaultParam.get("V_STR_RESO_DFT"));
        mapRealParam.put("real_p_damper_res", mapDefaultParam.get("V_DAMP_RESO_DFT"));
        mapRealParam.put("real_p_damper_noise", mapDefaultParam.get("V_DAMP_NOISE_DFT"));
        mapRealParam.put("real_p_hammer_noise", mapDefaultParam.get("V_HAMR_NOISE_DFT"));
        // The lid level is the default divided by 3 (a default of 6 becomes 2), or 1 when no
        // default exists.
        mapRealParam.put("real_p_lid_level", mapDefaultParam.get("V_LID_EFFECT_DFT") == null ? 1 : mapDefaultParam.get("V_LID_EFFECT_DFT") / 3);
        mapRealParam.put("real_v_rev_type", mapDefaultParam.get("V_REV_TYPE_DFT"));
        mapRealParam.put("real_v_rev_lev", mapDefaultParam.get("V_REV_LEV_DFT"));
        mapRealParam.put("real_v_chr_type", mapDefaultParam.get("V_CHR_TYPE_DFT"));
        mapRealParam.put("real_v_chr_lev", mapDefaultParam.get("V_CHR_LEV_DFT"));
        mapRealParam.put("real_s_song_nb", mapDefaultParam.get("real_s_song_nb") == null ? 1 : mapDefaultParam.get("real_s_song_nb"));
        mapRealParam.put("real_s_song_denom", mapDefaultParam.get("real_s_song_denom") == null ? 4 : mapDefaultParam.get("real_s_song_denom"));
        mapRealParam.put("real_s_song_numer", mapDefaultParam.get("real_s_song_numer") == null ? 4 : mapDefaultParam.get("real_s_song_numer"));
        mapRealParam.put("real_s_song_tempo", mapDefaultParam.get("real_s_song_tempo") == null ? 80 : mapDefaultParam.get("real_s_song_tempo"));
        mapRealParam.put("real_s_song_volume", mapDefaultParam.get("S_VOLUME_DFT"));
        mapRealParam.put("real_r_rhythm_nb", mapDefaultParam.get("real_r_rhythm_nb") == null ? 1 : mapDefaultParam.get("real_r_rhythm_nb"));
        mapRealParam.put("real_r_rhythm_denom", mapDefaultParam.get("real_r_rhythm_denom") == null ? 1 : mapDefaultParam.get("real_r_rhythm_denom"));
        mapRealParam.put("real_r_rhythm_numer", mapDefaultParam.get("real_r_rhythm_numer") == null ? 0 : mapDefaultParam.get("real_r_rhythm_numer"));
        mapRealParam.put("real_r_tempo", mapDefaultParam.get("real_r_tempo") == null ? 92 : mapDefaultParam.get("real_r_tempo"));
        mapRealParam.put("real_s_song_globaltick_4", mapDefaultParam.get("real_s_song_globaltick_4") == null ? 0 : mapDefaultParam.get("real_s_song_globaltick_4"));
        mapRealParam.put("real_s_song_globaltick_3", mapDefaultParam.get("real_s_song_globaltick_3") == null ? 0 : mapDefaultParam.get("real_s_song_globaltick_3"));
        mapRealParam.put("real_s_song_globaltick_2", mapDefaultParam.get("real_s_song_globaltick_2") == null ? 0 : mapDefaultParam.get("real_s_song_globaltick_2"));
        mapRealParam.put("real_s_song_globaltick_1", mapDefaultParam.get("real_s_song_globaltick_1") == null ? 0 : mapDefaultParam.get("real_s_song_globaltick_1"));
        mapRealParam.put("real_r_measure_count", mapDefaultParam.get("real_r_measure_count") == null ? 0 : mapDefaultParam.get("real_r_measure_count"));
        mapRealParam.put("real_r_beatcount", mapDefaultParam.get("real_r_beatcount") == null ? 0 : mapDefaultParam.get("real_r_beatcount"));
        mapRealParam.put("real_r_volume", mapDefaultParam.get("R_VOLUME_DFT"));
    }

    /**
     * Passes the decoded config text to GlobalConfigManager, both from a finished transfer and
     * from the cached config file.
     */
    private void receiveConfigBinData(String stringCfg) {
        GlobalConfigManager.getInstance().parseCfgString(stringCfg);
    }

    /**
     * Records which table is being requested and sends its start request with payload 0x00; the
     * command number chosen here is reused in the part and fail branches for the same table. An
     * unknown type sends nothing and leaves the current type unchanged.
     */
    private void getFirmWareConfig(int currBigDataType) {
        if (currBigDataType == BIG_DATA_VOICE_LIST) {
            mCurrBigDataType = currBigDataType;
            RemoteManager.getInstance().sendAllData(1, 34, new byte[]{0x00});
        } else if (currBigDataType == BIG_DATA_RHYTHM_LIST) {
            mCurrBigDataType = currBigDataType;
            RemoteManager.getInstance().sendAllData(1, 35, new byte[]{0x00});
        } else if (currBigDataType == BIG_DATA_SONG_LIST) {
            mCurrBigDataType = currBigDataType;
            RemoteManager.getInstance().sendAllData(1, 36, new byte[]{0x00});
        } else if (currBigDataType == BIG_DATA_CONFIG) {
            mCurrBigDataType = currBigDataType;
            RemoteManager.getInstance().sendAllData(1, 33, new byte[]{0x00});
        } else if (currBigDataType == BIG_DATA_SONG_TEMPO) {
            mCurrBigDataType = currBigDataType;
            RemoteManager.getInstance().sendAllData(1, 38, new byte[]{0x00});
        }
    }

    //获取蓝牙连接信息的广播
    class MainInnerBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When the user picked a device in the Bluetooth list the disconnect is expected, so
            // only the flag is reset; otherwise the lost-connection dialog is shown and the
            // controller dropped. Icons are refreshed and playback stopped in both cases.
            if (BluetoothConstants.ACTION_BT_DISCONNECTED_MAIN_ACTIVITY.equals(intent.getAction())) {
                if (!BluetoothActivity.sIsBluetoothListClick) {
                    if (!sDialog.isShowing()) {
                        sDialog.show();
                    }
                    sLoadingInfoTextView.setText(R.string.txid_dialog_lost_connection);
                    sDialogLineView.setVisibility(View.VISIBLE);
                    sTextViewOK.setVisibility(View.VISIBLE);
                    sTextViewTip.setVisibility(View.VISIBLE);
                    RemoteManager.getInstance().setRemoteController(null);
                } else {
                    BluetoothActivity.sIsBluetoothListClick = false;
                }
                updateConnectionState();
                RemoteManager.getInstance().setAllStop();
            } else if (BluetoothConstants.ACTION_BT_CONN_SUCCESS.equals(intent.getAction())) {
                // A new Bluetooth link restarts the watchdog and clears any partial transfer
                // before the Bluetooth controller is installed and the handshake is sent.
                sCurrentTimestamp = System.currentTimeMillis();
                sNeedConnectCheck = true;
                mBigDataArray.clear();
                receivedDataLength = 0; //初始化接收的文件的信息长度为0
                RemoteManager.getInstance().setRemoteController(BleRemoteController.getInstance());
                Bluetooth_LE_Manager.mCanWriteNext = true;
                sLoadingInfoTextView.setText(R.string.txid_dialog_loading);
                if (!sDialog.isShowing()) {
                    sDialog.show(); //显示装载配置文件的提示框
                }
                sTextViewOK.setVisibility(View.INVISIBLE);
                sDialogLineView.setVisibility(View.INVISIBLE);
                sTextViewTip.setVisibility(View.INVISIBLE);
                RemoteManager.getInstance().sendAllData(0, 6, new byte[]{0x55, 0x79});
            } else if (ConstantValues.ACTION_HEARTBEAT_COME.equals(action)) {
                // Replies to the heartbeat and marks it active; sCurrentTimestamp is not touched
                // here.
                RemoteManager.getInstance().sendAllData(0, 8, new byte[]{0x55, 0x79});
                RemoteManager.getInstance().updateHeartActive();
            } else if (MDLUsbConstant.ACTION_USB_MIDI_CONNECTED.equals(action)) {
                // Setting this flag makes the Bluetooth disconnect branch take its quiet path and
                // just reset it, since the Bluetooth link is being dropped in favour of USB.
                BluetoothActivity.sIsBluetoothListClick = true;
                Bluetooth_LE_Manager.getInstance().disconnect();
                RemoteManager.getInstance().setRemoteController(UsbRemoteController.getInstance());
                updateConnectionState();
                mBigDataArray.clear();
                receivedDataLength = 0; //初始化接收的文件的信息长度为0
                sCurrentTimestamp = System.currentTimeMillis();
                sLoadingInfoTextView.setText(R.string.txid_dialog_loading);
                if (!sDialog.isShowing()) {
                    sDialog.show(); //显示装载配置文件的提示框
                }
                sTextViewOK.setVisibility(View.INVISIBLE);
                sDialogLineView.setVisibility(View.INVISIBLE);
                sTextViewTip.setVisibility(View.INVISIBLE);
                RemoteManager.getInstance().sendAllData(0, 6, new byte[]{0x55, 0x79});
                sCurrentTimestamp = System.currentTimeMillis();
                sNeedConnectCheck = true;
            } else if (BluetoothConstants.ACTION_BT_CONN_FAILED.equals(intent.getAction())) {
                BluetoothActivity.sIsBluetoothListClick = false;
                if (!sDialog.isShowing()) {
                    sTextViewTip.setVisibility(View.INVISIBLE);
                    sLoadingInfoTextView.setText(R.string.bluetooth_conn_failed);
                    sDialog.show();
                }
                sNeedConnectCheck = false;
            } else if (ConstantValues.ACTION_FIRST_CONNECT_SUCCESS.equals(intent.getAction())) {
                // Starts the table stage; the device name from the extra decides the cache folder
                // and is rejected if it resolves outside the files directory.
                sCurrentTimestamp = System.currentTimeMillis();
                sNeedConnectCheck = true;
                configFileReceiveError = false;
                String deviceName = intent.getStringExtra("device_name");
                if (!isWithinFilesDir(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + deviceName)) {
                    return;
                }
                sDeviceName = deviceName;
                //设备名称不一样，voice需要更新
                if (!sDeviceName.equals(PreferenceUtils.getInstance().getDeviceName())) {
                    VoiceEditorManager.getInstance().isRefreshVoiceData = true;
                }
                String deviceDirPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + sDeviceName;
                String voiceTablePath = deviceDirPath + "/" + ConstantValues.APP_VOICE_TB;
                String rhythmTablePath = deviceDirPath + "/" + ConstantValues.APP_RHYTHM_TB;
                String songTempoTablePath = deviceDirPath + "/" + ConstantValues.APP_SONG_TEMPO_TB;
                String songTablePath = deviceDirPath + "/" + ConstantValues.APP_SONG_TB;
                String configTablePath = deviceDirPath + "/" + ConstantValues.APP_CFG_TB;
                File deviceDir = new File(deviceDirPath);
                File voiceTable = new File(voiceTablePath);
                File rhythmTable = new File(rhythmTablePath);
                File songTempoTable = new File(songTempoTablePath);
                File songTable = new File(songTablePath);
                File configTable = new File(configTablePath);
                Log.d("=========================================>", deviceDirPath);
                // All five cached files must exist to skip the download; a single missing file
                // makes the device folder be created and the full transfer be requested again.
                if (deviceDir.exists() && voiceTable.exists() && rhythmTable.exists() && songTempoTable.exists() && songTable.exists() && configTable.exists()) {
                    sConfigCacheFileExist = true;
                    fragmentEdit.injectVoiceBinString(FileUtils.readFileAsString(voiceTablePath));
                    fragmentRhythm.injectRhythmBinString(FileUtils.readFileAsString(rhythmTablePath));
                    convertSongTempo(FileUtils.readFile(songTempoTablePath));
                    fragmentSong.injectSongBinString(FileUtils.readFileAsString(songTablePath));
                    // Set to config so that the global-config-ok branch sends its follow-up
                    // commands, exactly as after a downloaded config.
                    mCurrBigDataType = BIG_DATA_CONFIG;
                    receiveConfigBinData(FileUtils.readFileAsString(configTablePath));
                } else {
                    deviceDir.mkdirs();
                    sConfigCacheFileExist = false;
                    RemoteManager.getInstance().sendAllData(1, 32, null);
                }
            } else if (ConstantValues.ACTION_GET_FILE_DATA_LENGTH.equals(intent.getAction())) {
                // Sizes default to 1 when an extra is missing; their sum is the progress
                // denominator, and the download always begins with the voice list.
                sCurrentTimestamp = System.currentTimeMillis();
                sNeedConnectCheck = true;
                if (intent.getBooleanExtra("success", false)) {
                    dataLength_configFile = (int) intent.getLongExtra("configLength", 1);
                    dataLength_voice = (int) intent.getLongExtra("voiceLength", 1);
                    dataLength_rhythm = (int) intent.getLongExtra("rhythmLength", 1);
                    dataLength_song = (int) intent.getLongExtra("songLength", 1);
                    dataLength_songTempo = (int) intent.getLongExtra("songTempoLength", 1);
                    dataLength_total = dataLength_configFile + dataLength_voice + dataLength_rhythm + dataLength_song + dataLength_songTempo;
                    getFirmWareConfig(BIG_DATA_VOICE_LIST);
                }
            } else if (MDLUsbConstant.ACTION_USB_MIDI_DISCONNECTED.equals(action)) {
                // The lost-connection dialog appears only when USB was the active link; icons are
                // refreshed, Bluetooth is closed and playback stopped either way.
                if (RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_USB) {
                    if (!sDialog.isShowing()) {
                        sDialog.show();
                    }
                    sLoadingInfoTextView.setText(R.string.txid_dialog_lost_connection);
                    sDialogLineView.setVisibility(View.VISIBLE);
                    sTextViewOK.setVisibility(View.VISIBLE);
                    sTextViewTip.setVisibility(View.VISIBLE);
                    RemoteManager.getInstance().setRemoteController(null);
                }
                updateConnectionState();
                Bluetooth_LE_Manager.getInstance().disconnect(); //关闭蓝牙
                RemoteManager.getInstance().setAllStop();

            } else if ("action_switch_fragment".equals(action)) {
                int nextIndex = intent.getIntExtra(ConstantValues.EXTRA_DATA, -1);
                // Only indices above 0 switch tabs, so a missing extra (-1) or index 0 is ignored
                // here.
                if (nextIndex > 0) {
                    clickSelectBar(nextIndex);
                }
            } else if ("action_big_data_part".equals(intent.getAction())) {
                // Each chunk refreshes the watchdog and is appended to the buffer. Progress is
                // ceil((completed + buffered) / total * 100) capped at 100; example: total 10000,
                // completed 3000, buffered 450 gives 34.5, shown as 35%.
                sTextViewTip.setVisibility(View.INVISIBLE);
                sCurrentTimestamp = System.currentTimeMillis();
                sNeedConnectCheck = true;
                byte[] tempBigDataArray = intent.getByteArrayExtra("extra_array"); //content, must use the getByteArrayExtra method
                if (tempBigDataArray != null && tempBigDataArray.length > 0) {
                    for (byte b : tempBigDataArray) {
                        mBigDataArray.add(b);
                    }
                    int percentage = (int) Math.ceil(((float) receivedDataLength + mBigDataArray.size()) / dataLength_total * 100);
                    percentage = Math.min(percentage, 100);

                    String loadingPercentage = percentage + "%";
                    // After each chunk this replies with 0x10 on the current table's command, so
                    // replies go to whichever table was last requested.
                    if (mCurrBigDataType == BIG_DATA_VOICE_LIST) {
                        sLoadingInfoTextView.setText(getResources().getString(R.string.txid_dialog_loading) + loadingPercentage);
                        RemoteManager.getInstance().sendAllData(1, 34, new byte[]{0x10});
                    } else if (mCurrBigDataType == BIG_DATA_RHYTHM_LIST) {
                        sLoadingInfoTextView.setText(getResources().getString(R.string.txid_dialog_loading) + loadingPercentage);
                        RemoteManager.getInstance().sendAllData(1, 35, new byte[]{0x10});
                    } else if (mCurrBigDataType == BIG_DATA_SONG_LIST) {
                        sLoadingInfoTextView.setText(getResources().getString(R.string.txid_dialog_loading) + loadingPercentage);
                        RemoteManager.getInstance().sendAllData(1, 36, new byte[]{0x10});
                    } else if (mCurrBigDataType == BIG_DATA_CONFIG) {
                        sLoadingInfoTextView.setText(getResources().getString(R.string.txid_dialog_loading) + loadingPercentage);
                        RemoteManager.getInstance().sendAllData(1, 33, new byte[]{0x10});
                    } else if (mCurrBigDataType == BIG_DATA_SONG_TEMPO) {
                        sLoadingInfoTextView.setText(getResources().getString(R.string.txid_dialog_loading) + loadingPercentage);
                        RemoteManager.getInstance().sendAllData(1, 38, new byte[]{0x10});
                    }
                }
            } else if ("action_big_data_fial".equals(intent.getAction())) {
                // A failed chunk is answered with 0x11 on the current table's command; the buffer
                // is kept as it is.
                sCurrentTimestamp = System.currentTimeMillis();
                sNeedConnectCheck = true;
                if (mCurrBigDataType == BIG_DATA_VOICE_LIST) {
                    RemoteManager.getInstance().sendAllData(1, 34, new byte[]{0x11});
                } else if (mCurrBigDataType == BIG_DATA_RHYTHM_LIST) {
                    RemoteManager.getInstance().sendAllData(1, 35, new byte[]{0x11});
                } else if (mCurrBigDataType == BIG_DATA_SONG_LIST) {
                    RemoteManager.getInstance().sendAllData(1, 36, new byte[]{0x11});
                } else if (mCurrBigDataType == BIG_DATA_CONFIG) {
                    RemoteManager.getInstance().sendAllData(1, 33, new byte[]{0x11});
                } else if (mCurrBigDataType == BIG_DATA_SONG_TEMPO) {
                    RemoteManager.getInstance().sendAllData(1, 38, new byte[]{0x11});
                }
            } else if ("action_big_data_finish".equals(intent.getAction())) {
                sTextViewTip.setVisibility(View.INVISIBLE);
                sCurrentTimestamp = System.currentTimeMillis();
                sNeedConnectCheck = true;
                // The checksum adds every received byte as unsigned into a short, wrapping past
                // 65535; example: bytes 0xFF and 0x01 sum to 256. A missing extra reads as -1, and
                // the sum covers the raw 7-bit bytes before conversion.
                short checkSum = (short) intent.getIntExtra(ConstantValues.EXTRA_DATA, -1);
                int arraySize = mBigDataArray.size();
                byte[] tempBigDataArray = new byte[arraySize];
                short currentCheckSum = 0;
                for (int i = 0; i < arraySize; i++) {
                    tempBigDataArray[i] = mBigDataArray.get(i);
                    currentCheckSum += (tempBigDataArray[i] & 0xFF); //先与0xff按位与，将byte按无符号值累加
                }
                mBigDataArray.clear(); //清空接收的数组
                // The 7-bit stream is packed back into 8-bit bytes and decoded as UTF-8 for the
                // string-based tables.
                Vector<Byte> vect = convert7BitTo8Bit(tempBigDataArray); //转换为 8 位数据
                byte[] tableBytes = new byte[vect.size()];
                for (int i = 0; i < vect.size(); i++) {
                    tableBytes[i] = vect.get(i);
                }
                String resultString = "";
                try {
                    resultString = new String(tableBytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Each table is handed to its fragment before the checksum is compared; a match
                // caches it and requests the next table, and a mismatch flags the error and
                // disconnects, which also deletes the device cache.
                if (mCurrBigDataType == BIG_DATA_VOICE_LIST) {
                    receivedDataLength = dataLength_voice;
                    sLoadingInfoTextView.setText(getResources().getString(R.string.txid_dialog_loading) + (int) Math.ceil((float) receivedDataLength / dataLength_total * 100) + "%");
                    fragmentEdit.injectVoiceBinString(resultString);
                    if (currentCheckSum == checkSum) {
                        saveConfigCacheFile(BIG_DATA_VOICE_LIST, tableBytes);
                        getFirmWareConfig(BIG_DATA_RHYTHM_LIST);
                    } else {
                        configFileReceiveError = true;
                        disconnectImmediately();
                    }
                } else if (mCurrBigDataType == BIG_DATA_RHYTHM_LIST) {
                    receivedDataLength = dataLength_voice + dataLength_rhythm;
                    sLoadingInfoTextView.setText(getResources().getString(R.string.txid_dialog_loading) + (int) Math.ceil((float) receivedDataLength / dataLength_total * 100) + "%");
                    fragmentRhythm.injectRhythmBinString(resultString);
                    if (currentCheckSum == checkSum) {
                        saveConfigCacheFile(BIG_DATA_RHYTHM_LIST, tableBytes);
                        getFirmWareConfig(BIG_DATA_SONG_TEMPO);
                    } else {
                        configFileReceiveError = true;
                        disconnectImmediately();
                    }
                } else if (mCurrBigDataType == BIG_DATA_SONG_LIST) {
                    // Song list completes after the tempo table, so the completed total includes
                    // voice, rhythm, tempo and song sizes.
                    receivedDataLength = dataLength_voice + dataLength_rhythm + dataLength_songTempo + dataLength_song;
                    sLoadingInfoTextView.setText(getResources().getString(R.string.txid_dialog_loading) + (int) Math.ceil((float) receivedDataLength / dataLength_total * 100) + "%");
                    fragmentSong.injectSongBinString(resultString);
                    if (currentCheckSum == checkSum) {
                        saveConfigCacheFile(BIG_DATA_SONG_LIST, tableBytes);
                        getFirmWareConfig(BIG_DATA_CONFIG);
                    } else {
                        configFileReceiveError = true;
                        disconnectImmediately();
                    }
                } else if (mCurrBigDataType == BIG_DATA_CONFIG) {
                    // Config is the last table; a match passes the text to GlobalConfigManager
                    // instead of requesting another table.
                    receivedDataLength = dataLength_voice + dataLength_rhythm + dataLength_songTempo + dataLength_song + dataLength_configFile;
                    sLoadingInfoTextView.setText(getResources().getString(R.string.txid_dialog_loading) + (int) Math.ceil((float) receivedDataLength / dataLength_total * 100) + "%");
                    if (currentCheckSum == checkSum) {
                        saveConfigCacheFile(BIG_DATA_CONFIG, tableBytes);
                        receiveConfigBinData(resultString);
                    } else {
                        configFileReceiveError = true;
                        disconnectImmediately();
                    }
                } else if (mCurrBigDataType == BIG_DATA_SONG_TEMPO) {
                    receivedDataLength = dataLength_voice + dataLength_rhythm + dataLength_songTempo;
                    sLoadingInfoTextView.setText(getResources().getString(R.string.txid_dialog_loading) + (int) Math.ceil((float) receivedDataLength / dataLength_total * 100) + "%");
                    // Tempo data is parsed from the 8-bit bytes, not the string, since it is
                    // binary.
                    convertSongTempo(tableBytes);
                    if (currentCheckSum == checkSum) {
                        saveConfigCacheFile(BIG_DATA_SONG_TEMPO, tableBytes);
                        getFirmWareConfig(BIG_DATA_SONG_LIST);
                    } else {
                        configFileReceiveError = true;
                        disconnectImmediately();
                    }
                } else {
                    // A finish with no known table in progress ends the connection.
                    disconnectImmediately();
                }
            } else if (ConstantValues.ACTION_GLOBAL_CONFIG_OK.equals(intent.getAction())) {
                // 初始化缓存
                PreferenceUtils.getInstance().setVoiceNum(SpApplication.voiceNum);
                PreferenceUtils.getInstance().setDeviceName(sDeviceName);
                FavouriteDataManager.getInstance().initFavouriteData();
                fragmentRhythm.setGlobalConfig();
                fragmentSong.setGlobalConfig();
                // Follow-up commands are sent only when config was the last table, downloaded or
                // cached; the second command is posted 1 ms later on the main thread's handler.
                if (mCurrBigDataType == BIG_DATA_CONFIG) {
                    RemoteManager.getInstance().sendAllData(0, 9, new byte[]{0x33, 0x69});
                    RemoteManager.getInstance().sendAllData(1, 17, null);
                    (new Handler()).postDelayed(() -> {
                        RemoteManager.getInstance().sendAllData(1, 18, null);
                    }, 1);
                }
            } else if ("action_recv_real_time_param".equals(intent.getAction())) {
                byte[] realTimeParamData = intent.getByteArrayExtra("extra_array");
                // Payloads longer than 46 bytes go to the newer parser and shorter ones to the
                // older one.
                if (realTimeParamData.length > 46) {
                    GlobalConfigManager.getInstance().parseNewRealTimeParam(realTimeParamData);
                } else {
                    GlobalConfigManager.getInstance().parseRealTimeParam(realTimeParamData);
                }
            } else if (ConstantValues.ACTION_PARSE_REAL_TIME_PARAM.equals(intent.getAction())) {
                // Marks the connection as established: the watchdog is stopped and the three
                // fragments read the live parameters.
                updateConnectionState();
                BluetoothActivity.sIsBluetoothListClick = false;
                sNeedConnectCheck = false; //连接成功，不再需要进行连接状态的判断
                fragmentRhythm.setRealTimeParam();
                fragmentEdit.setRealTimeParam();
                fragmentSong.setRealTimeParam();

                // Countdown thread: shows the auto-close text each second for two seconds, then
                // closes the dialog if it is still open.
                new Thread(() -> {
                    mTimeCount = 2;
                    while (mTimeCount > 0) {
                        try {
                            runOnUiThread(() -> sLoadingInfoTextView.setText(getResources().getString(R.string.txid_dialog_auto_close)));
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mTimeCount--;
                    }
                    if (sDialog.isShowing()) {
                        sDialog.dismiss();
                    }
                }).start();
            }
        }
    }

    /**
     * Drops the controller, closes Bluetooth when that is the link type, shows the failure dialog
     * and stops the watchdog. The device cache folder is deleted so the next first-connect
     * downloads every table again.
     */
    private void disconnectImmediately() {
        RemoteManager.getInstance().setRemoteController(null);
        if (RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_BLUETOOTH) {
            Bluetooth_LE_Manager.getInstance().disconnect();
        }
        sLoadingInfoTextView.setText(R.string.txid_dialog_connect_fail);
        if (!sDialog.isShowing()) {
            sDialog.show();
        }
        sTextViewOK.setVisibility(View.VISIBLE);
        sDialogLineView.setVisibility(View.VISIBLE);
        sTextViewTip.setVisibility(View.VISIBLE);
        // 发送一个用来更新连接图标的广播
        final Intent intent = new Intent(MDLUsbConstant.ACTION_USB_MIDI_DISCONNECTED);
        SpApplication.getApplication().sendBroadcast(intent);
        sNeedConnectCheck = false;
        // 配置文件有问题，删除缓存目录
        String deviceCachePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + sDeviceName;
        if (isWithinFilesDir(deviceCachePath)) {
            FileUtils.deleteFolder(deviceCachePath);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * Sends three advert requests: type 0 is a popup, type 1 splash info, type 2 an icon setting.
     * Each returns early if its id equals the stored one, so each advert is handled once; dates
     * are parsed with Timestamp.valueOf, and a badly formatted date throws and is caught.
     */
    private void getAdDialog() {
        NetworkManager.getInstance().getActivityAdvert(0, new MDLHttpReqHandler() {
            @Override
            public void handleSuccess(String tag, byte[] bytes) {
                try {
                    String result = new String(bytes, "UTF-8");
                    Log.e("Log", "服务器数据返回：" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject advert = new JSONObject(jsonObject.getString("content"));
                    int id = advert.getInt("id");
                    // The popup id is stored before the image loads, so an advert still within its
                    // end date appears only once even if loading fails.
                    if (id == PreferenceUtils.getInstance().getAdvertAlertId()) {
                        return;
                    }
                    String advertUrl = advert.getString("imageUrl"); //跳转地址
                    String advertPath = advert.getString("imagePath"); //图片地址
                    long endTime = Timestamp.valueOf(advert.getString("endDate")).getTime();
                    if (System.currentTimeMillis() < endTime) {
                        PreferenceUtils.getInstance().setAdvertAlertId(id);
                        // The leading character of the image path is dropped before loading.
                        loadAdvertisement(id, advertPath.substring(1), advertUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        NetworkManager.getInstance().getActivityAdvert(1, new MDLHttpReqHandler() {
            @Override
            public void handleSuccess(String tag, byte[] bytes) {
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject advert = new JSONObject(jsonObject.getString("content"));
                    int id = advert.getInt("id");
                    if (id == PreferenceUtils.getInstance().getAdvertSplashId()) {
                        return;
                    }
                    long startTime = Timestamp.valueOf(advert.getString("startDate")).getTime();
                    long endTime = Timestamp.valueOf(advert.getString("endDate")).getTime();
                    String advertPath = NetworkManager.getInstance().loadImageUrl(MainActivity.this, advert.getString("imagePath"), "advert"); //图片地址
                    String clickUrl = advert.getString("imageUrl");
                    // The literal text "null" from the server is stored as an empty click link.
                    if (clickUrl.equals("null")) {
                        clickUrl = "";
                    }
                    PreferenceUtils.getInstance().setAdvertSplashInfo(id, startTime, endTime, advertPath, clickUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        NetworkManager.getInstance().getActivityAdvert(2, new MDLHttpReqHandler() {
            @Override
            public void handleSuccess(String tag, byte[] bytes) {
                try {
                    String result = new String(bytes, "UTF-8");
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject advert = new JSONObject(jsonObject.getString("content"));
                    int id = advert.getInt("id");
                    if (id == PreferenceUtils.getInstance().getIconId()) {
                        return;
                    }
                    long startTime = Timestamp.valueOf(advert.getString("startDate")).getTime();
                    long endTime = Timestamp.valueOf(advert.getString("endDate")).getTime();
                    String iconName = advert.getString("activityName");
                    // The activity name is stored with a leading dot, forming a component name
                    // relative to the package.
                    PreferenceUtils.getInstance().setIconInfo(id, "." + iconName, startTime, endTime, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any error stores SplashActivity with zero times as the icon setting.
                    PreferenceUtils.getInstance().setIconInfo(0, ".activity.SplashActivity", 0L, 0L, false);
                }
            }
        });
    }

    /**
     * Loads the bitmap on the calling thread and then builds the dialog on the main thread.
     */
    private void loadAdvertisement(int id, String advertPath, String advertUrl) {
        //图片加载完成，显示广告界面
        final Bitmap advertBitmap = NetworkManager.getInstance().loadBitmap(advertPath);
        runOnUiThread(() -> DialogUtils.showCenterDialog(this, R.layout.item_dialog_advertising, 0.8f, false, new DialogUtils.MyDialogListener() {
            @Override
            public void dialogListener(Dialog dialog, View contentView) {
                // The key listener returns true for every key, so the back key only closes the
                // dialog and all other keys are consumed.
                dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog1.dismiss();
                    }
                    return true;
                });
                ImageView bg_img = contentView.findViewById(R.id.advertise_image);
                ImageView close = contentView.findViewById(R.id.advertise_close);
                bg_img.setImageBitmap(advertBitmap);
                close.setOnClickListener(v -> dialog.dismiss());
                // An image tap records the click, opens the advert link with ACTION_VIEW and
                // closes the dialog; the record reply is ignored.
                bg_img.setOnClickListener(v -> {
                    NetworkManager.getInstance().recordClickAdvert(id + "", new MDLHttpReqHandler() {
                        @Override
                        public void handleSuccess(String tag, byte[] bytes) {
                        }
                    });
                    final Uri uri = Uri.parse(advertUrl);
                    // 代码中打开
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    dialog.dismiss();
                });
            }
        }));
    }

    @Override
    public void onBackground() {
        if (SpApplication.isTorbenorChannel) {
            switchIcon();
        }
    }

    // 按活动时间段切换图标
    private void switchIcon() {
        // Runs once: after one switch the stored flag is set, and later calls return at once.
        if(PreferenceUtils.getInstance().getIconChanged()){
            return;
        }
        long currentTime = System.currentTimeMillis();
        long startTime = PreferenceUtils.getInstance().getIconStartTime();
        long endTime = PreferenceUtils.getInstance().getIconEndTime();
        PreferenceUtils.getInstance().getIconName();
        PackageManager packageManager = getPackageManager();
        // Inside the stored window the alternate launcher component is enabled and SplashActivity
        // disabled, and outside it the reverse; DONT_KILL_APP keeps the running process alive
        // while this happens.
        if (currentTime >= startTime && currentTime <= endTime) {
            packageManager.setComponentEnabledSetting(new ComponentName(MainActivity.this, getPackageName() + ".美得理40周年庆"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(MainActivity.this, getPackageName() + ".activity.SplashActivity"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else {
            packageManager.setComponentEnabledSetting(new ComponentName(MainActivity.this, getPackageName() + ".美得理40周年庆"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(new ComponentName(MainActivity.this, getPackageName() + ".activity.SplashActivity"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        PreferenceUtils.getInstance().setIconChange(true);
    }

    @Override
    public void onForeground() {

    }
}
