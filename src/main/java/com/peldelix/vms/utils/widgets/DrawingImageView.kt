/*
 * Image view that turns a long press into a drawing gesture: once armed, it sends each down and
 * move position to a registered listener and returns to normal touch handling when the finger
 * lifts.
 */
package com.peldelix.vms.utils.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class DrawingImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var onDrawListener: ((PointF) -> Unit)? = null

    fun setOnDrawListener(listener: (PointF) -> Unit) { onDrawListener = listener }
    /**
     * Set by the long-click listener and cleared on ACTION_UP; while it is true, touch events skip
     * the image view's default handling, and other actions such as cancel return false without
     * clearing it.
     */
    private var onDrawMode = false

    init {
        setOnLongClickListener {
            onDrawMode = true
            true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (onDrawMode) {
            // Keeps scrolling parents from taking over the gesture while points are being
            // reported.
            parent.requestDisallowInterceptTouchEvent(true)
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    onDrawListener?.invoke(PointF(event.x, event.y))
                }
                MotionEvent.ACTION_MOVE -> {
                    onDrawListener?.invoke(PointF(event.x, event.y))
                }
                MotionEvent.ACTION_UP -> {
                    onDrawMode = false
                    performClick()
                }
                else -> return false
            }
            true

        } else {
            super.onTouchEvent(event)
        }
    }
}
