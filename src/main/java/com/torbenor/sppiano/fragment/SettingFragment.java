/*
 * Shows the settings screen: a Bluetooth icon, security and about entries, and a toggle for local
 * keyboard play. BaseFragment runs setup in a fixed order: getRootView registers the broadcast
 * receiver, initView finds the views, initListener wires clicks and the toggle, and initData uses
 * the voice map to decide whether the toggle row shows. Broadcasts later show or hide that row and
 * set the toggle, while a user flip of the toggle is sent through RemoteManager. The switch
 * callback passes through the static sCallback, which newInstance sets before construction so that
 * the instance field can copy it.
 */
package com.torbenor.sppiano.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenor.security.activity.SecurityActivity;
import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.BluetoothActivity;
import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.fragment.base.BaseFragment;
import com.torbenor.sppiano.helper.grant.PermissionsManager;
import com.torbenor.sppiano.helper.grant.PermissionsResultAction;
import com.torbenor.sppiano.manager.ConstantValues;
import com.torbenor.sppiano.manager.GlobalConfigManager;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.modules.callback.SwitchCallback;
import com.torbenor.sppiano.utils.ToastUtils;
import com.torbenor.sppiano.views.MyToggleButton;

import java.util.Map;

public class SettingFragment extends BaseFragment {

    private ConstraintLayout ll_toggle;
    private ConstraintLayout ll_about;
    private ConstraintLayout ll_security;
    private SettingBroadcast mSettingBroadcast;
    /**
     * Static, so it holds the icon from the last view made by any instance, and code outside the
     * class can reach it.
     */
    public static ImageView iv_main_bluetooth;
    private MyToggleButton localButton;
    private TextView tv_local;
    /**
     * Written by newInstance and read in onClick and onDestroy, and shared by all instances, so a
     * later newInstance call replaces it for every live fragment.
     */
    private static SwitchCallback sCallback;
    /** The callback newInstance gave this instance. */
    private final SwitchCallback mCallback = sCallback;

    /**
     * Stores the callback before calling the constructor; field initializers run during
     * construction, so mCallback captures this value.
     */
    public static SettingFragment newInstance(SwitchCallback callback) {
        sCallback = callback;
        return new SettingFragment();
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onReceive runs on the main thread, and onCreateView also runs there, so no broadcast is
        // handled before initView has set the fields it uses.
        initBroadcast();
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        return v;
    }

    private void initBroadcast() {
        // A view made again replaces the receiver of the earlier one.
        if (mSettingBroadcast != null) {
            getActivity().unregisterReceiver(mSettingBroadcast);
        }
        mSettingBroadcast = new SettingBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantValues.ACTION_SETTING_PARAM);
        filter.addAction(ConstantValues.ACTION_SETTING_LOCAL_GONE);
        // RECEIVER_NOT_EXPORTED exists from API 33 and stops other apps from delivering to this
        // receiver; older versions register without the flag.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mSettingBroadcast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mSettingBroadcast, filter);
        }
    }

    @Override
    protected void initView(View view) {
        iv_main_bluetooth = view.findViewById(R.id.iv_main_bluetooth);
        ll_security = view.findViewById(R.id.ll_security);
        ll_about = view.findViewById(R.id.ll_about);
        ll_toggle = view.findViewById(R.id.ll_toggle);
        localButton = view.findViewById(R.id.toggle_bt);
        // Starts off until an ACTION_SETTING_PARAM broadcast sets it.
        localButton.setState(false);
        tv_local = view.findViewById(R.id.tv_local);
    }

    @Override
    protected void initListener() {
        iv_main_bluetooth.setOnClickListener(this);
        ll_security.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        //本地
        localButton.setStateListener((originState, currentState, usrAction) -> {
            if (usrAction) { // 06 02 toggles the piano: a state it reported is not sent back
                RemoteManager.getInstance().sendGlobalLocal(currentState);
            }
            if (currentState){
                tv_local.setTextColor(getResources().getColor(R.color.text_selected_pink));
            }else {
                tv_local.setTextColor(getResources().getColor(R.color.defalut_text_color));
            }

        });
    }

    @Override
    protected void initData() {
        Map map = GlobalConfigManager.getInstance().getGlobalCfgParam().getMapVoice();
        Object o;
        try{
            // A missing G_LOCAL key gives null, and toString then throws, so the row is hidden.
            // Any value that is present shows the row, whatever it holds.
            o= map.get("G_LOCAL");
            o.toString();
            ll_toggle.setVisibility(View.VISIBLE);
        }catch (Exception e){
            ll_toggle.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_main_bluetooth:
                // If USB is already connected, only a toast appears; any other type, including no
                // connection, goes to the Bluetooth flow.
                int type = RemoteManager.getInstance().getConnectType();
                if (type == ConstantValues.CONNECT_TYPE_USB) {
                    ToastUtils.show(R.string.txid_toast_usb_has_connected);
                } else {
                    connectBLE();
                }
                break;
            case R.id.ll_security:
                Intent openSecurity = new Intent(getActivity(), SecurityActivity.class);
                openSecurity.putExtra("appId", 19);
                openSecurity.putExtra("token", "");
                openSecurity.putExtra("torbenorApp", SpApplication.isTorbenorChannel);
                startActivity(openSecurity);
                break;
            case R.id.ll_about:
                // Reads the static field, so it uses whichever callback newInstance set last, not
                // necessarily mCallback.
                if (sCallback != null) {
                    sCallback.switch2List();
                }
                break;

        }
    }

    private void connectBLE() {
        // BluetoothActivity opens only from onGranted; a denial shows a toast, and the denied
        // permission's name is not used.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), new String[]{
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_FINE_LOCATION
                },
                new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(getActivity(), BluetoothActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtils.show(R.string.no_grant_permission);
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while it is still this instance's, so a main screen made before this one
        // was destroyed keeps its callback.
        if (sCallback == mCallback) {
            sCallback = null;
        }
        // Nulled after unregistering, so a later pass does not unregister it again.
        if (mSettingBroadcast != null) {
            getActivity().unregisterReceiver(mSettingBroadcast);
            mSettingBroadcast = null;
        }
    }

    /**
     * A non-static inner class, so it can reach the fragment's views.
     */
    class SettingBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConstantValues.ACTION_SETTING_PARAM.equals(intent.getAction())) {
                ll_toggle.setVisibility(View.VISIBLE);
                // A missing extra reads as false and turns the toggle off.
                boolean data = intent.getBooleanExtra(ConstantValues.EXTRA_DATA,false);
                localButton.setState(data);
            } else if (ConstantValues.ACTION_SETTING_LOCAL_GONE.equals(intent.getAction())) {
                ll_toggle.setVisibility(View.GONE);
            }
        }
    }
}
