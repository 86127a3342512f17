/*
 * Lets the user apply to delete their account. initData puts a header row holding the tip text
 * into mData and attaches a DataAdapter, then getData fetches the numbered account-deletion notes
 * from MDLSecurity.logoffInfoUrl and appends them. The confirm button proceeds only when the
 * agreement checkbox is ticked; a warning dialog's confirm button then calls logoffAccount, which
 * posts the token to the logoff endpoint. A "0" answer broadcasts a deleteAccount result to the
 * host app's SecurityReceiver and finishes every activity in ActivityCollector. Both network
 * callbacks do their work inside runOnUiThread.
 */
package com.torbenor.security.activity

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.torbenor.security.R
import com.torbenor.security.adapter.DataAdapter
import com.torbenor.security.base.MDLSecurity
import com.torbenor.security.base.NetRequest
import com.torbenor.security.model.LogoffAccountModel
import org.json.JSONArray
import org.json.JSONObject

class LogOffActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Backing list shared with the adapter: index 0 is the header row, and later rows come from
     * getData and are numbered from 1.
     */
    private var mData = ArrayList<LogoffAccountModel>()

    private lateinit var adapter: DataAdapter<LogoffAccountModel>
    /**
     * Assigned in confirmLogoff, which is the only path to logoffAccount, so it is initialised
     * before the callback dismisses it.
     */
    private lateinit var logoffDialog: AlertDialog
    override fun layoutId(): Int = R.layout.activity_log_off

    override fun initView() {
        setTitleName(R.string.apply_logoff_account)
        findViewById<AppCompatButton>(R.id.confirmLogOff).setOnClickListener(this)
        findViewById<TextView>(R.id.logoffAgreen).setOnClickListener(this)
        findViewById<CheckBox>(R.id.checkboxAgreen).setOnCheckedChangeListener(this)
    }

    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.logoffRecyclerView).layoutManager = linearLayoutManager

        // Header item (imageId -1) showing only the tip text
        mData.add(LogoffAccountModel(imageId = -1, title = "", desc = getString(R.string.logoff_tip)))

        // Rows are told apart by imageId. A value of -1 hides the icon, number and name views and
        // enlarges the description, while any other value is shown as text in name_icon_text as
        // the row's step number.
        adapter = DataAdapter.Builder<LogoffAccountModel>()
                .setData(mData)
                .setLayoutId(R.layout.item_image_text)
                .addBindView { itemView, itemData ->
                    if(itemData.imageId == -1){
                        itemView.findViewById<ImageView>(R.id.name_icon).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.name_icon_text).visibility  = View.GONE
                        itemView.findViewById<TextView>(R.id.item_name).visibility  = View.GONE
                        itemView.findViewById<View>(R.id.item_view).visibility  = View.GONE
                        itemView.findViewById<TextView>(R.id.item_desc).text = itemData.desc
                        itemView.findViewById<TextView>(R.id.item_desc).setTextSize(17F)
                    } else {
                        itemView.findViewById<ImageView>(R.id.name_icon).visibility = View.INVISIBLE
                        itemView.findViewById<TextView>(R.id.name_icon_text).visibility  = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.name_icon_text).text = itemData.imageId.toString()
                        itemView.findViewById<TextView>(R.id.item_name).text = itemData.title
                        itemView.findViewById<TextView>(R.id.item_desc).text = itemData.desc
                        itemView.findViewById<View>(R.id.item_view).visibility  = View.GONE
                    }
                }.create()
        findViewById<RecyclerView>(R.id.logoffRecyclerView).adapter = adapter
        getData()
    }

    override fun onClick(view: View) {
        when(view.id){
            // Opens the agreement text in WebviewActivity, passing the title and
            // MDLSecurity.logoffPath as the "title" and "url" extras.
            R.id.logoffAgreen ->{
                val bundle = Bundle().apply {
                    putString("title", resources.getString(R.string.log_off_agree_))
                    putString("url", MDLSecurity.logoffPath)
                }
                gotoActivity(bundle, WebviewActivity::class.java)
            }
            R.id.confirmLogOff ->{
                // The checkbox is read at click time, so the button stays clickable when unticked
                // and just shows the logoff_reading toast.
                if(findViewById<CheckBox>(R.id.checkboxAgreen).isChecked)
                    confirmLogoff()
                else
                    showToast(getString(R.string.logoff_reading))
            }
        }

    }

    override fun onCheckedChanged(view: CompoundButton, value: Boolean) {
        if (view.id == R.id.checkboxAgreen) {
            // Only swaps the button background between blue and grey as a visual cue; it does not
            // enable or disable the button.
            findViewById<AppCompatButton>(R.id.confirmLogOff).background = ContextCompat.getDrawable(this, if (value) R.mipmap.button_blue else R.mipmap.button_grey)
        }
    }

    private fun confirmLogoff(){
        // The confirm action sits on the negative button, while cancel sits on the positive button
        // with no listener, which simply closes the dialog.
        logoffDialog = android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning))
                .setMessage(getString(R.string.alert_reading))
                .setIcon(R.mipmap.warning)
                .setNegativeButton(getString(R.string.confirm_log_off)){_: DialogInterface?, _: Int ->
                    logoffAccount()
                }
                .setPositiveButton(getString(R.string.cancel), null)
                .create()
        logoffDialog.show()
        // getButton is called after show(), once the dialog's buttons exist; cancel is coloured
        // blue and confirm grey.
        logoffDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.blue))
        logoffDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.grey_font))
    }

    private fun logoffAccount(){
        // The only request field is the session token from MDLSecurity, sent together with
        // MDLSecurity.appId.
        val params = mapOf("token" to MDLSecurity.token)
        val netRequest = NetRequest()
        netRequest.sendRequestWithHttpURLConnection(MDLSecurity.logoffAccountUrl, MDLSecurity.appId, params) {
            runOnUiThread {
                // The dialog is dismissed on every outcome before the response string is checked.
                logoffDialog.dismiss()
                if (it == "0") {
                    showToast(getString(R.string.log_off_success))
                        val logoffIntent = Intent()
                        logoffIntent.action = "com.torbenor.security.logoff"
                        logoffIntent.putExtra("status", "success")
                        logoffIntent.putExtra("message", "deleteAccount")
                        logoffIntent.component = ComponentName(packageName, "${packageName}.SecurityReceiver")
                        sendBroadcast(logoffIntent)
                        // Closes every tracked activity, including this one, after the broadcast
                        // has been sent.
                        ActivityCollector.finishAll()
                } else if (it ==  "-5629"){
                    // the user may have left the screen while the server answered
                    if (isFinishing) return@runOnUiThread
                    val dialog = AlertDialog.Builder(this)
                            .setMessage(getString(R.string.alert_logoff_disable))
                            .setPositiveButton(getString(R.string.confirm), null)
                            .create()
                    dialog.show()
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.blue))
                } else {
                    // Any other answer, including an empty one, ends in the generic network error
                    // toast, with the raw response logged.
                    showToast(getString(R.string.network_error))
                    Log.d("错误原因：", it)
                }
            }
        }
    }

    private fun getData(){
        val appId = MDLSecurity.appId
        // Requests the note list for the Android platform and this app's id.
        val params = mapOf("platform" to "Android", "product" to appId)
        val netRequest = NetRequest()
        netRequest.sendRequestWithHttpURLConnection(MDLSecurity.logoffInfoUrl, appId, params){
            runOnUiThread {
                try {
                    // The response embeds the array as a JSON string, for example
                    // {"status":"success","content":"[{\"title\":\"A\"}]"}; it is parsed in its turn.
                    val jsonObject = JSONObject(it)
                    // A non-success status is thrown so it shares the catch path with malformed
                    // JSON or missing keys.
                    if (jsonObject.getString("status") != "success") throw Exception()
                    val content = JSONArray(jsonObject.getString("content"))
                    for(i in 0 until content.length()){
                        val contentObj = content.getJSONObject(i)
                        // Rows get imageId i+1, so two returned notes become rows numbered 1 and 2
                        // after the header, never clashing with the header's -1.
                        mData.add(LogoffAccountModel(i+1, contentObj.getString("title"), contentObj.getString("content")))
                    }
                    adapter.refreshData(mData)
                } catch (e: Exception){
                    showToast(getString(R.string.network_error))
                    // On any failure the screen shows the network error toast and closes.
                    finish()
                }
            }
        }
    }

}
