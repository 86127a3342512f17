/*
 * Shows an edit screen for voice parameters with one more tile, for split and layer. Its volume
 * and octave tiles open their editors only while the toggle in MainEditFragment2 is on, and
 * otherwise show a one-button tip. setContentView() registers a receiver and inflates the layout,
 * and initView() finds the extra tile and sets every icon and label. initListener() then wires the
 * extra tile and the Bluetooth icon, and initData() greys out five tiles when the voice index is
 * not in the V_PIANO_PARAM list. Any registered broadcast action closes both edit dialogs and
 * finishes the screen.
 */
package com.torbenor.sppiano.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.fragment.MainEditFragment2;
import com.torbenor.sppiano.helper.bluetooth.BluetoothConstants;
import com.torbenor.sppiano.helper.grant.PermissionsManager;
import com.torbenor.sppiano.helper.grant.PermissionsResultAction;
import com.torbenor.sppiano.helper.usb.MDLUsbConstant;
import com.torbenor.sppiano.manager.ConstantValues;
import com.torbenor.sppiano.manager.GlobalConfigManager;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.utils.DialogUtils;
import com.torbenor.sppiano.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Adds the split/layer tile to the inherited grid; its three views are declared here rather than
 * in VoiceEditActivity.
 */
public class Voice2EditActivity extends VoiceEditActivity {

    /**
     * The three extra-tile fields are assigned in initView() and vl_4_left is read in
     * initListener(), so initView() must run before initListener().
     */
    private TextView tv_4_left;

    private ImageView iv_4_left;

    private View vl_4_left;

    /**
     * Set to null in onDestroy() so the receiver is unregistered at most once; a second unregister
     * would throw IllegalArgumentException.
     */
    private Voice2Broadcast mVoice2Broadcast;

    /**
     * Static and shared by every instance: each setContentView() overwrites it with the newest
     * screen's icon.
     */
    public static ImageView iv_bluetooth;

