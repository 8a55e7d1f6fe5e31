/*
 * Drives a capture through UUBoxPcapUtils and shows each phase in the dialog. start begins
 * capturing and shows one live size line per capture name, stop packs the files and reports
 * success or failure, and showShare turns the operator button into the share action. The operator
 * button is reused: it holds stop while capturing and share afterwards, and each phase replaces
 * its text and listener.
 */
package com.netease.uurouter.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.view.isVisible
import app.binding.DialogUuboxPcapBinding
import com.netease.uurouter.StyleResources
import com.netease.uurouter.utils.UUBoxPcapUtils

/**
 * Hidden capture tool: captures the box's interfaces into files, zips them when stopped, and
 * shares the zip. A zip made within the last hour can still be shared when the dialog opens.
 */
class UUPcapBoxDialog(context: Context) : BaseDialog(context, StyleResources.Widget_AppTheme_SystemDialog) {
	private val binding = DialogUuboxPcapBinding.inflate(LayoutInflater.from(context))
	/**
	 * One line per capture name, so repeated size updates for a name rewrite the same line instead
	 * of adding new ones.
	 */
	private val rows = HashMap<String, TextView>()

	init {
		setContentView(binding.root)
		UUBoxPcapUtils.cleanAllPcap(context)
		binding.titleView.text = "盒子抓包"
		binding.routerIpEdit.hint = "路由器IP（可不填）"
		binding.negativeButton.text = "关闭"
		binding.negativeButton.setOnClickListener { dismiss() }
		binding.positiveButton.text = "开始抓包"
		binding.positiveButton.setOnClickListener { start() }
		showShare(UUBoxPcapUtils.hasPcapZipFile(context))
	}

	private fun start() {
		// Clears the lines from an earlier run so a restart lists only the new capture.
		rows.clear()
		binding.rectLayout.removeAllViews()
		binding.positiveButton.isVisible = false
		binding.operatorButton.isVisible = true
		binding.operatorButton.text = "停止并打包"
		binding.operatorButton.setOnClickListener { stop() }
		binding.messageView.text = "抓包中…"
		// The router IP is optional; an empty field passes an empty string.
		UUBoxPcapUtils.startAllPcap(binding.routerIpEdit.text.toString().trim(), { name, size ->
			val row = rows.getOrPut(name) { TextView(context).also { binding.rectLayout.addView(it) } }
			row.text = "$name: $size"
		}, {
			binding.messageView.text = "抓包失败，请确认已连接盒子WiFi"
			binding.operatorButton.isVisible = false
			binding.positiveButton.isVisible = true
		})
	}

	private fun stop() {
		binding.operatorButton.isVisible = false
		binding.messageView.text = "正在打包…"
		UUBoxPcapUtils.stopDownload(context) { ok ->
			binding.messageView.text = if (ok) "打包完成" else "打包失败"
			binding.positiveButton.isVisible = true
			// The share button appears only when packing succeeded.
			showShare(ok)
		}
	}

	private fun showShare(hasZip: Boolean) {
		binding.operatorButton.isVisible = hasZip
		binding.operatorButton.text = "分享抓包文件"
		binding.operatorButton.setOnClickListener { UUBoxPcapUtils.sharePcapFile(context) }
	}
}
