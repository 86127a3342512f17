/*
 * Shows a privacy consent dialog whose message has three tappable links, and reports the user's
 * choice to a Handler. alertService sets the app resources to Chinese or English from
 * MDLSecurity.language and formats the message. It then marks fixed character ranges as links,
 * each opening WebviewActivity with a title and URL, and shows the dialog through DialogUtils at
 * 85% of screen width. The listener stores the dialog in mDialog, fills the text view and wires
 * the two buttons; only these buttons close the dialog, since outside taps and all key events are
 * consumed.
 */
package com.torbenor.security.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.torbenor.security.R
import com.torbenor.security.activity.WebviewActivity
import com.torbenor.security.base.MDLSecurity
import com.torbenor.security.base.Utils
import java.util.Locale

class PrivacyDialog {

    /**
     * Set by the listener in alertService and read by the button handlers to dismiss; null until
     * alertService has shown a dialog.
     */
    var mDialog: Dialog? = null

    /**
     * Start and end character offsets into the formatted message, in pairs for the service,
     * privacy and children's privacy links; setSpan treats the end as exclusive, so 23 to 31 marks
     * eight characters.
     */
    private val lightValueCN = intArrayOf(23, 31, 32, 38, 157, 165)
    /**
     * The English pairs; because they are fixed, the text before each link must keep its length,
     * and an end beyond the message length makes setSpan throw.
     */
    private val lightValueEN = intArrayOf(75, 97, 106, 120, 546, 574)

    fun alertService(activity: Activity, responseHandler: Handler, otherAddInfo: String) {

        val packageManager = activity.packageManager
        val packageName = activity.packageName
        val resource = packageManager.getResourcesForApplication(packageName)
        val configuration = resource.configuration
        // Language 2 selects zh_CN; any other value falls back to en_US, for both the strings and
        // the link offsets chosen below.
        if (MDLSecurity.language == 2) {
            configuration.locale = Locale("zh", "CN")
        } else {
            configuration.locale = Locale("en", "US")
        }
        resource.updateConfiguration(configuration, null)
        val infoTip = resource.getString(R.string.dialog_privacy_message)
        // The brand stands after the last link in the message, so either name keeps the link offsets valid.
        val brandUpper: String = if (MDLSecurity.torbenorApp) "Torbenor" else "Clemen"
        // otherAddInfo is inserted only for Chinese; English gets an empty string in its place.
        val info = String.format(
            infoTip, brandUpper,
            if (MDLSecurity.language == 2) otherAddInfo else ""
        )
        val span = SpannableStringBuilder(info)

        val userAgreementSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = Intent(activity, WebviewActivity::class.java)
                intent.putExtra("title", resource.getString(R.string.service))
                intent.putExtra("url", MDLSecurity.servicePath)
                activity.startActivity(intent)
            }

            // Draws the link in blue without an underline, the same for all three spans.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#3072F6")
                ds.isUnderlineText = false
            }
        }
        val lightValue = if (MDLSecurity.language == 2) lightValueCN else lightValueEN
        span.setSpan(
            userAgreementSpan,
            lightValue[0],
            lightValue[1],
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val privacySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = Intent(activity, WebviewActivity::class.java)
                intent.putExtra("title", resource.getString(R.string.privacy))
                intent.putExtra("url", MDLSecurity.privacyPath)
                // Only the privacy link also passes a subUrl extra.
                intent.putExtra("subUrl", Utils.subPrivacyUrl())
                activity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#3072F6")
                ds.isUnderlineText = false
            }
        }
        span.setSpan(
            privacySpan,
            lightValue[2],
            lightValue[3],
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val childrenPrivacySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = Intent(activity, WebviewActivity::class.java)
                intent.putExtra("title", resource.getString(R.string.privacy_children))
                intent.putExtra("url", MDLSecurity.childrenPrivacyPath)
                activity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#3072F6")
                ds.isUnderlineText = false
            }
        }
        span.setSpan(
            childrenPrivacySpan,
            lightValue[4],
            lightValue[5],
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        //启动页弹框正文文字布局
        val dialogUtils = DialogUtils()
        dialogUtils.showCenterDialog(activity, R.layout.dialog_privacy_service, 0.85f,
            false,
            object : DialogUtils.MyDialogListener {
                override fun dialogListener(dialog: Dialog, dialogView: View?) {
                    mDialog = dialog
                    val content = dialogView?.findViewById<TextView>(R.id.splash_dialog_message)
                    // LinkMovementMethod routes taps on the TextView to the ClickableSpans;
                    // without it the links would not respond.
                    content?.movementMethod = LinkMovementMethod.getInstance()
                    content?.text = span
                    // A transparent highlight, so a tapped link shows no background flash.
                    content?.highlightColor = Color.parseColor("#00000000")

                    // 底部取消
                    val negativeButton = dialogView?.findViewById<View>(R.id.splash_dialog_negative_button)
                    // Both buttons dismiss and then send an empty message: cancel sends 0, confirm
                    // sends 1.
                    negativeButton?.setOnClickListener {
                        mDialog?.dismiss()
                        responseHandler.sendEmptyMessage(0)
                    }
                    // 底部确定
                    val positiveButton = dialogView?.findViewById<View>(R.id.splash_dialog_positive_button)
                    positiveButton?.setOnClickListener {
                        mDialog?.dismiss()
                        responseHandler.sendEmptyMessage(1)
                    }

                    // 拦截所有按键，禁止Back键返回
                    mDialog!!.setOnKeyListener { _: DialogInterface?, _: Int, _: KeyEvent? ->
                            true
                        }
                }
            })
    }

    /**
     * Checks the activity's current resource locale, whereas alertService decides by
     * MDLSecurity.language.
     */
    private fun isZh(activity: Activity): Boolean {
        val language = activity.resources.configuration.locale.language
        return language.endsWith("zh")
    }
}