    /**
     * iv_bluetooth is looked up after the layout is set, because findViewById finds nothing before
     * that; initView() and initListener() both dereference it.
     */
    @Override
    public void setContentView() {
        initBroadCast();
        setContentView(R.layout.activity_voice2_edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        iv_bluetooth = findViewById(R.id.iv_bluetooth);
    }

    /**
     * The same actions are tested again in Voice2Broadcast.onReceive(), so an action added here
     * must be added there as well or it is received and ignored.
     */
    private void initBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MDLUsbConstant.ACTION_USB_MIDI_CONNECTED);
        filter.addAction(MDLUsbConstant.ACTION_USB_MIDI_DISCONNECTED);
        filter.addAction("action_voice_number");
        filter.addAction("action_voice_split");
        filter.addAction("action_voice_layer");
        filter.addAction("action_voice_split_1_and_2");
        filter.addAction("action_voice_layer_1_and_2");
        filter.addAction(BluetoothConstants.ACTION_BT_DISCONNECTED_MAIN_ACTIVITY);
        filter.addAction("action_rhythm_play");
        filter.addAction("action_song_play");
        mVoice2Broadcast = new Voice2Broadcast();
        // From Android 13 the export flag is passed explicitly. Apps targeting Android 14 or later
        // get a SecurityException when registering for these non-system actions without it.
        // RECEIVER_NOT_EXPORTED takes them from this app alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mVoice2Broadcast, filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mVoice2Broadcast, filter);
        }
    }

    /**
     * Unregisters before calling super; the null check keeps a repeated call from unregistering
     * twice.
     */
    @Override
    protected void onDestroy() {
        if (mVoice2Broadcast != null) {
            unregisterReceiver(mVoice2Broadcast);
            mVoice2Broadcast = null;
        }
        // The static icon lets go of this screen, unless a newer one already holds it.
        if (iv_bluetooth == findViewById(R.id.iv_bluetooth)) {
            iv_bluetooth = null;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        // Connection state is read once here, so later connection changes do not recolour the icon
        // through this method.
        if (RemoteManager.getInstance().isHardwareConnected()){
            iv_bluetooth.setImageResource(R.mipmap.main_bluetooth);
        } else {
            iv_bluetooth.setImageResource(R.mipmap.main_bluetooth_grey);
        }
        // These views belong only to this layout, so they are found here after super.initView()
        // rather than in the base class.
        vl_4_left = findViewById(R.id.vl_4_left);
        iv_4_left = findViewById(R.id.iv_4_left);
        tv_4_left = findViewById(R.id.tv_4_left);

        iv_1_left.setImageResource(R.mipmap.vn_tunning);
        iv_1_right1.setImageResource(R.mipmap.vn_temperament);
        iv_1_right2.setImageResource(R.mipmap.vn_touch_curve);
        iv_2_left.setImageResource(R.mipmap.vn_string_reson);
        iv_2_right.setImageResource(R.mipmap.vn_damper_reson);
        iv_3_left.setImageResource(R.mipmap.vn_damper_noise);
        iv_3_right1.setImageResource(R.mipmap.vn_hammer_noise);
        iv_3_right2.setImageResource(R.mipmap.vn_lid);
        // The two lower-right slots get volume and octave icons, and the extra tile gets
        // split/layer.
        iv_3_right3.setImageResource(R.mipmap.vn_volume);
        iv_3_right4.setImageResource(R.mipmap.vn_octave);
        iv_4_left.setImageResource(R.mipmap.vn_split_layer);

        tv_1_left.setText(getString(R.string.edit_tunning));
        tv_1_right1.setText(getString(R.string.edit_temperament));
        tv_1_right2.setText(getString(R.string.edit_touch_curve));
        tv_2_left.setText(getString(R.string.edit_string_resonance));
        tv_2_right.setText(getString(R.string.edit_damper_resonance));
        tv_3_left.setText(getString(R.string.edit_damper_noise));
        tv_3_right_lt.setText(getString(R.string.edit_hammer_noise));
        tv_3_right_rt.setText(getString(R.string.edit_lid));
        tv_3_right_lb.setText(getString(R.string.edit_volume));
        tv_3_right_rb.setText(getString(R.string.edit_octave));
        tv_4_left.setText(getString(R.string.edit_split_layer));

    }

    /**
     * Adds listeners for the two views this class owns on top of those the base class sets; both
     * fields must already be assigned by setContentView() and initView().
     */
    @Override
    public void initListener() {
        super.initListener();
        vl_4_left.setOnClickListener(this);
        iv_bluetooth.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // The voice index comes from the launching intent and is -1 when the extra is absent.
        int voiceIndex = getIntent().getIntExtra(VOICE_INDEX, -1);
        ArrayList<Integer> list = null;
        // The unchecked cast and the lookup share the try, so any exception leaves list null and
        // the next check returns.
        try {
            list = (ArrayList<Integer>) GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice().get("V_PIANO_PARAM");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no list or an empty one, every tile keeps the listener and background it already
        // had.
        if (list == null || list.size() < 1) {
            return;
        }
        boolean exist = false;
        // Linear search that stops at the first match; entries are unboxed, so a null entry would
        // throw.
        for (int i : list) {
            if (i == voiceIndex) {
                exist = true;
                break;
            }
        }
        // Piano-only parameters are not editable for other voices
        if (!exist) {
            vl_2_left.setOnClickListener(null);
            vl_2_right.setOnClickListener(null);
            vl_3_left.setOnClickListener(null);
            vl_3_right_lt.setOnClickListener(null);
            vl_3_right_rt.setOnClickListener(null);
            vl_2_left.setBackgroundResource(R.color.color_param_not_edit);
            vl_2_right.setBackgroundResource(R.color.color_param_not_edit);
            vl_3_left.setBackgroundResource(R.color.color_param_not_edit);
            vl_3_right_lt.setBackgroundResource(R.color.color_param_not_edit);
            vl_3_right_rt.setBackgroundResource(R.color.color_param_not_edit);
        }

    }

    private void connectBLE() {
        // BluetoothActivity is started only from onGranted(), so nothing opens while the request
        // is pending; a denial shows a toast.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        }, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Voice2EditActivity.this, BluetoothActivity.class);
                startActivity(intent);
            }
            @Override
            public void onDenied(String permission) {
                ToastUtils.show(R.string.no_grant_permission);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One try wraps every branch, so an exception from an edit method, from reading the toggle
        // or from the Bluetooth branch is printed and the tap is dropped.
        try {
            // Edit tiles and the Bluetooth icon return at once. Only go-back breaks out to
            // willGoback(). Unknown ids return without it.
            switch (v.getId()) {
                case R.id.iv_go_back:
                    break;
                case R.id.vl_1_left:
                    editTuning();
                    return;
                case R.id.vl_1_right_1:
                    editTemperament();
                    return;
                case R.id.vl_1_right_2:
                    editTouchCurve();
                    return;
                case R.id.vl_2_left:
                    editStringResonance();
                    return;
                case R.id.vl_2_right:
                    editDamperResonance();
                    return;
                case R.id.vl_3_left:
                    editDamperNoise();
                    return;
                case R.id.vl_3_right_lt:
                    editHammerNoise();
                    return;
                case R.id.vl_3_right_rt:
                    editLid();
                    return;
                case R.id.vl_3_right_lb:
                    // The toggle in MainEditFragment2 decides: on opens the volume editor, off
                    // shows a tip instead.
                    if(MainEditFragment2.toggle_bt.getState()){
                        editVolume();
                    }else{
                        // The tip is titled with the parameter name, and both the close icon and
                        // OK only dismiss it, so nothing is edited from this path.
                        DialogUtils.showCenterDialog(this, R.layout.dialog_tips_ok, 0.85f, false, new DialogUtils.MyDialogListener() {
                            @Override
                            public void dialogListener(Dialog dialog, View view) {
                                TextView tv_name = view.findViewById(R.id.tv_name);
                                ImageView iv_close = view.findViewById(R.id.iv_close);
                                TextView tv_content = view.findViewById(R.id.tv_content);
                                TextView tv_ok = view.findViewById(R.id.tv_ok);
                                tv_content.setText(R.string.txid_dialog_enable_voice2_first);
                                tv_ok.setText(R.string.txid_dialog_ok);
                                tv_name.setText(R.string.edit_volume);
                                iv_close.setOnClickListener(v1 -> dialog.dismiss());
                                tv_ok.setOnClickListener(v1 -> dialog.dismiss());
                            }
                        });
                    }

                    return;
                case R.id.vl_3_right_rb:
                    // Same gate and tip as the volume tile, titled for octave.
                    if(MainEditFragment2.toggle_bt.getState()){
                        editOctave();
                    }else{
                        DialogUtils.showCenterDialog(this, R.layout.dialog_tips_ok, 0.85f, false, new DialogUtils.MyDialogListener() {
                            @Override
                            public void dialogListener(Dialog dialog, View view) {
                                TextView tv_name = view.findViewById(R.id.tv_name);
                                ImageView iv_close = view.findViewById(R.id.iv_close);
                                TextView tv_content = view.findViewById(R.id.tv_content);
                                TextView tv_ok = view.findViewById(R.id.tv_ok);
                                tv_content.setText(R.string.txid_dialog_enable_voice2_first);
                                tv_ok.setText(R.string.txid_dialog_ok);
                                tv_name.setText(R.string.edit_octave);
                                iv_close.setOnClickListener(v1 -> dialog.dismiss());
                                tv_ok.setOnClickListener(v1 -> dialog.dismiss());
                            }
                        });
                    }
                    return;
                // This tile gets its listener in initListener(), not from the base class.
                case R.id.vl_4_left:
                    editSplitLayer();
                    return;
                case R.id.iv_bluetooth:
                    int connectType = RemoteManager.getInstance().getConnectType();
                    // For connect type USB only the toast is shown. Any other type starts the
                    // permission request.
                    if (connectType == ConstantValues.CONNECT_TYPE_USB) {
                        ToastUtils.show(R.string.txid_toast_usb_has_connected);
                    } else {
                        connectBLE();
                    }
                    return;
                default:
                    return;
            }
            willGoback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When mEditFrom is 124, back goes through confirmFinish(); any other value takes the default
     * back handling.
     */
    @Override
    public void onBackPressed() {
        if (mEditFrom == 124) {
            confirmFinish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Inner class, so it can reach the edit dialogs and finish the enclosing instance.
     */
    public class Voice2Broadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action matches nothing, since equals is called on the constants; a match
            // dismisses whichever edit dialog is non-null, then finishes.
            if (MDLUsbConstant.ACTION_USB_MIDI_CONNECTED.equals(intent.getAction()) ||
                MDLUsbConstant.ACTION_USB_MIDI_DISCONNECTED.equals(intent.getAction()) ||
                "action_voice_number".equals(intent.getAction()) ||
                "action_voice_split".equals(intent.getAction()) ||
                "action_voice_layer".equals(intent.getAction()) ||
                "action_voice_split_1_and_2".equals(intent.getAction()) ||
                "action_voice_layer_1_and_2".equals(intent.getAction()) ||
                BluetoothConstants.ACTION_BT_DISCONNECTED_MAIN_ACTIVITY.equals(intent.getAction()) ||
                "action_rhythm_play".equals(intent.getAction()) ||
                "action_song_play".equals(intent.getAction())) {

                if (sVoiceEditDialogLevel_1 != null) {
                    sVoiceEditDialogLevel_1.dismiss();
                }
                if (sVoiceEditDialogLevel_2 != null) {
                    sVoiceEditDialogLevel_2.dismiss();
                }
                // Finishing leads to onDestroy(), which unregisters this receiver.
                Voice2EditActivity.this.finish();
            }
        }
    }

}
