/*
 * Shows an edit screen for piano parameters of one voice. setContentView() registers a receiver
 * and inflates the layout. initView() fills the inherited tiles with icons and labels and tints
 * the Bluetooth icon by hardware connection. initData() can strip five tiles of their listeners,
 * depending on the voice index and a global list. Taps go through onClick() to the inherited edit
 * methods, or to a toast or a permission request for the Bluetooth icon. The receiver closes both
 * edit dialogs and finishes the screen on any registered action.
 */
package com.torbenor.sppiano.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.helper.bluetooth.BluetoothConstants;
import com.torbenor.sppiano.helper.grant.PermissionsManager;
import com.torbenor.sppiano.helper.grant.PermissionsResultAction;
import com.torbenor.sppiano.helper.usb.MDLUsbConstant;
import com.torbenor.sppiano.manager.ConstantValues;
import com.torbenor.sppiano.manager.GlobalConfigManager;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Supplies layout, labels, editability rules and click routing; the tile fields, dialogs and edit
 * methods it calls come from VoiceEditActivity.
 */
public class Voice1EditActivity  extends VoiceEditActivity {

    /**
     * Set to null in onDestroy() so the receiver is unregistered at most once, since unregistering
     * a receiver that is not registered throws IllegalArgumentException.
     */
    private Voice1Broadcast mVoice1Broadcast;

    /**
     * Static, so it outlives the instance: each setContentView() overwrites it with the newest
     * screen's icon, and initView() and initData() read it through this field.
     */
    public static ImageView iv_bluetooth;

    /**
     * iv_bluetooth is looked up only after the layout is set, because findViewById finds nothing
     * before that; initView() and initData() dereference it, so they need this to have run first.
     */
    @Override
    public void setContentView() {
        initBroadCast();
        setContentView(R.layout.activity_voice1_edit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        iv_bluetooth = findViewById(R.id.iv_bluetooth);
    }

    /**
     * One filter holding every action that closes this screen; Voice1Broadcast.onReceive() tests
     * the same set again, so an action added here must be added there too or it is received and
     * ignored.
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
        filter.addAction("action_real_twinowa_change");
        filter.addAction(BluetoothConstants.ACTION_BT_DISCONNECTED_MAIN_ACTIVITY);
        filter.addAction("action_rhythm_play");
        filter.addAction("action_song_play");
        mVoice1Broadcast = new Voice1Broadcast();
        // From Android 13 the export flag is passed explicitly. Apps targeting Android 14 or later
        // get a SecurityException when registering for these non-system actions without it.
        // RECEIVER_NOT_EXPORTED takes them from this app alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mVoice1Broadcast, filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mVoice1Broadcast, filter);
        }
    }

    /**
     * Unregisters before calling super, and the null check keeps a second call from unregistering
     * twice.
     */
    @Override
    protected void onDestroy() {
        if (mVoice1Broadcast != null) {
            unregisterReceiver(mVoice1Broadcast);
            mVoice1Broadcast = null;
        }
        // The static icon lets go of this screen, unless a newer one already holds it.
        if (iv_bluetooth == findViewById(R.id.iv_bluetooth)) {
            iv_bluetooth = null;
        }
        super.onDestroy();
    }

    /**
     * The connection state is read once here, so later connection changes do not recolour the icon
     * through this method.
     */
    @Override
    public void initView() {
        super.initView();
        if (RemoteManager.getInstance().isHardwareConnected()){
            iv_bluetooth.setImageResource(R.mipmap.main_bluetooth);
        } else {
            iv_bluetooth.setImageResource(R.mipmap.main_bluetooth_grey);
        }
        iv_1_left.setImageResource(R.mipmap.vn_tunning);
        iv_1_right1.setImageResource(R.mipmap.vn_temperament);
        iv_1_right2.setImageResource(R.mipmap.vn_touch_curve);
        iv_2_left.setImageResource(R.mipmap.vn_string_reson);
        iv_2_right.setImageResource(R.mipmap.vn_damper_reson);
        iv_3_left.setImageResource(R.mipmap.vn_damper_noise);
        iv_3_right1.setImageResource(R.mipmap.vn_hammer_noise);
        iv_3_right2.setImageResource(R.mipmap.vn_lid);

        tv_1_left.setText(getString(R.string.edit_tunning));
        tv_1_right1.setText(getString(R.string.edit_temperament));
        tv_1_right2.setText(getString(R.string.edit_touch_curve));
        tv_2_left.setText(getString(R.string.edit_string_resonance));
        tv_2_right.setText(getString(R.string.edit_damper_resonance));
        tv_3_left.setText(getString(R.string.edit_damper_noise));
        tv_3_right_lt.setText(getString(R.string.edit_hammer_noise));
        tv_3_right_rt.setText(getString(R.string.edit_lid));
        tv_3_right_lb.setText(getString(R.string.edit_reverb));
        tv_3_right_rb.setText(getString(R.string.edit_chorus));
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * The voice index comes from the launching intent and is -1 when the extra is absent.
     */
    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        int voiceIndex = getIntent().getIntExtra(VOICE_INDEX, -1);
        ArrayList<Integer> list = null;
        // The unchecked cast and the lookup share the try, so any exception leaves list null,
        // which the next check treats like an empty list.
        try {
            list = (ArrayList<Integer>) GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice().get("V_PIANO_PARAM");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no list or an empty one, the method ends here and every tile keeps the listener and
        // background it already had.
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
        iv_bluetooth.setOnClickListener(this);
        // Tiles stay editable only when the voice is listed and sTwinovaState is false. Example:
        // index 5 with list [3, 5] returns here when the flag is false; with the flag true, or
        // with index 4, the five tiles lose their listeners and take the not-editable colour.
        if (exist && !MainActivity.sTwinovaState){
            return;
        }
        // Piano-only parameters are not editable for this voice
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

    /**
     * BluetoothActivity is started only from onGranted(), so nothing opens while the request is
     * pending; a denial shows a toast instead.
     */
    private void connectBLE() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        }, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Voice1EditActivity.this, BluetoothActivity.class);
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
        // One try wraps every branch, so an exception from an edit method or the Bluetooth branch
        // is printed and the tap is dropped rather than crashing the screen.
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
                    editReverb();
                    return;
                case R.id.vl_3_right_rb:
                    editChorus();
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
    public class Voice1Broadcast extends BroadcastReceiver {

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
                "action_real_twinowa_change".equals(intent.getAction()) ||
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
                Voice1EditActivity.this.finish();
            }
        }
    }

}
