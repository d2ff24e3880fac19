/*
 * Tints an image with a color resource using SRC_IN, so the color takes the shape of the
 * drawable's opaque pixels.
 */
package com.peldelix.vms.utils.extensions

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Build
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

fun AppCompatImageView.setTint(res: Int) {
    // Above API 21 a color filter is applied directly. On API 21 and lower the tint list and tint
    // mode are set through ImageViewCompat instead.
    if (Build.VERSION.SDK_INT > 21) {
        setColorFilter(ContextCompat.getColor(context, res), PorterDuff.Mode.SRC_IN)
    } else {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(context, res)))
        ImageViewCompat.setImageTintMode(this, PorterDuff.Mode.SRC_IN)
    }
}
