/*
 * Runs a CameraX preview and decodes its frames for QR codes on one background thread, passing
 * matches to the main thread. In onCreate the React callback moves from a static slot into the
 * instance. On a configuration change it moves back to the slot, so a rotation keeps it. Camera
 * setup waits for onResume because permission may only be granted after the request made in
 * onCreate. The callback is answered at most once: either on a matching code or when the screen is
 * destroyed.
 */
package com.netease.uurouter.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.ImageProxy
import androidx.camera.view.LifecycleCameraController
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import analytics.AnalyticsReporter
import app.base.BaseActivity
import app.binding.DialogQrcodeGuideBinding
import app.binding.QrcodeScanBinding
import com.facebook.react.bridge.Callback
import com.google.zxing.BinaryBitmap
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.netease.uurouter.DrawableIds
import com.netease.uurouter.StringResources
import com.netease.uurouter.dialog.UUAlertDialog
import com.netease.uurouter.utils.PrefUtils
import java.util.concurrent.Executors

/**
 * Scans a box's QR code for the React page that asked. A code starting with one of the config's
 * bind URLs goes back through the page's callback as (0, text) and closes the screen; any other
 * code is reported and shown, and scanning goes on. Leaving without a result answers code 1 with
 * an empty text.
 */
class QrcodeScanActivity : BaseActivity() {

    companion object {
        /**
         * Holds the callback between start and onCreate and across a recreation; onCreate clears
         * it, so a later launch never reuses a stale one.
         */
        private var pendingCallback: Callback? = null

        fun start(activity: Activity, callback: Callback) {
            pendingCallback = callback
            activity.startActivity(Intent(activity, QrcodeScanActivity::class.java))
        }
    }

    private lateinit var binding: QrcodeScanBinding
    private var callback: Callback? = null
    private var camera: LifecycleCameraController? = null
    private var invalidDialog: UUAlertDialog? = null
    /**
     * With a single thread, frames are analysed one at a time, so the one reader field is never
     * used by two frames at once.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    private val reader = QRCodeReader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callback = pendingCallback
        pendingCallback = null
        binding = QrcodeScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.back.setOnClickListener { finish() }
        binding.ivFlashlight.setOnClickListener {
            // The icon's selected state is the torch state; before the camera exists only the icon
            // changes.
            it.isSelected = !it.isSelected
            binding.ivFlashlight.setImageResource(if (it.isSelected) DrawableIds.selector_flashlight_on else DrawableIds.selector_flashlight_off)
            camera?.enableTorch(it.isSelected)
        }
        binding.ivHelp.setOnClickListener {
            val guide = DialogQrcodeGuideBinding.inflate(layoutInflater)
            val dialog = AlertDialog.Builder(this).setView(guide.root).create()
            guide.okButton.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
        binding.tvWifiBind.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        // This only asks for permission; the grant is picked up in onResume, which runs again when
        // the permission dialog closes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0)
        }
    }

    override fun onResume() {
        super.onResume()
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        binding.tvBindDesc.setText(if (granted) StringResources.qrcode_has_camera_permission_tips else StringResources.qrcode_no_camera_permission_tips)
        // The null check means the camera is set up once; later resumes only refresh the hint
        // text.
        if (granted && camera == null) {
            camera = LifecycleCameraController(this).also {
                // Frames that decode to text are posted to the main thread; frames with no code
                // give null and are dropped.
                it.setImageAnalysisAnalyzer(analysisExecutor) { image -> decode(image)?.let { text -> runOnUiThread { onCode(text) } } }
                it.bindToLifecycle(this)
                binding.pvCameraImage.setController(it)
            }
        }
    }

    /**
     * image.use closes the frame once decoding ends, which lets CameraX deliver the next frame.
     */
    private fun decode(image: ImageProxy): String? = image.use {
        val bitmap = it.toBitmap()
        // Copies the frame into ARGB ints row by row, the layout RGBLuminanceSource reads; for
        // example, a 640x480 frame gives 307200 ints.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        try {
            reader.decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
    }

    private fun onCode(text: String) {
        // Frames keep arriving while the invalid-code dialog is open or the screen is closing;
        // they are ignored, so one bad code shows a single dialog.
        if (isFinishing || invalidDialog?.isShowing == true) return
        val bind = PrefUtils.getQRCodeUrlBind()
        val old = PrefUtils.getQRCodeUrlOld()
        // Empty prefixes are skipped, since startsWith with an empty prefix is true for any text
        // and would accept every code.
        if ((bind.isNotEmpty() && text.startsWith(bind)) || (old.isNotEmpty() && text.startsWith(old))) {
            // The callback is cleared after answering (0, text), so onDestroy does not also send
            // (1, "").
            callback?.invoke(0, text)
            callback = null
            finish()
            return
        }
        // An unmatched code keeps the camera running; while the dialog is showing, further results
        // are ignored.
        AnalyticsReporter.getInstance().reportQrcodeFail()
        invalidDialog = UUAlertDialog(this).setMessage(StringResources.qrcode_invalid)
            .appendText(StringResources.qrcode_invalid_desc)
            .setPositiveButton(StringResources.i_know_it, null)
            .also { it.show() }
    }

    override fun onDestroy() {
        // On rotation the callback goes back to the static slot for the new instance; on a real
        // exit an unanswered callback receives (1, "").
        if (isChangingConfigurations) pendingCallback = callback else callback?.invoke(1, "")
        callback = null
        // Stops the analysis thread once the screen is gone.
        analysisExecutor.shutdown()
        super.onDestroy()
    }
}
