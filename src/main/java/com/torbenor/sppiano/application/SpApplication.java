/*
 * Stores itself and a main-thread Handler in statics during onCreate, so any class can reach them
 * later. It also reads the server base from a system property and starts foreground tracking. The
 * static getters return null if called before onCreate has run.
 */
package com.torbenor.sppiano.application;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.torbenor.sppiano.utils.ForegroundCallbacks;

/**
 * The application: holds the process-wide state that the screens and managers share.
 */
public class SpApplication extends Application {

    private static SpApplication sApplication;
    private static Handler sHandler;

    /**
     * BuildConfig.FLAVOR is the Chinese flavour, which ships on the Torbenor channel: splash and
     * popup adverts, launcher icon switching and the WeChat mini program.
     */
    public static boolean isTorbenorChannel = true;
    public static int voiceNum = 25;
    public static String deviceName = "";
    /**
     * Base of the advert server's API, ending in "/". A run points it elsewhere with the system
     * property sppiano.server.
     */
    public static String ServerURL;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        // Bound to the main looper, so runnables posted through getHandler run on the UI thread
        // whatever thread posts them.
        sHandler = new Handler(Looper.getMainLooper());
        // Falls back to the built-in address when the property is unset. The value is read once
        // here, so later property changes have no effect.
        ServerURL = System.getProperty("sppiano.server", "https://cloud.vendor-service.example/");
        // Registered before any activity starts, so the first resume is seen and reported as
        // coming to the foreground.
        ForegroundCallbacks.init(this);
    }

    public static SpApplication getApplication() {
        return sApplication;
    }

    public static Handler getHandler() {
        return sHandler;
    }
}
