package com.peldelix.vms.utils

import androidx.recyclerview.widget.DiffUtil
import com.peldelix.vms.data.ui.VmMessage

/** Diff of message lists: the same id is the same item; its content is compared with equals. */
class VmMessageDiffUtil : DiffUtil.ItemCallback<VmMessage>() {
    override fun areItemsTheSame(oldItem: VmMessage, newItem: VmMessage): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: VmMessage, newItem: VmMessage): Boolean = oldItem == newItem
}
