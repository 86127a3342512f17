/*
 * Shows a short toast from a string resource id or from text, using the application context so no
 * activity is needed.
 */
package com.torbenor.sppiano.utils;

import android.widget.Toast;

import com.torbenor.sppiano.application.SpApplication;

public class ToastUtils {

    public static void show(final int id)
    {
        Toast.makeText(SpApplication.getApplication(), id, Toast.LENGTH_SHORT).show();
    }

    public static void show(final String str)
    {
        Toast.makeText(SpApplication.getApplication(), str, Toast.LENGTH_SHORT).show();
    }
}
