/*
 * Turns text into clickable link spans for a TextView. The HTML form of applyLinkStyle parses the
 * source, copies its plain text and, through setLinkClickable, puts a TouchableSpan over each
 * parsed URLSpan range; the Regex form does the same for each match. setLinkText applies the HTML
 * form and installs LinkTouchMovementMethod so that touches reach the spans.
 */
package com.netease.uurouter.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.netease.uurouter.ColorRes
import com.netease.uurouter.activity.WebViewActivity
import com.netease.uurouter.widget.LinkTouchMovementMethod
import com.netease.uurouter.widget.TouchableSpan
import util.LinkUtils

private fun setLinkClickable(
    context: Context,
    style: SpannableStringBuilder,
    originStyle: SpannableStringBuilder,
    urlSpan: URLSpan,
    clickLink: (View, link: String) -> Unit
) {
    // The caller passes its HTML-derived builder as style and the plain-text copy as originStyle,
    // so the range and flags come from the first and the span is set on the second; both hold the
    // same characters, so the offsets match.
    val start = style.getSpanStart(urlSpan)
    val end = style.getSpanEnd(urlSpan)
    val flag = style.getSpanFlags(urlSpan)

    val normalColor = ContextCompat.getColor(context, ColorRes.link_normal)

    val pressColor = ContextCompat.getColor(context, ColorRes.link_press)
    val clickSpan = object : TouchableSpan(normalColor, pressColor) {
        override fun onClick(widget: View) {
            val link = urlSpan.url
            clickLink(widget, link)
        }
    }

    originStyle.setSpan(clickSpan, start, end, flag)
}

fun TextView.setLinkText(text: String) {
    setLinkText(text) { view: View, link: String ->
        if (LinkUtils.isValidLink(link)) {
            if (UUSchemeHandler.support(link)) {
                UUSchemeHandler.handle(view.context, link)
            } else {
                WebViewActivity.start(view.context, "", link)
            }
        }
    }
}

fun applyLinkStyle(
    context: Context,
    source: String,
    linkMatcher: Regex,
    clickListener: (View, link: String) -> Unit
): Spanned {
    val spannableString = SpannableString(source)
    linkMatcher.findAll(source).forEach {
        val normalColor = ContextCompat.getColor(context, ColorRes.link_normal)
        val pressColor = ContextCompat.getColor(context, ColorRes.link_press)
        val clickSpan = object : TouchableSpan(normalColor, pressColor) {
            override fun onClick(widget: View) {
                // Regex ranges are inclusive and span ends exclusive: a match at 4..6 gives the
                // substring and a span from 4 to 7.
                val link = source.substring(it.range.first, it.range.last + 1)
                clickListener(widget, link)
            }
        }
        spannableString.setSpan(
            clickSpan,
            it.range.first,
            it.range.last + 1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }
    return spannableString
}

/**
 * Without a listener, invalid links are ignored, and valid ones go to UUSchemeHandler when it
 * supports them, otherwise to WebViewActivity.
 */
@JvmOverloads
fun applyLinkStyle(
    context: Context,
    source: String,
    clickListener: (View, link: String) -> Unit = { view: View, link: String ->
        if (LinkUtils.isValidLink(link)) {
            if (UUSchemeHandler.support(link)) {
                UUSchemeHandler.handle(view.context, link)
            } else {
                WebViewActivity.start(view.context, "", link)
            }
        }
    }
): Spanned {
    val spanned = HtmlCompat.fromHtml(source, HtmlCompat.FROM_HTML_MODE_LEGACY)
    val originStyle = SpannableStringBuilder(spanned)
    // Built from toString, this copy drops every HTML span, so only the added click spans remain:
    // for <a href="x">go</a> now the text is "go now" with a span from 0 to 2.
    val style = SpannableStringBuilder(spanned.toString())
    for (urlSpan in originStyle.getSpans(0, spanned.length, URLSpan::class.java)) {
        setLinkClickable(context, originStyle, style, urlSpan, clickListener)
    }


    return style
}

fun TextView.setLinkText(text: String, clickListener: (View, link: String) -> Unit) {
    val linkStyle = applyLinkStyle(context, text, clickListener)
    this.setText(linkStyle, TextView.BufferType.SPANNABLE)
    movementMethod = LinkTouchMovementMethod
    // Alpha 00 makes the selection highlight fully transparent, so tapping a link draws no
    // highlight box.
    highlightColor = Color.parseColor("#00FFFFFF")
}
