/*
 * Shows Bluetooth devices as RecyclerView rows, each with a title and a paired or unpaired icon,
 * and passes a tap on the title to the callback given to the constructor. Lists reach the adapter
 * through ListAdapter's submitList. BluetoothDeviceDiffUtil lets the adapter diff each new list
 * against the old one, matching rows by hardware address.
 */
package com.peldelix.vms.ui.devices

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.peldelix.vms.R
import com.peldelix.vms.databinding.ListItemDeviceBinding

class DeviceAdapter(
    private val onItemClick: (BluetoothDevice) -> Unit
) : ListAdapter<BluetoothDevice, DeviceAdapter.BluetoothDeviceViewHolder>(BluetoothDeviceDiffUtil()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BluetoothDeviceViewHolder {
        val binding = ListItemDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BluetoothDeviceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BluetoothDeviceViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class BluetoothDeviceViewHolder(
        private val binding: ListItemDeviceBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(device: BluetoothDevice) {
            with(binding) {

                @SuppressLint("MissingPermission")
                val name = device.name ?: itemView.resources.getString(R.string.no_name)
                val address = device.address ?: ""
                // The title format takes three arguments, and the third is always passed as an
                // empty string.
                deviceTitle.text = itemView.resources.getString(R.string.device_title, name, address, "")
                deviceTitle.setOnClickListener {
                    onItemClick.invoke(device)
                }

                // Only BOND_BONDED counts as paired, so a device that is still bonding shows the
                // unpaired icon.
                if (device.bondState == BluetoothDevice.BOND_BONDED) {
                    bluetoothImage.setImageResource(R.drawable.ic_bluetooth_paired)
                } else {
                    bluetoothImage.setImageResource(R.drawable.ic_bluetooth_unpaired)
                }
            }
        }
    }

    class BluetoothDeviceDiffUtil : DiffUtil.ItemCallback<BluetoothDevice>() {

        override fun areItemsTheSame(oldItem: BluetoothDevice, newItem: BluetoothDevice): Boolean {
            // Rows are matched by address, so a device that comes back with a new name keeps its
            // row and is rebound rather than replaced.
            return oldItem.address == newItem.address
        }

        override fun areContentsTheSame(oldItem: BluetoothDevice, newItem: BluetoothDevice): Boolean {
            // Contents are compared with BluetoothDevice's own equals.
            return oldItem == newItem
        }
    }
}
