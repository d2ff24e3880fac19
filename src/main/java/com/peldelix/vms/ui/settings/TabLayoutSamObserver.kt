package com.peldelix.vms.ui.settings

import androidx.lifecycle.Observer

internal class TabLayoutSamObserver(
    private val function: (Any?) -> Unit
) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean =
        other is TabLayoutSamObserver && function == other.function

    /**
     * The hash follows the wrapped function, keeping it consistent with equals in hash-based
     * collections.
     */
    override fun hashCode(): Int = function.hashCode()

}
