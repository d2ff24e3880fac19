package com.peldelix.vms

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import com.peldelix.vms.databinding.LayoutDialogBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    @Test
    fun dialogLayoutInflatesThroughItsBindingInTheAppTheme() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Vms)
        val binding = LayoutDialogBinding.inflate(LayoutInflater.from(context))
        assertEquals(R.id.positive_btn, binding.positiveBtn.id)
    }
}
