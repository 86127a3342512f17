/*
 * Tracks which permissions one request still waits for. PermissionsManager feeds it results one at
 * a time and drops it when onResult returns true, so onResult ends a request with only one of
 * onGranted or onDenied.
 */
package com.torbenor.sppiano.helper.grant;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The answer to one permission request: onGranted once all are granted, or onDenied with the
 * first one refused.
 */
public abstract class PermissionsResultAction {

    private final Set<String> mPending = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPending, permissions);
    }

    /**
     * Records one result; returns true once this request is answered.
     */
    synchronized boolean onResult(String permission, Permissions result) {
        // A permission this action is not waiting on, or one already answered, is ignored, so
        // results meant for other actions pass through.
        if (!mPending.remove(permission)) {
            return false;
        }
        // The first refusal ends the request at once, without waiting for the permissions still
        // pending.
        if (result != Permissions.GRANTED) {
            onDenied(permission);
            return true;
        }
        // Example: pending {A, B}. A granted leaves {B} and returns false. B granted then empties
        // the set and calls onGranted.
        if (mPending.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
