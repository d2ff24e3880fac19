/*
 * Lists VmMessage rows for single selection, marking the row at selectedItemPosition as selected
 * and reporting taps to the listener given at construction. A tap moves the selection, redraws the
 * old and new rows so their selected state updates, then passes the message and new position to
 * the listener. Each row also shows the name, the slot formatted through a string resource, and
 * the image on a background chosen by color.
 */
package com.peldelix.vms.ui.select_message

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peldelix.vms.R
import com.peldelix.vms.SELECTED_NOTHING
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.data.ui.VmMessage
import com.peldelix.vms.databinding.ListItemSelectMessageBinding
import com.peldelix.vms.utils.VmMessageDiffUtil

/**
 * Starts at SELECTED_NOTHING unless a position is passed in, and afterwards changes only when a
 * row is tapped.
 */
class SelectMessageAdapter(private var selectedItemPosition: Int = SELECTED_NOTHING, private val listener: (VmMessage, Int) -> Unit) : ListAdapter<VmMessage, SelectMessageAdapter.MessageViewHolder>(VmMessageDiffUtil()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val binding = ListItemSelectMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MessageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    inner class MessageViewHolder(private val binding: ListItemSelectMessageBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(content: VmMessage, position: Int) {
            with(binding) {
                root.isSelected = selectedItemPosition == position

                imageView.apply {
                    setBackgroundResource(
                        when (content.color) {
                            VmColor.AMBER -> R.drawable.bg_list_item_select_message_image_view_amber
                            else -> R.drawable.bg_list_item_select_message_image_view_red
                        }
                    )
                    setImageBitmap(content.getBitmap(root.context))
                }

                root.setOnClickListener {
                    val oldPos = selectedItemPosition
                    // Reads the holder's current position rather than the bound one, so the
                    // selection matches where the row now sits.
                    selectedItemPosition = bindingAdapterPosition
                    notifyItemChanged(oldPos)
                    notifyItemChanged(selectedItemPosition)
                    listener.invoke(content, selectedItemPosition)
                }

                message.text = content.name
                matrixSlot.text = String.format(binding.root.context.getString(R.string.matrix_slot), content.slot)

            }
        }
    }


}
