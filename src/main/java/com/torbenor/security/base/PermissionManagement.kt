/*
 * Builds a "package:" URI from the calling activity's package name and starts the system
 * app-details screen with it. No result comes back, so grants must be checked again afterwards.
 */
package com.torbenor.security.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

// Opens the system page where the user changes this app's permissions.
class PermissionManagement {
    fun goToSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
