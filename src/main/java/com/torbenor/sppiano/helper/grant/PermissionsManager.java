/*
 * Keeps one process-wide list of actions still waiting for answers. A request first filters out
 * permissions that are already granted or do not exist on the running system. If nothing is left,
 * the action runs at once. Otherwise the action records its pending set, joins the list, and the
 * system dialog is requested. Each forwarded answer is then offered to every waiting action, and
 * an action drops out once it is fully answered.
 */
package com.torbenor.sppiano.helper.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.Manifest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Asks for runtime permissions and hands the answers to the waiting actions. The activities
 * forward onRequestPermissionsResult to notifyPermissionsChange.
 */
public class PermissionsManager {

    private static PermissionsManager sInstance;
    /**
     * Guarded by the synchronized methods. One instance serves every activity, so actions from
     * several screens can wait here together.
     */
    private final List<PermissionsResultAction> mActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // The Android 12 Bluetooth permissions do not exist on older systems.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && (Manifest.permission.BLUETOOTH_SCAN.equals(permission)
                    || Manifest.permission.BLUETOOTH_CONNECT.equals(permission))) {
                continue;
            }
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // This also covers an empty input array: with nothing to ask, onGranted runs straight away
        // and the action is never queued.
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        String[] request = missing.toArray(new String[0]);
        // Must come before requestPermissions, so the action knows what it is waiting for when the
        // answer arrives.
        action.registerPermissions(request);
        mActions.add(action);
        // The request code is always 1. notifyPermissionsChange ignores the code and matches
        // answers by permission name instead.
        ActivityCompat.requestPermissions(activity, request, 1);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        // Walks only as far as the shorter array, so mismatched arrays cannot index past either
        // one.
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            Permissions result = results[i] == PackageManager.PERMISSION_GRANTED ? Permissions.GRANTED : Permissions.DENIED;
            // Every waiting action sees each permission, so one answer can finish several actions.
            // Example: two actions both waiting only on CAMERA each get GRANTED, call onGranted
            // and are removed.
            Iterator<PermissionsResultAction> iterator = mActions.iterator();
            while (iterator.hasNext()) {
                // Removed through the iterator, so the list can shrink during the walk.
                if (iterator.next().onResult(permissions[i], result)) {
                    iterator.remove();
                }
            }
        }
    }
}
