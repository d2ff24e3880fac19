package com.peldelix.vms.utils

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View

/**
 * Auto-repeat for a held button: a press clicks the view once, then again after initialInterval
 * and every normalInterval ms until release. The view's own click listener does the work.
 */
class RepeatListener(
    private val initialInterval: Long = 400,
    private val normalInterval: Long = 100
) : View.OnTouchListener {

    private val handler = Handler(Looper.getMainLooper())
    private var touchedView: View? = null

    private val repeat = object : Runnable {
        override fun run() {
            touchedView?.takeIf { it.isEnabled }?.let {
                handler.postDelayed(this, normalInterval)
                it.performClick()
            }
        }
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                handler.removeCallbacks(repeat)
                handler.postDelayed(repeat, initialInterval)
                touchedView = view
                view.isPressed = true
                view.performClick()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(repeat)
                touchedView?.isPressed = false
                touchedView = null
            }
            else -> return false
        }
        return true
    }
}
