/*
 * Holds the plumbing the test classes share. appRule resets app statics before each test and
 * destroys tracked activity controllers after it. offline points the server URL at localhost, and
 * idle and waitFor move the main looper. resetApp finds its targets by class and field name
 * through reflection, so renaming a singleton or its fields makes every test fail with an
 * AssertionError. waitFor mixes real sleeps with draining the main looper, which lets background
 * threads post work that the looper then runs.
 */
package com.torbenor.sppiano;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test support: the app's singletons keep the Application of the test that made them, so each
 * test starts with them cleared; and waiting for the app's worker threads.
 */
public final class Support {
    private Support() {
    }

    /**
     * The names are relative to com.torbenor.sppiano. In each class, every static non-final field
     * typed as that class or as Context is set to null.
     */
    private static final String[] SINGLETONS = {
            "utils.PreferenceUtils", "manager.RemoteManager", "manager.NetworkManager", "manager.FavouriteDataManager",
            "helper.bluetooth.Bluetooth_LE_Manager", "helper.bluetooth.BleRemoteController", "helper.grant.PermissionsManager",
            "helper.usb.MDLUsbManager", "helper.usb.UsbRemoteController", "utils.ForegroundCallbacks"};

    /**
     * The list is static, so it spans the whole test class. after() empties it once its
     * controllers are destroyed.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED = new java.util.ArrayList<>();

    /** Keeps a main screen so that closeAll, at the end of the test, closes it and its threads end. */
    public static <T extends org.robolectric.android.controller.ActivityController<?>> T track(T controller) {
        OPENED.add(controller);
        return controller;
    }

    /** Clears the app's singletons before each test and closes its main screens after it. */
    public static org.junit.rules.TestRule appRule() {
        return new org.junit.rules.ExternalResource() {
            @Override
            protected void before() {
                resetApp();
            }

            @Override
            protected void after() {
                for (org.robolectric.android.controller.ActivityController<?> controller : OPENED) {
                    // Each tracked screen is taken down in lifecycle order: pause, stop, then
                    // destroy.
                    controller.pause().stop().destroy();
                }
                OPENED.clear();
            }
        };
    }

    public static void resetApp() {
        try {
            // an earlier test's heartbeat watchdog would drop this test's Bluetooth link
            Field remote = Class.forName("com.torbenor.sppiano.manager.RemoteManager").getDeclaredField("sInstance");
            remote.setAccessible(true);
            // The timer is cancelled before the fields below are cleared, because once sInstance
            // is null the timer can no longer be reached.
            if (remote.get(null) != null) {
                Field timer = remote.getType().getDeclaredField("timer");
                timer.setAccessible(true);
                ((java.util.Timer) timer.get(remote.get(null))).cancel();
            }
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName("com.torbenor.sppiano." + name);
                for (Field field : type.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // Final fields are skipped. Other static fields, such as flags, keep their
                    // values unless they are reset by hand at the end.
                    if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)
                            && (field.getType() == type || field.getType() == Context.class)) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            // dialogs an edit screen of an earlier test left open belong to its finished window
            for (Field field : Class.forName("com.torbenor.sppiano.activity.VoiceEditActivity").getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == android.app.Dialog.class) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing class or field becomes a test failure instead of a silent skip.
            throw new AssertionError(e);
        }
        // These statics do not match the type rule above, so they are set back one by one.
        com.torbenor.sppiano.application.SpApplication.deviceName = "";
        com.torbenor.sppiano.application.SpApplication.voiceNum = 25;
        com.torbenor.sppiano.activity.MainActivity.sNeedConnectCheck = false;
        com.torbenor.sppiano.activity.MainActivity.sPianoIsRecording = false;
        com.torbenor.sppiano.activity.MainActivity.sDeviceName = "";
    }

    /** Points the advert requests at a closed local port, so tests without the advert stand-in stay offline. */
    public static void offline() {
        com.torbenor.sppiano.application.SpApplication.ServerURL = "http://127.0.0.1:9/";
    }

    /** Runs the main looper for the given time of the app's clock. */
    public static void idle(long millis) {
        // idleFor advances the looper clock by millis and runs the tasks that fall due, so posted
        // delays pass without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's worker threads and main looper run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 s of real time. A condition already true returns at once, without
        // running the looper. Otherwise each 20 ms sleep lets worker threads run, and then idle
        // runs the main-looper tasks that are already due.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
