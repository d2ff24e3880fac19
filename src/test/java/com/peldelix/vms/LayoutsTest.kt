/*
 * Inflates each layout through its view binding class, found by reflection, in the app theme.
 */
package com.peldelix.vms

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    /** activity_main and fragment_stats host fragments; their screens inflate them in other tests. */
    @Test
    fun everyLayoutInflatesThroughItsBindingInTheAppTheme() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Vms))
        val layouts = R.layout::class.java.fields.filter { it.name != "activity_main" && it.name != "fragment_stats" }
        // The two excluded layouts leave 38, so adding or removing a layout fails here first.
        assertEquals(38, layouts.size)
        for (layout in layouts) {
            // Snake case becomes the binding class name: tablayout_stats gives
            // TablayoutStatsBinding.
            val name = layout.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) } + "Binding"
            val inflate = Class.forName("com.peldelix.vms.databinding.$name").getMethod("inflate", LayoutInflater::class.java)
            val binding = inflate.invoke(null, inflater) as ViewBinding
            // Checks that the field's id maps back to its own name in the resources the inflated
            // root uses.
            assertEquals(layout.name, binding.root.resources.getResourceEntryName(layout.getInt(null)))
        }
    }
}
