/*
 * Builds, sizes and shows a centred dialog in one call. Nothing is returned, so the caller reaches
 * the dialog only through the listener.
 */
package com.torbenor.sppiano.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torbenor.sppiano.R;

public class DialogUtils {

    /**
     * Shows a dialog with the given layout in the middle of the screen. The listener gets the
     * dialog and its view before this returns, so callers can keep them right after the call.
     *
     * @param widthScale share of the screen width, 0-1; any other value keeps the style's width
     */
    public static void showCenterDialog(Activity activity, int layoutResource, float widthScale,
                                        boolean outSideCancel, MyDialogListener listener) {
        Dialog dialog = new Dialog(activity, R.style.CenterDialog);
        View view = View.inflate(activity, layoutResource, null);
        if (listener != null) {
            // Runs before setContentView and show, so the listener can bind views and handlers
            // while the dialog is not yet visible.
            listener.dialogListener(dialog, view);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(outSideCancel);
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width in pixels, used only for the width share.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: 0.8 on a 1080-pixel-wide screen gives 864 pixels. A value of 0 or 1.5 keeps the
        // style's width.
        if (widthScale > 0 && widthScale <= 1.0f) {
            lp.width = (int) (dm.widthPixels * widthScale);
        }
        lp.gravity = Gravity.CENTER;
        // The attributes are written back before show, so the dialog appears with this size and
        // position from the start.
        window.setAttributes(lp);
        dialog.show();
    }

    public interface MyDialogListener {
        void dialogListener(Dialog dialog, View contentView);
    }
}
