/*
 * View and TextView extensions for window insets, repeated taps and styled links. Edge-to-edge
 * padding comes from an insets listener. The multi-tap counter keeps its state in a view tag under
 * IdRes.tag_multi_click_detector. Link styling rebuilds the text with TouchableSpan spans built
 * from the given colours.
 */
package com.netease.uurouter.utils

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.netease.uurouter.IdRes
import com.netease.uurouter.widget.TouchableSpan

// Taps further apart than this start a new count.
private const val MULTI_CLICK_INTERVAL = 500L

/**
 * Lays the view out edge to edge: the status bar holder takes the status bar's height (without a
 * holder the view pads its top), and the view pads its bottom by the navigation bar.
 */
@JvmOverloads
fun View.adaptationEdgeToEdge(statusBarHolder: View? = null) {
    // Replaces any insets listener the view had. Padding is set rather than added, so any earlier
    // top or bottom padding is overwritten on each dispatch.
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        if (statusBarHolder != null) {
            statusBarHolder.updateLayoutParams { height = bars.top }
            v.updatePadding(bottom = bars.bottom)
        } else {
            v.updatePadding(top = bars.top, bottom = bars.bottom)
        }
        // The insets are returned unconsumed, so children still receive them.
        insets
    }
    // Asks for a fresh dispatch, so the listener runs even if insets were applied before it was
    // set.
    ViewCompat.requestApplyInsets(this)
}

/**
 * Runs the action once the view is tapped count times in a row.
 */
fun View.onMultipleClick(count: Int, action: () -> Unit) {
    // Replaces any click listener on the view; the tag keeps the count for each view across taps.
    setOnClickListener { v ->
        val data = v.getTag(IdRes.tag_multi_click_detector) as? MultiClickData
            ?: MultiClickData().also { v.setTag(IdRes.tag_multi_click_detector, it) }
        val now = System.currentTimeMillis()
        // The gap is measured from the previous tap, not from the first tap of a series. Taps at
        // 0, 400, 800 and 1200 ms count up to four, while a 600 ms pause starts the count again at
        // one.
        if (now - data.lastClickTime > MULTI_CLICK_INTERVAL) {
            data.clickCount = 0
        }
        data.clickCount = data.clickCount + 1
        data.lastClickTime = now
        if (data.clickCount >= count) {
            data.reset()
            action()
        }
    }
}

/**
 * Shows the text with its links in the given colours. Links written in the text open in what
 * handles them; a text without links is one link as a whole, which runs onClick.
 */
fun TextView.refreshLinkStyle(
    text: String,
    normalColor: Int,
    pressColor: Int,
    underline: Boolean = false,
    onClick: (() -> Unit)? = null,
    bold: Boolean = false
) {
    val spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    // Only the plain text is kept, which drops the parsed spans. The offsets stay the same, so the
    // URLSpan positions read from spanned still fit style.
    val style = SpannableString(spanned.toString())
    fun linkSpan(click: (View) -> Unit) = object : TouchableSpan(normalColor, pressColor) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = underline
            ds.isFakeBoldText = bold
        }

        override fun onClick(widget: View) = click(widget)
    }
    val urlSpans = spanned.getSpans(0, spanned.length, URLSpan::class.java)
    if (urlSpans.isEmpty()) {
        // With no links the whole text is one span, and a null onClick makes taps on it do
        // nothing.
        style.setSpan(linkSpan { onClick?.invoke() }, 0, style.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    for (urlSpan in urlSpans) {
        val span = linkSpan { v ->
            IntentUtils.startActivitySafely(v.context, Intent(Intent.ACTION_VIEW, Uri.parse(urlSpan.url)))
        }
        // Each link keeps its original range and flags, but opens its url through IntentUtils
        // instead of through the URLSpan's own handling.
        style.setSpan(span, spanned.getSpanStart(urlSpan), spanned.getSpanEnd(urlSpan), spanned.getSpanFlags(urlSpan))
    }
    setText(style, TextView.BufferType.SPANNABLE)
    // Without LinkMovementMethod the spans would not receive taps. The transparent highlight hides
    // the selection colour a tapped link would otherwise show.
    movementMethod = LinkMovementMethod.getInstance()
    highlightColor = Color.TRANSPARENT
}
