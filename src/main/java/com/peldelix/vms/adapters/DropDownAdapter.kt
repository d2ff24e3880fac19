package com.peldelix.vms.adapters

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter

/**
 * Adapter of the exposed drop-down fields: each item's toString() in the textViewResourceId view
 * of the resource layout (list_item_drop_down). Its filter keeps the whole list, so the popup shows
 * every item whatever text the field holds.
 */
class DropDownAdapter<T>(
    context: Context,
    resource: Int,
    textViewResourceId: Int,
    private val items: List<T>
) : ArrayAdapter<T>(context, resource, textViewResourceId, items) {

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) =
            FilterResults().apply { values = items; count = items.size }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) =
            notifyDataSetChanged()
    }
}
