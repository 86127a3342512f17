/*
 * Wraps one private preference file for subclasses, which alone can create it or use its typed
 * getters and setters. Writes go through apply(), so they return at once and the file is saved in
 * the background.
 */
package com.torbenor.sppiano.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preference file. An unset string reads as "" and an unset flag as true.
 */
public class BasePreference {

    private final SharedPreferences mPreferences;

    protected BasePreference(Context context) {
        // Every subclass instance opens the same file name, so all keys share one namespace and
        // must not clash.
        mPreferences = context.getSharedPreferences("sppiano", Context.MODE_PRIVATE);
    }

    protected void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    protected boolean getBoolean(String key) {
        // Defaults to true, so a flag that was never written reads as on. Turning one off needs an
        // explicit false.
        return mPreferences.getBoolean(key, true);
    }

    protected void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    protected int getInt(String key, int defValue) {
        // The int and long getters take the caller's default, unlike the string and boolean
        // getters, whose defaults are fixed.
        return mPreferences.getInt(key, defValue);
    }

    protected void setLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    protected long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    protected void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    protected String getString(String key) {
        return mPreferences.getString(key, "");
    }
}
