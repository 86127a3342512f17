/*
 * Counts the app as foreground from any activity resume, and as background only when a pause is
 * not followed by a resume within CHECK_DELAY. Every pause schedules one delayed check on the main
 * thread and every resume cancels it. Moving between the app's own activities, where a pause is
 * soon followed by the next resume, therefore reports nothing. Listeners hear only real changes,
 * each one once.
 */
package com.torbenor.sppiano.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the app as a whole goes to the background (no activity resumed for half a
 * second) and when it comes back.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public static final long CHECK_DELAY = 500;

    public interface Listener {
        void onForeground();

        void onBackground();
    }

    private static ForegroundCallbacks sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener can remove itself while listeners are being notified.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts false, so the first resume after init reports onForeground.
     */
    private boolean mForeground = false;
    private boolean mPaused = true;
    private Runnable mCheck;

    public static ForegroundCallbacks init(Application application) {
        // Created once; later calls reuse the same instance.
        if (sInstance == null) {
            sInstance = new ForegroundCallbacks();
        }
        application.registerActivityLifecycleCallbacks(sInstance);
        return sInstance;
    }

    public static ForegroundCallbacks get(Context context) {
        if (sInstance == null) {
            // Initialises lazily through the application of whatever context is passed.
            init((Application) context.getApplicationContext());
        }
        return sInstance;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mPaused = false;
        // Read before the flag is set, so only a real change reaches the listeners.
        boolean wasBackground = !mForeground;
        mForeground = true;
        if (mCheck != null) {
            // Cancels the pending background check, so a pause followed by a resume within 500 ms
            // counts as staying in the foreground.
            mHandler.removeCallbacks(mCheck);
        }
        if (wasBackground) {
            for (Listener listener : mListeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused = true;
        if (mCheck != null) {
            mHandler.removeCallbacks(mCheck);
        }
        // Only one check waits at a time: the previous one is removed before a new one is posted
        // and kept in mCheck.
        mHandler.postDelayed(mCheck = () -> {
            // Both flags are checked again when the delay ends. A resume in between clears
            // mPaused, and repeated pauses report background once because mForeground is already
            // false. Example: a pause at 0 ms and a resume at 200 ms report nothing. A pause at 0
            // ms with no resume reports onBackground at 500 ms.
            if (mForeground && mPaused) {
                mForeground = false;
                for (Listener listener : mListeners) {
                    listener.onBackground();
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
