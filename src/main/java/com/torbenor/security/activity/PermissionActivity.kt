/*
 * Lists which of four runtime permissions the app currently holds, each as a row with an icon, a
 * title and a description, and offers a button that hands off to system settings through
 * PermissionManagement. The permissions requested in the manifest are read, the granted ones are
 * mapped to PermissionModel rows in mPermissionData, and a new DataAdapter is bound over that
 * list. Because onResume rebuilds the list, a permission changed in settings shows up when the
 * user comes back.
 */
package com.torbenor.security.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torbenor.security.R
import com.torbenor.security.adapter.DataAdapter
import com.torbenor.security.base.PermissionManagement
import com.torbenor.security.model.PermissionModel

class PermissionActivity : BaseActivity(), View.OnClickListener {
    /**
     * Rebuilt from scratch on each initData call; it holds only granted permissions, in the order
     * the package declares them.
     */
    private var mPermissionData: ArrayList<PermissionModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTitleName(R.string.authority_management)
        super.onCreate(savedInstanceState)
    }

    override fun layoutId(): Int {
        return R.layout.activity_permission
    }

    override fun initView() {
        findViewById<View>(R.id.skipPermission).setOnClickListener(this)
    }

    override fun initData() {
        // Clearing first keeps repeated onResume calls from stacking duplicate rows.
        mPermissionData.clear()
        getUsesPermission()
        val adapter = DataAdapter.Builder<PermissionModel>()
            .setData(mPermissionData)
            .setLayoutId(R.layout.item_image_text)
            .addBindView { itemView, itemData ->
                itemView.findViewById<ImageView>(R.id.name_icon).setImageResource(itemData.imageId)
                itemView.findViewById<TextView>(R.id.item_name).text = itemData.name
                itemView.findViewById<TextView>(R.id.item_desc).text = itemData.desc
            }.create()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    private fun getUsesPermission() {
        try {
            // Any exception thrown from here on, such as a missing package or a null permission
            // array, lands in the empty catch. The rows added up to that point are kept.
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            val requestedPermissions = packageInfo.requestedPermissions
            for (permission in requestedPermissions) {
                if (ActivityCompat.checkSelfPermission(applicationContext, permission) == PackageManager.PERMISSION_GRANTED) {
                    // strip the "android.permission." prefix
                    handleUsesPermission(permission.substring(19))
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun handleUsesPermission(usesPermissionName: String) {
        // Only these four names yield a row, so any other granted permission adds nothing. A name
        // without the standard prefix is cut to some other string and matches no case. For
        // example, android.permission.CAMERA becomes CAMERA and adds the camera row.
        when (usesPermissionName) {
            "CAMERA" -> {
                mPermissionData.add(PermissionModel(R.mipmap.camera, getString(R.string.permission_camera), getString(R.string.permission_camera_desc)))
            }
            "RECORD_AUDIO" -> {
                mPermissionData.add(PermissionModel(R.mipmap.microphone, getString(R.string.permission_microphone), getString(R.string.permission_microphone_desc)))
            }
            "READ_EXTERNAL_STORAGE" -> {
                mPermissionData.add(PermissionModel(R.mipmap.media, getString(R.string.permission_media), getString(R.string.permission_media_desc)))
            }
            "ACCESS_FINE_LOCATION" -> {
                mPermissionData.add(PermissionModel(R.mipmap.local, getString(R.string.permission_local), getString(R.string.permission_local_desc)))
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.skipPermission -> {
                // Opens settings through PermissionManagement; the list refreshes on return
                // because onResume calls initData.
                PermissionManagement().goToSetting(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initData()
    }
}
