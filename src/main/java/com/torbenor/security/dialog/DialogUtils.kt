/*
 * Shows a layout as a centred dialog sized to a share of screen width, handing the dialog and
 * inflated view to a listener first so the caller can wire up views before display.
 */
package com.torbenor.security.dialog

import android.app.Activity
import android.app.Dialog
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.torbenor.security.R

class DialogUtils {

    /**
     * 居中弹框
     *
     * @param activity         上下文
     * @param layoutResource   弹框布局文件id
     * @param widthScale       宽度比例，占屏幕宽度的比例大小，0-1.0
     * @param outSideCancel    点击外部是否可以取消
     * @param listener         弹框监听
     */
    fun showCenterDialog(
        activity: Activity,
        layoutResource: Int,
        widthScale: Float,
        outSideCancel: Boolean,
        listener: MyDialogListener?
    ) {
        val dialog = Dialog(activity, R.style.PrivacyDialog) // dialog风格
        val view: View = View.inflate(activity, layoutResource, null)
        // Runs before setContentView and show, so handlers set here are already in place when the
        // dialog first appears.
        listener?.dialogListener(dialog, view)

        // set view
        dialog.setContentView(view)

        dialog.setCanceledOnTouchOutside(outSideCancel)

        // set show location
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val dialogWindow: Window = dialog.window!!
        val lp: WindowManager.LayoutParams = dialogWindow.attributes
        // Width changes only for a share in (0, 1], with 1.0 matched within 0.0001; e.g. 0.85 on a
        // 1080 px screen gives 918 px, while 0 or 1.5 leaves lp.width as it was.
        if (widthScale < 1.0f && widthScale > 0 || Math.abs(widthScale - 1.0f) < 0.0001) {
            lp.width = (screenWidth * widthScale).toInt() // 宽度
        }
        lp.gravity = Gravity.CENTER // 居中
        dialogWindow.attributes = lp
        dialog.show()
    }

    interface MyDialogListener {
        fun dialogListener(dialog: Dialog, dialogView: View?)
    }

}
