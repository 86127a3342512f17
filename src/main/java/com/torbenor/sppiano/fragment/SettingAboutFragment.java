/*
 * Shows the about screen: the app version, a name chosen by channel, and for one channel an image
 * and a record link. Taps are routed through onClick. Back goes to the shared callback, and the
 * Bluetooth button opens BluetoothActivity after permissions unless a USB link is active. The
 * image launches a WeChat mini program, and the record link opens WebviewActivity with a title and
 * an address from resources. newInstance hands the callback over through a static field, each
 * instance keeps its own copy, and onDestroy clears the static one only while it still matches.
 */
package com.torbenor.sppiano.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenor.security.activity.WebviewActivity;
import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.BluetoothActivity;
import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.fragment.base.BaseFragment;
import com.torbenor.sppiano.helper.grant.PermissionsManager;
import com.torbenor.sppiano.helper.grant.PermissionsResultAction;
import com.torbenor.sppiano.manager.ConstantValues;
import com.torbenor.sppiano.manager.RemoteManager;
import com.torbenor.sppiano.modules.callback.SwitchCallback;
import com.torbenor.sppiano.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Objects;

public class SettingAboutFragment extends BaseFragment {

    private ImageView about_back;
    /**
     * Public and static, so it refers to the button of the most recently inflated about view.
     */
    public static ImageView iv_main_bluetooth;

    private TextView about_name;
    private ImageView about_image;
    private TextView about_version;
    private TextView country_record;

    /**
     * Set by newInstance just before construction, so the mCallback initializer of the new
     * instance can capture it.
     */
    private static SwitchCallback sCallback;
    /** The callback newInstance gave this instance. */
    private final SwitchCallback mCallback = sCallback;

    public SettingAboutFragment() {
        // Required empty public constructor
    }

    public static SettingAboutFragment newInstance(SwitchCallback callback) {
        sCallback = callback;
        return new SettingAboutFragment();
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_about, container, false);
    }

    @Override
    protected void initView(View rootView) {
        about_back = rootView.findViewById(R.id.about_back);
        about_name = rootView.findViewById(R.id.about_name);
        about_image = rootView.findViewById(R.id.about_image);
        about_version = rootView.findViewById(R.id.about_version);
        country_record = rootView.findViewById(R.id.country_record);
        iv_main_bluetooth = rootView.findViewById(R.id.iv_main_bluetooth);
    }

    @Override
    protected void initListener() {

        about_back.setOnClickListener(this);
        iv_main_bluetooth.setOnClickListener(this);
        about_image.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // requireNonNull makes a detached fragment fail here rather than deeper in the version
        // lookup; an empty version shows as 'V' alone.
        about_version.setText("V" + getAppVersionName(Objects.requireNonNull(getContext())));

        // Only this channel shows the image and the record link and listens for taps on the link;
        // for other channels both are hidden with GONE and take no space.
        if (SpApplication.isTorbenorChannel){
            about_name.setText(getResources().getString(R.string.app_name_cn));
            about_image.setVisibility(View.VISIBLE);
            about_image.setImageDrawable(getResources().getDrawable(R.mipmap.about_us));
            country_record.setVisibility(View.VISIBLE);
            country_record.setOnClickListener(this);
        }else {
            about_name.setText(getResources().getString(R.string.app_name));
            about_image.setVisibility(View.GONE);
            country_record.setVisibility(View.GONE);
        }

    }

    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.about_back:
                if (sCallback != null) {
                    sCallback.switch2Play();
                }
                break;
            case R.id.iv_main_bluetooth:
                // Over USB, a USB-connected toast is shown instead of starting
                // the Bluetooth flow.
                if (RemoteManager.getInstance().getConnectType() == ConstantValues.CONNECT_TYPE_USB) {
                    ToastUtils.show(R.string.txid_toast_usb_has_connected);
                    break;
                } else {
                    connectBLE();
                }
                break;
            case R.id.about_image:
                // Builds a request to open a WeChat mini program at a path that carries the
                // current time in milliseconds, and hands it to the WeChat API to send.
                IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                req.path = "?app_id=19&activity_id=0&deviceType=0&currentTime="+System.currentTimeMillis();                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
                break;
            case R.id.country_record:
                // Passes the page title and address from string resources as the title and url
                // extras.
                Intent recordIntent = new Intent(getActivity(), WebviewActivity.class);
                recordIntent.putExtra("title",getResources().getString(R.string.record_country_title));
                recordIntent.putExtra("url",getResources().getString(R.string.record_country_url));
                startActivity(recordIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same permission set as RhythmListFragment: on grant it opens BluetoothActivity, and
     * otherwise it shows a toast.
     */
    private void connectBLE(){
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(getActivity(), new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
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

    /**
     * 获取app版本名称
     *
     * @param context 上下文
     */
    private String getAppVersionName(Context context) {
        // Returns an empty string when the version name is null or empty, and also when the
        // package lookup fails, since versionName keeps its empty starting value.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName) || versionName.length() <= 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while it is still this instance's, so a main screen made before this one
        // was destroyed keeps its callback.
        if (sCallback == mCallback) {
            sCallback = null;
        }
    }
}
