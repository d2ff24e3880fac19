/*
 * initView registers the receiver and wires both adapters and the scan button. The receiver hands
 * found devices, bond changes and the end of discovery to the view model. initViewModel observes
 * four of the view model's flows: the two device lists with their empty labels, the scanning
 * state, and a flag that leads back. The receiver registered in initView is unregistered in
 * onDestroyView, so each view registers it once and drops it with the view.
 */
package com.peldelix.vms.ui.devices

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.navigation.NavOptions
import androidx.recyclerview.widget.LinearLayoutManager
import com.peldelix.vms.DEVICE_NAME
import com.peldelix.vms.R
import com.peldelix.vms.databinding.FragmentDeviceListBinding
import com.peldelix.vms.utils.extensions.parcelableExtra
import dagger.hilt.android.AndroidEntryPoint

/**
 * Paired VMS signs and the ones a scan finds; the picked one goes to a fresh home screen under
 * DEVICE_NAME.
 */
@AndroidEntryPoint
class DeviceListFragment : Hilt_DeviceListFragment<DeviceListViewModel>() {

    /**
     * With no owner given, viewModels() scopes the view model to this fragment and builds it
     * through the factory that the Hilt base class makes the default.
     */
    override val viewModel: DeviceListViewModel by viewModels()

    override val binding: FragmentDeviceListBinding?
        get() = _binding as FragmentDeviceListBinding?

    private val pairedAdapter = DeviceAdapter { onDeviceClicked(it) }
    /**
     * Both lists share one click handler, so a paired device and a newly found one open home in
     * the same way.
     */
    private val unpairedAdapter = DeviceAdapter { onDeviceClicked(it) }

    // Discovery results come as system broadcasts.
    private val discoveryReceiver = object : BroadcastReceiver() {
        // A null intent gives a null action, which matches no branch, so nothing happens.
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothDevice.ACTION_FOUND -> viewModel.deviceFound(intent.parcelableExtra(BluetoothDevice.EXTRA_DEVICE))
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> viewModel.bondStateChanged()
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> viewModel.discoveryFinished()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentDeviceListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered, so this relies on initView
     * having run for this view.
     */
    override fun onDestroyView() {
        requireContext().unregisterReceiver(discoveryReceiver)
        super.onDestroyView()
    }

    override fun initView() {
        super.initView()
        navView.visibility = View.GONE
        // The three actions here match the three branches of onReceive.
        requireContext().registerReceiver(discoveryReceiver, IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_FOUND)
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        })
        binding?.apply {
            pairedDevicesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            pairedDevicesRecyclerView.adapter = pairedAdapter
            unpairedDevicesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            unpairedDevicesRecyclerView.adapter = unpairedAdapter
            buttonScan.setOnClickListener { viewModel.onScanClicked() }
        }
    }

    override fun initViewModel() {
        super.initViewModel()
        // Observing on viewLifecycleOwner stops these updates once the view is destroyed.
        viewModel.pairedDevices.asLiveData().observe(viewLifecycleOwner) {
            pairedAdapter.submitList(it)
            // A null or empty list shows the empty label, and a list of two devices hides it.
            binding?.pairedDevicesNoAvailable?.isVisible = it.isNullOrEmpty()
        }
        viewModel.unpairedDevices.asLiveData().observe(viewLifecycleOwner) {
            unpairedAdapter.submitList(it)
            binding?.unpairedDevicesNoAvailable?.isVisible = it.isNullOrEmpty()
        }
        // While this is true the progress bar shows and the button is disabled, so the button
        // cannot start a second scan.
        viewModel.isScanning.asLiveData().observe(viewLifecycleOwner) {
            binding?.scanProgressBar?.isVisible = it
            binding?.buttonScan?.isEnabled = !it
        }
        // Only a true value navigates, and false does nothing.
        viewModel.shouldNavigateUp.asLiveData().observe(viewLifecycleOwner) {
            if (it) navController.navigateUp()
        }
    }

    /**
     * The BluetoothDevice itself goes into the bundle as a Parcelable under the DEVICE_NAME key.
     */
    private fun onDeviceClicked(device: BluetoothDevice) {
        // The old home screen is replaced, so the stack keeps a single home.
        navController.navigate(
            R.id.nav_home,
            bundleOf(DEVICE_NAME to device),
            NavOptions.Builder().setPopUpTo(R.id.nav_home, true).build()
        )
    }
}
