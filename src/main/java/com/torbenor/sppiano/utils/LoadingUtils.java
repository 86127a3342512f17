/*
 * Shows one modal loading dialog at a time, built through DialogUtils, and closes it on request or
 * after an optional timeout. The dialog is kept in a static field, so each new show replaces the
 * previous one. Timers and closing both run on a Handler bound to the main looper. closeLoading
 * clears every pending message on that handler before it dismisses the dialog.
 */
package com.torbenor.sppiano.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.activity.base.BaseActivity;

public class LoadingUtils {

    /**
     * Pass as the timeout to keep the dialog open until closeLoading is called.
     */
    public static final int INFINITE = -1;
    /**
     * Holds the dialog currently tracked. Each successful show replaces it, and the close runnable
     * resets it to null.
     */
    private static Dialog sDialog = null;
    /**
     * Tied to the main looper, so timeout and close runnables run on the UI thread whichever
     * thread called.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());


    /**
     * 显示等待窗口
     * @param activity
     * @param timeOutMS -1:无穷大，应该要手动取消
     */
    public static void showLoading(final BaseActivity activity, final int timeOutMS) {
        // Negative timeouts other than -1 return silently. A timeout of 0 passes this check, but
        // the check below schedules nothing for it, so it behaves like INFINITE.
        if(timeOutMS < 0 && timeOutMS != INFINITE)
            return;

        // A null activity returns early only while a dialog is tracked. Otherwise the call still
        // goes on to DialogUtils.
        if(activity == null && sDialog != null)
            return;

        DialogUtils.showCenterDialog(activity, R.layout.dialog_loading, -1, false, new DialogUtils.MyDialogListener() {
            @Override
            public void dialogListener(Dialog dialog, View view) {
                // A loading dialog already showing gives way to the new one.
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.dismiss();
                }
                sDialog = dialog;
                sDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//屏蔽back
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes the event, so only the back key is swallowed.
                        // Every other key goes on to default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                // Only a positive timeout schedules an auto-close. For example, 3000 closes the
                // dialog after 3 s.
                if(timeOutMS > 0)
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeLoading();
                    }
                }, timeOutMS);
            }
        });
    }

    public static void closeLoading() {
        // Posted rather than run inline, so the dismissal always happens on the main thread.
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removing every pending callback drops any timeout still scheduled, so an earlier
                // timer cannot fire later against a newer dialog.
                if(sHandler != null)
                    sHandler.removeCallbacksAndMessages(null);
                if(sDialog != null) {
                    if(sDialog.isShowing()) {
                        sDialog.dismiss();
                    }
                    sDialog = null;
                }
            }
        });
    }

    public static boolean isLoadingShowing() {
        return sDialog != null && sDialog.isShowing();
    }
}
