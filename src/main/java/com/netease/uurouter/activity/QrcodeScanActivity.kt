package com.netease.uurouter.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import app.binding.DialogQrcodeGuideBinding
import app.binding.QrcodeScanBinding
import com.facebook.react.bridge.Callback
import com.netease.uurouter.StringResources

/**
 * Scans a box's QR code for the React page that asked. The result goes back through the page's
 * callback as (code, text); leaving without a result answers code 1 with an empty text.
 */
class QrcodeScanActivity : BaseActivity() {

    companion object {
        private var pendingCallback: Callback? = null

        fun start(activity: Activity, callback: Callback) {
            pendingCallback = callback
            activity.startActivity(Intent(activity, QrcodeScanActivity::class.java))
        }
    }

    private lateinit var binding: QrcodeScanBinding
    private var callback: Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callback = pendingCallback
        pendingCallback = null
        binding = QrcodeScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.back.setOnClickListener { finish() }
        // 手电筒由相机控制，这里只切换图标状态
        binding.ivFlashlight.setOnClickListener { it.isSelected = !it.isSelected }
        binding.ivHelp.setOnClickListener {
            val guide = DialogQrcodeGuideBinding.inflate(layoutInflater)
            val dialog = AlertDialog.Builder(this).setView(guide.root).create()
            guide.okButton.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
        binding.tvWifiBind.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    override fun onResume() {
        super.onResume()
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        binding.tvBindDesc.setText(if (granted) StringResources.qrcode_has_camera_permission_tips else StringResources.qrcode_no_camera_permission_tips)
    }


    override fun onDestroy() {
        callback?.invoke(1, "")
        callback = null
        super.onDestroy()
    }
}
