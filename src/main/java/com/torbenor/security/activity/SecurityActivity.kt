/*
 * Shows the security center: a list of entries read from a string array, each opening a web page,
 * the permissions screen or the shared-information screen. A delete-account button appears only
 * for certain app ids and only when a token is set. onCreate first copies the caller's appId,
 * torbenorApp flag and token from the intent into MDLSecurity, and initView and onItemClick then
 * read those values. Leaving by the close icon or the back key broadcasts a close notice to the
 * host app's SecurityReceiver before the screen finishes.
 */
package com.torbenor.security.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.torbenor.security.R
import com.torbenor.security.adapter.DataAdapter
import com.torbenor.security.base.MDLSecurity
import com.torbenor.security.base.Utils
import com.torbenor.security.model.SecurityModel

class SecurityActivity : BaseActivity(), DataAdapter.OnRecyclerViewItemClickListener, View.OnClickListener {
    /**
     * Entries are only appended, so their list positions match the string array order that
     * onItemClick relies on.
     */
    private var nameList: ArrayList<SecurityModel> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        // The host app names itself through these extras; the rows and the delete-account entry
        // depend on them, so they are applied before the screen is built.
        MDLSecurity.setAppInit(intent.getIntExtra("appId", MDLSecurity.appId),
            intent.getBooleanExtra("torbenorApp", MDLSecurity.torbenorApp), MDLSecurity.language,
            MDLSecurity.onlyLanguage, intent.getStringExtra("token") ?: MDLSecurity.token)
        super.onCreate(savedInstanceState)
    }

    override fun layoutId(): Int {
        return R.layout.activity_security
    }

    override fun initView() {
        setTitleName(R.string.security_center)
        setBackImage(R.mipmap.close)
        val appId = MDLSecurity.appId
        val deleteAccount = findViewById<View>(R.id.deleteAccount)
        // The button is usable only when the app id is one of these four and a non-empty token was
        // supplied. Otherwise it stays invisible but keeps its layout space, and it gets no click
        // listener.
        if ((appId == 5 || appId == 17 || appId == 9 || appId == 10) && MDLSecurity.token != "") {
            deleteAccount.visibility = View.VISIBLE
            deleteAccount.setOnClickListener(this)
        } else {
            deleteAccount.visibility = View.INVISIBLE
        }
    }

    override fun initData() {
        val titles = resources.getStringArray(R.array.security_list_title_arr)
        // Position n in the list is the n-th title of the array. For example, position 3 is the
        // fourth title and opens PermissionActivity.
        for (title in titles) {
            nameList.add(SecurityModel(title))
        }
        val adapter = DataAdapter.Builder<SecurityModel>()
            .setData(nameList)
            .setLayoutId(R.layout.item_security_name)
            .addBindView { itemView, itemData ->
                itemView.findViewById<TextView>(R.id.name).text = itemData.itemName
            }.create()
        adapter.setOnItemClickListener(this@SecurityActivity)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    override fun leftClickMethod() {
        val intent = Intent()
        intent.action = "com.torbenor.security.logoff"
        intent.putExtra("status", "success")
        intent.putExtra("message", "closeModule")
        // An explicit component addresses the receiver class named packageName.SecurityReceiver in
        // the host's own package directly.
        intent.component = ComponentName(packageName, "$packageName.SecurityReceiver")
        sendBroadcast(intent)
        finish()
        overridePendingTransition(R.anim.back_in_anim, R.anim.back_out_anim)
    }

    override fun onItemClick(view: View, position: Int) {
        val bundle = Bundle()
        // Positions 0 to 2 open WebviewActivity with a title and a url, and the privacy entry also
        // passes a subUrl. Positions past 4 do nothing.
        when (position) {
            0, 1 -> {
                if (position == 0) {
                    bundle.putString("title", resources.getString(R.string.service))
                    bundle.putString("url", MDLSecurity.servicePath)
                } else {
                    bundle.putString("title", resources.getString(R.string.privacy))
                    bundle.putString("url", MDLSecurity.privacyPath)
                    bundle.putString("subUrl", Utils.subPrivacyUrl())
                }
                gotoActivity(bundle, WebviewActivity::class.java)
            }
            2 -> {
                bundle.putString("title",resources.getString(R.string.privacy_children))
                bundle.putString("url",MDLSecurity.childrenPrivacyPath)
                gotoActivity(bundle, WebviewActivity::class.java)
            }
            3 -> {
                gotoActivity(bundle, PermissionActivity::class.java)
            }
            4 -> {
                // An empty list shows a toast and opens no screen. A non-empty list is passed on
                // as the indexes that ShareInformationActivity uses to pick entries from its JSON
                // asset.
                val shareInfoList = Utils.shareInfoList()
                if (shareInfoList.isNotEmpty()) {
                    bundle.putIntegerArrayList("data", shareInfoList)
                    gotoActivity(bundle, ShareInformationActivity::class.java)
                }else{
                    showToast("请添加对应的appId")
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.deleteAccount -> {
                val intent = Intent(this, LogOffActivity::class.java)
                startActivity(intent)
            }
        }
    }
    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so a back press also sends the close broadcast.
        leftClickMethod()
    }
}
