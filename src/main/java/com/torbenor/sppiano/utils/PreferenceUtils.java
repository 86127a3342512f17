/*
 * Stores app settings through a lazily created singleton layered on BasePreference's typed set and
 * get methods, each under a fixed string key. The settings are a first-launch flag, a voice
 * number, a device name, an alert advert id, a splash advert record and an icon record. The splash
 * and icon records are written together by one method each but read back field by field. Numeric
 * getters pass their own fallback (25 for the voice number, -1 for ids and times). Boolean and
 * String getters use BasePreference's single-argument overloads.
 */
package com.torbenor.sppiano.utils;

import android.content.Context;

import com.torbenor.sppiano.application.SpApplication;

public class PreferenceUtils extends BasePreference {

    /**
     * Shared instance, created from the application context on the first getInstance call.
     */
    private static PreferenceUtils preferenceUtils;

    private String FIRST_LAUNCH = "first_launch";
    private String VOICE_NUM = "voice_num";
    private String DEVICE_NAME = "device_name";
    private String ADVERT_ALERT_ID = "advert_alert_id";

    private String ADVERT_SPLASH_ID = "advert_splash_id";
    private String APP_ADVERT_SPLASH_START_TIME = "advert_splash_start";
    private String APP_ADVERT_SPLASH_END_TIME = "advert_splash_end";
    private String APP_ADVERT_SPLASH_IMG = "advert_splash_img";
    private String APP_ADVERT_SPLASH_IMG_CLICK = "advert_splash_img_click";

    private String ICON_ID = "icon_id";
    private String ICON_NAME = "icon_name";
    private String ICON_START_TIME = "icon_start_time";
    private String ICON_END_TIME = "icon_end_time";
    private String ICON_CHANGED = "icon_changed";

    private PreferenceUtils(Context context)
    {
        super(context);
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance. Using the
     * application context means no activity is held by the singleton.
     */
    public synchronized static PreferenceUtils getInstance()
    {
        if(preferenceUtils == null){
            preferenceUtils = new PreferenceUtils(SpApplication.getApplication());
        }

        return preferenceUtils;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        setBoolean(FIRST_LAUNCH,firstLaunch);
    }

    public boolean getFirstlaunch() {
        return getBoolean(FIRST_LAUNCH);
    }

    public void setVoiceNum(final int value) {
        setInt(VOICE_NUM,value);
    }

    public int getVoiceNum() {
        // 25 is passed as the fallback voice number.
        return getInt(VOICE_NUM,25);
    }

    public void setDeviceName(final String value) {
        setString(DEVICE_NAME,value);
    }
    public String getDeviceName() {
        return getString(DEVICE_NAME);
    }


    public void setAdvertAlertId(final int id) {
        setInt(ADVERT_ALERT_ID,id);
    }

    public int getAdvertAlertId() {
        // -1 is passed as the fallback id.
        return getInt(ADVERT_ALERT_ID,-1);
    }

    /**
     * The five values are written one after another, each under its own key. The getters below
     * read them back individually.
     */
    public void setAdvertSplashInfo(final int id,final long start,final long end,final String img,final String url)
    {
        setInt(ADVERT_SPLASH_ID,id);
        setLong(APP_ADVERT_SPLASH_START_TIME,start);
        setLong(APP_ADVERT_SPLASH_END_TIME,end);
        setString(APP_ADVERT_SPLASH_IMG,img);
        setString(APP_ADVERT_SPLASH_IMG_CLICK,url);
    }

    public int getAdvertSplashId() {
        return getInt(ADVERT_SPLASH_ID,-1);
    }

    public long getAdvertSplashStartTime()
    {
        return getLong(APP_ADVERT_SPLASH_START_TIME,-1);
    }

    public long getAdvertSplashEndTime()
    {
        return getLong(APP_ADVERT_SPLASH_END_TIME,-1);
    }

    public String getAdvertSplashImage()
    {
        return getString(APP_ADVERT_SPLASH_IMG);
    }
    public String getAdvertSplashImageClick()
    {
        return getString(APP_ADVERT_SPLASH_IMG_CLICK);
    }

    /**
     * Same pattern as the splash record. The changed flag can also be updated alone through
     * setIconChange.
     */
    public void setIconInfo(final int id,final String name,final long start,final long end,final boolean changed)
    {
        setInt(ICON_ID,id);
        setString(ICON_NAME,name);
        setLong(ICON_START_TIME,start);
        setLong(ICON_END_TIME,end);
        setBoolean(ICON_CHANGED,changed);
    }

    public int getIconId()
    {
        return getInt(ICON_ID,-1);
    }
    public String getIconName()
    {
        return getString(ICON_NAME);
    }
    public long getIconStartTime()
    {
        return getLong(ICON_START_TIME,-1);
    }
    public long getIconEndTime()
    {
        return getLong(ICON_END_TIME,-1);
    }
    public boolean getIconChanged()
    {
        return getBoolean(ICON_CHANGED);
    }
    public void setIconChange(boolean value)
    {
        setBoolean(ICON_CHANGED,value);
    }
}
