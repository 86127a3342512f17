/*
 * Decides what the launch screen shows and when it hands over to MainActivity. onCreate forces the
 * locale to simplified Chinese or English, goes full screen, picks a layout by channel and copies
 * the stored voice number and device name into SpApplication. On first launch a privacy dialog
 * gets mHandler, whose messages either close the splash or clear the first-launch flag and
 * continue. Later launches either show a stored advert with a five-second skip countdown or
 * continue after 500 ms. Each path that continues ends in jump2MainActivity, which initialises
 * analytics, starts MainActivity and finishes this screen.
 */
package com.torbenor.sppiano.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torbenor.security.base.MDLSecurity;
import com.torbenor.security.dialog.PrivacyDialog;
import com.torbenor.sppiano.R;
import com.torbenor.sppiano.application.SpApplication;
import com.torbenor.sppiano.utils.PreferenceUtils;
import com.umeng.commonsdk.UMConfigure;

import java.util.Locale;

/**
 * @classDescription: 开屏页
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shows the advert image; tapping it opens the stored link.
     */
    private ImageView mSplashImage;
    /**
     * Skip button, made visible on the first countdown tick; tapping it goes straight to
     * MainActivity.
     */
    private Button ad_timer;
    /**
     * Set only when an advert is shown, so it stays null otherwise; onDestroy and the skip path
     * rely on that.
     */
    private CountDownTimer countDownTimer;

    /**
     * Message 0 finishes the splash. Message 1 clears the first-launch flag so the dialog is not
     * shown again, then continues after the delay. Other values are ignored, and returning false
     * lets Handler's own handleMessage run as well.
     */
    final Handler mHandler = new Handler(msg -> {
        if (msg.what == 0) {
            finish();
        } else if (msg.what == 1) {
            PreferenceUtils.getInstance().setFirstLaunch(false);
            jump2MainActivityDelay();
        }
        return false;
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //切换中英文
        reloadLanguageAction();

        setFullScreenAttrs();
        // Runs after the locale switch, so the layout inflates in the chosen language.
        setContentView((SpApplication.isTorbenorChannel) ? R.layout.activity_splash_cn : R.layout.activity_splash);
        initView();

        //获取保存的数据
        SpApplication.voiceNum = PreferenceUtils.getInstance().getVoiceNum();
        SpApplication.deviceName = PreferenceUtils.getInstance().getDeviceName();

        // The stored flag picks between the dialog and the normal path; only message 1 above
        // clears it.
        if (PreferenceUtils.getInstance().getFirstlaunch()) {
            // The dialog's language, mapped from the locale as the security module's screens do (zh -> 2, else 1).
            MDLSecurity.Companion.setLanguage(getResources().getConfiguration().locale.getLanguage().endsWith("zh") ? 2 : 1);
            PrivacyDialog privacyDialog = new PrivacyDialog();
            privacyDialog.alertService(this, mHandler, "");
        } else {
            if (SpApplication.isTorbenorChannel) {
                showSplashAdvert();
            } else {
                //直接跳转页面
                jump2MainActivityDelay();
            }
        }
    }

    private void initView() {
        mSplashImage = findViewById(R.id.imageView_splash_piano);
        mSplashImage.setOnClickListener(this);
        ad_timer = findViewById(R.id.ad_timer);
        ad_timer.setOnClickListener(this);
    }

    /**
     * 延迟跳转页面
     */
    void jump2MainActivityDelay() {
        // Posted on the application handler with a 500 ms delay. onDestroy does not remove it; it
        // cancels only the countdown, and a splash the user has left opens nothing.
        SpApplication.getHandler().postDelayed(() -> {
            if (!isFinishing()) {
                jump2MainActivity();
            }
        }, 500);
    }

    /**
     * 跳转页面
     */
    void jump2MainActivity() {
        // Analytics starts only here, after the privacy step on a first launch, with the channel
        // read from manifest metadata.
        UMConfigure.init(SplashActivity.this, "YOUR_UMENG_APPKEY", getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps the splash out of the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }


    /**
     * @classDescription 页面效果：系统图层隐藏
     */
    private void setFullScreenAttrs() {
        try {
            // The navigation bar is hidden at once. The listener re-applies the immersive-sticky
            // set whenever system UI visibility changes, so bars revealed by a swipe hide again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                getWindow().getDecorView().requestFocus();
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * @classDescription 切换语言
     */
    private void reloadLanguageAction() {
        Configuration config = getResources().getConfiguration();// 获得设置对象
        // Any language containing "zh" becomes simplified Chinese and every other becomes English;
        // for example, fr_FR gives English.
        if (config.locale.getLanguage().contains("zh")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            config.locale = Locale.ENGLISH;
        }
        getBaseContext().getResources().updateConfiguration(config, null);
        // Drops layouts cached under the old locale.
        getBaseContext().getResources().flushLayoutCache();
    }

    /**
     * 获取友盟渠道值
     */
    private String getChannel() {
        try {
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private void showSplashAdvert() {
        long currentTimeMillis = System.currentTimeMillis();
        long advertSplashStartTime = PreferenceUtils.getInstance().getAdvertSplashStartTime();
        long advertSplashEndTime = PreferenceUtils.getInstance().getAdvertSplashEndTime();
        // Both bounds are inclusive epoch milliseconds. With start 1000 and end 2000, a launch at
        // 2000 shows the advert, while one at 2001 goes on after the delay.
        if (currentTimeMillis >= advertSplashStartTime && currentTimeMillis <= advertSplashEndTime) {
            //广告显示
            Bitmap bitmap = BitmapFactory.decodeFile(PreferenceUtils.getInstance().getAdvertSplashImage());
            mSplashImage.setImageBitmap(bitmap);
            //倒计时
            adCountDown();
        } else {
            jump2MainActivityDelay();
        }
    }

    /**
     * View 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_timer:
                jump2MainActivity();
                // The timer is cancelled so its onFinish cannot start MainActivity a second time.
                countDownTimer.cancel();
                break;
            case R.id.imageView_splash_piano:
                // The listener is set on every launch, but only a non-empty stored link opens a
                // viewer; the splash itself stays open.
                String advertSplashImageClick = PreferenceUtils.getInstance().getAdvertSplashImageClick();
                if (!advertSplashImageClick.equals("")) {
                    Uri uri = Uri.parse(advertSplashImageClick);
                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 倒计时
     */
    public void adCountDown() {
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ad_timer.setVisibility(View.VISIBLE);
                // Adding one rounds the seconds up: 4300 ms left shows "跳过 5 s" and 300 ms shows
                // "跳过 1 s".
                ad_timer.setText("跳过 " + (millisUntilFinished / 1000 + 1) + " s");
            }

            @Override
            public void onFinish() {
                jump2MainActivity();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending onFinish from launching MainActivity after the user has left.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
