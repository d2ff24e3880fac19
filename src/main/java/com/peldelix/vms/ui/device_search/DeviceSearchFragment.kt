/*
 * Runs the device-search screen. It inflates the binding, wires the search button to the view
 * model, and hides the navigation view and the action bar. It then observes three view-model flows
 * through viewLifecycleOwner, so the observers stop when the view is destroyed. The app version
 * fills a label. An event carrying the Bluetooth connection mode opens the device list. A
 * navigate-up signal pops back to the home destination.
 */
package com.peldelix.vms.ui.device_search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import com.peldelix.vms.CONNECTION_MODE_BLUETOOTH
import com.peldelix.vms.R
import com.peldelix.vms.databinding.FragmentDeviceSearchBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class DeviceSearchFragment: Hilt_DeviceSearchFragment<DeviceSearchViewModel>() {

    override val viewModel: DeviceSearchViewModel by viewModels()

    /**
     * Casts the base-class _binding, which is null until onCreateView assigns it, so every use
     * below goes through safe calls.
     */
    override val binding: FragmentDeviceSearchBinding?
        get() = _binding as FragmentDeviceSearchBinding?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentDeviceSearchBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()
        binding?.buttonSearchForDevice?.setOnClickListener {
            viewModel.onSearchForDeviceClicked()
        }

        navView.visibility = View.GONE
    }

    override fun initViewModel() {
        super.initViewModel()
        // The version StateFlow starts at null until the view model's init fills it, so null is
        // skipped rather than blanking the label.
        viewModel.appVersion.asLiveData().observe(viewLifecycleOwner) { appVersion ->
            if (appVersion != null) {
                binding?.tvAppVersion?.text = appVersion
            }
        }
        // The view model emits here only after permissions, Bluetooth and location all pass, and
        // any other mode value is ignored.
        viewModel.shouldShowDeviceSelection.asLiveData().observe(viewLifecycleOwner) { connectionMode ->
            if (connectionMode == CONNECTION_MODE_BLUETOOTH) {
                launchDeviceList()
            }
        }

        viewModel.shouldNavigateUp.asLiveData().observe(viewLifecycleOwner) { shouldNavigateUp ->
            if (shouldNavigateUp) {
                // Passing false for inclusive pops everything above nav_home and leaves home
                // itself on top.
                navController.popBackStack(R.id.nav_home, false)
            }
        }
    }

    private fun launchDeviceList() {
        navController.navigate(R.id.nav_device_list, null)
    }

    override fun doHideActionBar(): Boolean {
        return true
    }


}
