/*
 * Shows a list of VmMessage rows, each with a bitmap image and an editable name, and passes user
 * actions to callbacks set from outside. Tapping the image reports the item and the position it
 * was bound at. Every edit of the name reports the full new text with that same position.
 * VmMessageDiffUtil decides which rows change on a new list, while item ids and view types are
 * both just the row position.
 */
package com.peldelix.vms.ui.messages

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peldelix.vms.data.ui.VmMessage
import com.peldelix.vms.databinding.ListItemCustomMessageBinding
import com.peldelix.vms.utils.VmMessageDiffUtil

class CustomMessageAdapter: ListAdapter<VmMessage, CustomMessageAdapter.MessageViewHolder>(VmMessageDiffUtil()) {

    /**
     * Receives the edited name text and the row position captured when the row was bound.
     */
    private var onCustomMessageNameChangeListener: ((String, Int) -> Unit)? = null
    fun setOnCustomMessageNameChangeListener(listener: (String, Int) -> Unit) { onCustomMessageNameChangeListener = listener }
    private var onCustomMessageClickedListener: ((VmMessage, Int) -> Unit)? = null
    fun setOnCustomMessageClickedListener(listener: (VmMessage, Int) -> Unit) { onCustomMessageClickedListener = listener }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val binding = ListItemCustomMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MessageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun getItemCount() = currentList.size

    /**
     * The id follows the position, so an item that moves in the list gets a different id.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Giving each position its own view type means RecyclerView only reuses a holder for the same
     * position.
     */
    override fun getItemViewType(position: Int) = position


    inner class MessageViewHolder(private val binding: ListItemCustomMessageBinding): RecyclerView.ViewHolder(binding.root) {

        /**
         * Both callbacks capture this position at bind time, not the holder's current adapter
         * position.
         */
        fun bind(item: VmMessage, position: Int) {
            with(binding) {
                imageView.apply {
                    setImageBitmap(item.getBitmap(root.context))
                    setOnClickListener {
                        onCustomMessageClickedListener?.invoke(item, position)
                    }
                }

                messageName.apply {
                    // A rebound row drops its earlier watcher first, so setText reaches none.
                    (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
                    setText(item.name)
                    // The watcher is stored in the tag, where the removal above finds it on the
                    // next bind.
                    tag = object : TextWatcher{
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(s: Editable?) {
                            onCustomMessageNameChangeListener?.invoke(s.toString(), position)
                        }
                    }.also { addTextChangedListener(it) }
                }
            }
        }

    }

}
