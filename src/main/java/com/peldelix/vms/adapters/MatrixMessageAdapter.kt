/*
 * Shows message images in a RecyclerView, with one trailing "Add" cell while there are fewer
 * messages than a minimum. setData rebuilds the backing list, and each holder binds either a
 * message or the add cell depending on the item's type. The adapter and its holders share one
 * selected position. Tapping a message selects it and reports it to the listener, while tapping
 * the add cell clears the selection and reports the "Add" string. setClickable(false) turns off
 * both kinds of tap.
 */
package com.peldelix.vms.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peldelix.vms.MIN_NO_MESSAGE_COUNT
import com.peldelix.vms.R
import com.peldelix.vms.SELECTED_NOTHING
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.data.ui.VmMessage
import com.peldelix.vms.databinding.ListItemMessageMatrixBinding

class MatrixMessageAdapter(
    private val minNoMessageCount: Int = MIN_NO_MESSAGE_COUNT
): RecyclerView.Adapter<MatrixMessageAdapter.MatrixViewHolder>() {

    /**
     * Holds VmMessage items, plus at most one "Add" string at the end, which is why the element
     * type is Any.
     */
    private val mutableList = mutableListOf<Any>()
    /**
     * The highlighted position, or SELECTED_NOTHING; setData leaves it as it is.
     */
    private var selectedItemPosition = SELECTED_NOTHING
    private var isClickable = true
    fun setClickable(clickable: Boolean) { isClickable = clickable }

    fun setData(mutableList: List<VmMessage>) {
        this.mutableList.clear()
        this.mutableList.addAll(mutableList)
        // Example: with a minimum of 5 and 3 messages, the list holds 4 items (3 messages, then
        // "Add"); with 5 or more messages, no add cell is appended.
        if(mutableList.size < minNoMessageCount) {
            this.mutableList.add("Add")
        }
        // Every row is rebound because the whole list may have changed.
        notifyDataSetChanged()
    }

    /**
     * Redraws the previously selected row so its highlight is cleared, and the new one.
     */
    fun setSelectedItem(position: Int) {
        val prevItem = selectedItemPosition
        selectedItemPosition = position
        notifyItemChanged(prevItem)
        notifyItemChanged(position)
    }

    private var itemClickListener: ((item: Any, position: Int) -> Unit)? = null

    fun setItemClickListener(listener: (item: Any, position: Int) -> Unit) { itemClickListener = listener }

    inner class MatrixViewHolder(private val itemBinding: ListItemMessageMatrixBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(item: Any, position: Int) {
            with(itemBinding) {
                // Any item that is not a VmMessage, namely the "Add" string, is bound as the add
                // cell.
                val isNotAddButton = item is VmMessage
                // True hides the add button and shows the image; false does the reverse.
                hideAddImageButton(isNotAddButton)
                // Holders are recycled, so the highlight must be set on every bind.
                root.isSelected = selectedItemPosition == position
                if(isNotAddButton) {
                    image.setOnClickListener {
                        if(isClickable) {
                            // The position captured at bind time is what gets selected and
                            // reported.
                            updateItemSelected(position)
                            itemClickListener?.invoke(item, position)
                        }
                    }
                    // Clears any listener left from an earlier bind of this recycled holder as an
                    // add cell.
                    addImageButton.setOnClickListener { }
                    image.setBackgroundResource(
                        when ((item as VmMessage).color) {
                            VmColor.AMBER -> R.drawable.bg_list_item_select_message_image_view_amber
                            else -> R.drawable.bg_list_item_select_message_image_view_red
                        }
                    )
                    image.setImageBitmap(item.getBitmap(root.context))
                } else {
                    // Clears any message-tap listener left from an earlier bind of this recycled
                    // holder.
                    image.setOnClickListener { }
                    image.setImageBitmap(VmMessage().getBitmap(root.context))
                    addImageButton.setOnClickListener(
                        {
                            if(isClickable) {
                                // The selection is cleared rather than moved here, so the add cell
                                // is never highlighted.
                                updateItemSelected(SELECTED_NOTHING)
                                itemClickListener?.invoke(item, position)
                            }
                        }
                    )
                }
            }
        }

        private fun hideAddImageButton(isInvisible: Boolean) {
            with(itemBinding) {
                addImageButton.visibility =
                    if(isInvisible) View.INVISIBLE else View.VISIBLE
                image.visibility =
                    if(isInvisible) View.VISIBLE else View.INVISIBLE
            }

        }

        /**
         * Rebinds the previous row and the new one, so only one row stays highlighted.
         */
        private fun updateItemSelected(position: Int) {
            val prevItem = selectedItemPosition
            selectedItemPosition = position
            notifyItemChanged(prevItem)
            notifyItemChanged(selectedItemPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatrixViewHolder {
        val binding = ListItemMessageMatrixBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MatrixViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MatrixViewHolder, position: Int) =
        holder.bind(mutableList[position], position)

    override fun getItemCount(): Int = mutableList.size
}
