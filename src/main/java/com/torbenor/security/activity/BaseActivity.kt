/*
 * Supplies the shared setup for the security screens. onCreate hides the action bar, tints the
 * status bar, inflates the subclass layout and registers the activity with ActivityCollector. It
 * then calls initData, initView and initToolbar in that order. Subclasses set the title and back
 * icon through the setters during initData or initView, and initToolbar reads them afterwards.
 * Each resume refreshes MDLSecurity.language from the device locale unless
 * MDLSecurity.onlyLanguage is set, and a restore from saved state sends a broadcast to the host
 * package's SecurityReceiver.
 */
package com.torbenor.security.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.torbenor.security.R
import com.torbenor.security.base.MDLSecurity

abstract class BaseActivity : AppCompatActivity() {

    /**
     * One Toast is kept and its text replaced, so repeated messages update the visible toast
     * instead of queueing new ones.
     */
    private var toast: Toast? = null

    private var titleName = ""

    /**
     * Left toolbar icon; setBackImage must run before initToolbar, since the image is applied only
     * once in onCreate.
     */
    private var backImage = R.mipmap.back

    private var showStatusBar = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        window.statusBarColor = ContextCompat.getColor(this, R.color.background_color)
        setContentView(layoutId())
        ActivityCollector.addActivity(this)
        notifyRecreated(savedInstanceState)
        initData()
        initView()
        // initToolbar runs last so the titleName and backImage set by the subclass in initData or
        // initView are the values shown.
        initToolbar()
    }

    private fun initToolbar() {
        findViewById<TextView>(R.id.appbarCenterTitle).text = titleName
        findViewById<ImageView>(R.id.appbarLeftImage).setImageResource(backImage)
        findViewById<ImageView>(R.id.appbarLeftImage).setOnClickListener{leftClickMethod()}
    }

    protected abstract fun layoutId(): Int

    protected abstract fun initData()

    protected abstract fun initView()

    fun setTitleName(showTitleName: String) {
        titleName = showTitleName
    }
    fun setTitleName(showTitleName: Int) {
        titleName = resources.getString(showTitleName)
    }

    fun setBackImage(backImage: Int){
        this.backImage = backImage
    }

    fun setShowStatusBar(showStatusBar: Boolean){
        this.showStatusBar = showStatusBar
    }

    fun gotoActivity(bundle: Bundle, clazz: Class<*>){
        val intent = Intent(this, clazz).apply {
            putExtras(bundle)
        }
        startActivity(intent)
        overridePendingTransition(R.anim.in_anim,R.anim.out_anim)
    }

    override fun onResume() {
        super.onResume()
        // When MDLSecurity.onlyLanguage is set, the language chosen elsewhere is kept; otherwise a
        // locale language such as "zh" gives 2 and "en" gives 1 on every resume.
        if (MDLSecurity.onlyLanguage) return
        val locale = resources.configuration.locale
        val language = locale.language
        // 1 = English, 2 = Chinese
        MDLSecurity.language = if(!language.endsWith("zh")) 1 else 2
    }

    open fun showToast(msg: String){
        if(toast == null)
            toast = Toast.makeText(this@BaseActivity, msg, Toast.LENGTH_SHORT)
        else
            toast?.setText(msg)

        toast?.show()
    }

    /**
     * Default back action, open for subclasses; the back animations mirror the forward ones used
     * in gotoActivity.
     */
    open fun leftClickMethod(){
        finish()
        overridePendingTransition(R.anim.back_in_anim, R.anim.back_out_anim)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityCollector.removeActivity(this)
    }

    /**
     * Holds every BaseActivity between onCreate and onDestroy so finishAll can close the whole
     * stack at once; activities already finishing are skipped.
     */
    object ActivityCollector {
        private val activities = ArrayList<Activity>()
        fun addActivity(activity: Activity){
            activities.add(activity)
        }
        fun removeActivity(activity: Activity) {
            activities.remove(activity)
        }
        fun finishAll(){
            for (activity in activities)
                if (!activity.isFinishing) {
                    activity.finish()
                }
        }
    }

    // A restored instance state means the activity was recreated; notify the host app's receiver
    private fun notifyRecreated(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val logoffIntent = Intent()
            logoffIntent.action = "com.torbenor.security.logoff"
            logoffIntent.putExtra("status", "success")
            logoffIntent.putExtra("message", "changePermission")
            logoffIntent.component = ComponentName(packageName, "${packageName}.SecurityReceiver")
            sendBroadcast(logoffIntent)
        }
    }
}
