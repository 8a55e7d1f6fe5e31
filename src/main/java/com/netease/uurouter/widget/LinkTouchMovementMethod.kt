package com.netease.uurouter.widget

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

/**
 * LinkMovementMethod that marks the touched TouchableSpan as pressed while the finger is down, so
 * the link shows its pressed colour.
 */
object LinkTouchMovementMethod : LinkMovementMethod() {
    private var pressedSpan: TouchableSpan? = null

    private fun findSpan(widget: TextView, buffer: Spannable, event: MotionEvent): TouchableSpan? {
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val layout = widget.layout ?: return null
        val line = layout.getLineForVertical(y)
        val offset = layout.getOffsetForHorizontal(line, x.toFloat())
        return buffer.getSpans(offset, offset, TouchableSpan::class.java).firstOrNull()
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressedSpan = findSpan(widget, buffer, event)
                pressedSpan?.let {
                    it.setPressed(true)
                    Selection.setSelection(buffer, buffer.getSpanStart(it), buffer.getSpanEnd(it))
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val span = findSpan(widget, buffer, event)
                if (pressedSpan != null && span != pressedSpan) {
                    pressedSpan?.setPressed(false)
                    pressedSpan = null
                    Selection.removeSelection(buffer)
                }
            }
            else -> {
                pressedSpan?.setPressed(false)
                pressedSpan = null
                Selection.removeSelection(buffer)
            }
        }
        // The base class runs the span's onClick on ACTION_UP.
        val handled = super.onTouchEvent(widget, buffer, event)
        widget.invalidate()
        return handled
    }
}
