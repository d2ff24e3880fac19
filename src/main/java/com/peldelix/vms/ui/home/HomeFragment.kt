/*
 * Shows a picked Bluetooth sign's name, address, connection state, device info and GPS position.
 * It lets the user connect, disconnect, open the position in a map app, and reach login, logout
 * and device search from the options menu. initView sets fixed headings, click handlers, the bond
 * broadcast receiver and the menu provider. initViewModel passes the picked device to the view
 * model and binds each of its flows to views through LiveData tied to the view lifecycle. The view
 * model holds the state; the fragment only renders it and forwards clicks and bond broadcasts, and
 * each connection state update rebuilds the options menu.
 */
package com.peldelix.vms.ui.home

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import com.peldelix.vms.CONNECTION_STATE_CONNECTED
import com.peldelix.vms.CONNECTION_STATE_CONNECTING
import com.peldelix.vms.DEVICE_NAME
import com.peldelix.vms.R
import com.peldelix.vms.data.SignMode
import com.peldelix.vms.databinding.FragmentHomeBinding
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.isEmpty
import com.peldelix.vms.utils.extensions.nmeaToLatLng
import com.peldelix.vms.utils.extensions.parcelable
import com.peldelix.vms.utils.extensions.parcelableExtra
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

/**
 * Kept as a float but only used as toInt() in the geo URI, so the map gets z=7.
 */
private const val MAP_DEFAULT_ZOOM = 7f

/**
 * Home screen: the picked sign (passed by the device list under DEVICE_NAME), its connection and
 * the device info the view model reads from it.
 */
@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment<HomeViewModel>() {

    /**
     * Scoped to this fragment, so the view model outlives view recreation and keeps its state
     * while the view is rebuilt.
     */
    override val viewModel: HomeViewModel by viewModels()

    override val binding: FragmentHomeBinding?
        get() = _binding as FragmentHomeBinding?

    // Pairing requests and bond changes are system broadcasts; the view model answers them.
    private val bondReceiver = object : BroadcastReceiver() {
        // Pairing requests go to the view model for any device, with the variant defaulting to
        // BluetoothDevice.ERROR when missing.
        override fun onReceive(context: Context?, intent: Intent?) {
            val device = intent?.parcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            when (intent?.action) {
                BluetoothDevice.ACTION_PAIRING_REQUEST -> viewModel.devicePairingRequest(
                    device, intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR)
                )

                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    // Bond changes of other devices are ignored; the address is matched
                    // case-insensitively against the second element of the current device pair.
                    if (device == null || !device.address.equals(viewModel.device.value?.second, true)) return
                    val state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)
                    val prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR)
                    // Only two transitions count: reaching BONDED is success, and NONE straight
                    // after BONDING is failure. For example, BONDED to NONE on unpairing triggers
                    // neither.
                    if (state == BluetoothDevice.BOND_BONDED) viewModel.deviceBondingSucceeded()
                    else if (state == BluetoothDevice.BOND_NONE && prevState == BluetoothDevice.BOND_BONDING) viewModel.deviceBondingFailed()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Pairs with the registration in initView; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two must stay matched.
        requireContext().unregisterReceiver(bondReceiver)
        super.onDestroyView()
    }

    override fun initView() {
        super.initView()
        navView.visibility = View.VISIBLE
        requireContext().registerReceiver(bondReceiver, IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        })
        binding?.apply {
            model.tvHeading.setText(R.string.label_model)
            serialNumber.tvHeading.setText(R.string.label_serial_number)
            firmwareVersion.tvHeading.setText(R.string.label_firmware_version)
            batteryStatus.tvHeading.setText(R.string.label_battery_status)
            signMode.tvHeading.setText(R.string.label_sign_mode)
            tvGsmStatus.setText(R.string.gsm_module_disabled)
            btnConnect.setOnClickListener { viewModel.onConnectClicked() }
            btnDisconnect.setOnClickListener { viewModel.onDisconnectClicked() }
            btnDeviceLocation.setOnClickListener { openDeviceLocation() }
        }
        // Tied to viewLifecycleOwner at RESUMED, so the items are shown only while this view is
        // resumed and removed with the view.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // Rebuilt on each invalidateOptionsMenu, so the items follow the login and
                // connection state.
                menuInflater.inflate(R.menu.main_screen_menu, menu)
                menu.findItem(R.id.menu_login)?.isVisible = !viewModel.isUserAuthenticated
                menu.findItem(R.id.menu_logout)?.isVisible = viewModel.isUserAuthenticated
                menu.setGroupVisible(R.id.menu_group_search_for_device, viewModel.isSearchForDeviceVisible)
                // versionName can be null, which leaves the label as "Version " with an empty
                // suffix.
                val version = requireContext().run { packageManager.getPackageInfo(packageName, 0).versionName } ?: ""
                menu.findItem(R.id.menu_version)?.title = "${getString(R.string.version)} $version"
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.menu_login -> navController.navigate(R.id.nav_login)
                    R.id.menu_logout -> {
                        viewModel.logout()
                        // Rebuilds the menu so login replaces logout right away.
                        requireActivity().invalidateOptionsMenu()
                    }
                    R.id.search_for_device -> navController.navigate(R.id.nav_search_for_device)
                    else -> return false
                }
                return true
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun initViewModel() {
        super.initViewModel()
        // Observers and polling are dropped with the view (final), so each new view starts them
        // again, with the device picked on the device list if there is one.
        viewModel.init(arguments?.parcelable<BluetoothDevice>(DEVICE_NAME))

        viewModel.device.asLiveData().observe(viewLifecycleOwner) {
            binding?.tvDeviceName?.text = it?.first
            binding?.tvDeviceAddress?.text = it?.second
        }
        viewModel.connectionStateResp.asLiveData().observe(viewLifecycleOwner) { state ->
            when (state) {
                is State.Success -> showConnectionState(state.data)
                is State.Warning -> showWarningDialog(state.message, null)
                is State.Error -> binding?.tvConnectedStatus?.setText(state.arg)
                else -> {}
            }
            // Runs after every connection state, so the login and device-search items are
            // recomputed from the view model each time.
            requireActivity().invalidateOptionsMenu()
        }
        viewModel.model.asLiveData().observe(viewLifecycleOwner) { binding?.model?.tvValue?.text = it }
        viewModel.serial.asLiveData().observe(viewLifecycleOwner) { binding?.serialNumber?.tvValue?.text = it }
        viewModel.version.asLiveData().observe(viewLifecycleOwner) {
            binding?.firmwareVersion?.tvValue?.text = it
            // isGSMEnabled is a plain property, read only when a version value arrives, so the GSM
            // note updates just then.
            binding?.tvGsmStatus?.isVisible = !viewModel.isGSMEnabled
        }
        viewModel.batteryStatus.asLiveData().observe(viewLifecycleOwner) { status ->
            binding?.batteryStatus?.apply {
                // Null clears the text; 85 becomes "85 %", where %% is a literal percent sign.
                tvValue.text = status?.let { String.format(Locale.getDefault(), "%d %%", it) }
                tvIcon.isVisible = status != null
                // Maps 0..100 to icon 0..5 in steps of 20, centred on multiples of 20: 9 gives
                // 19/20=0, 10 gives 1, 50 gives 3, 90 and 100 give 5. Null uses index 0, but the
                // icon is hidden then.
                tvIcon.setImageResource(batteryIcons[((status ?: 0).coerceIn(0, 100) + 10) / 20])
            }
        }
        viewModel.signMode.asLiveData().observe(viewLifecycleOwner) { mode ->
            binding?.signMode?.apply {
                // Indexed by ordinal, so the sign_modes array must list entries in SignMode
                // declaration order.
                tvValue.text = resources.getStringArray(R.array.sign_modes)[mode.ordinal]
                when (mode) {
                    SignMode.STEALTH -> tvIcon.setImageResource(R.drawable.ic_sign_mode_stealth)
                    SignMode.SPEED_AND_MESSAGE -> tvIcon.setImageResource(R.drawable.ic_sign_mode_speed_message)
                    SignMode.MESSAGE -> tvIcon.setImageResource(R.drawable.ic_sign_mode_message)
                    SignMode.UNKNOWN -> tvIcon.setImageDrawable(null)
                }
            }
        }
        viewModel.gpsPos.asLiveData().observe(viewLifecycleOwner) { pos ->
            viewModel.deviceLatLng = pos?.nmeaToLatLng() ?: viewModel.deviceLatLng
            // The raw NMEA string is shown as is; null or empty shows the waiting text.
            binding?.tvLocationDetails?.text = if (pos.isNullOrEmpty()) getString(R.string.getting_location_ellipsis) else pos
            binding?.btnDeviceLocation?.isEnabled = !viewModel.deviceLatLng.isEmpty()
        }
        // Back on the home screen leaves the app.
        viewModel.shouldNavigateUp.asLiveData().observe(viewLifecycleOwner) {
            if (it) requireActivity().finish()
        }
    }

    private fun showConnectionState(connectionState: Int) {
        binding?.apply {
            tvConnectedStatus.setText(
                when (connectionState) {
                    CONNECTION_STATE_CONNECTED -> R.string.connected_to
                    CONNECTION_STATE_CONNECTING -> R.string.connecting_ellipsis
                    else -> R.string.not_connected
                }
            )
            // Connect is offered while idle; disconnect also stops a connection in progress.
            btnConnect.isVisible = connectionState != CONNECTION_STATE_CONNECTED && connectionState != CONNECTION_STATE_CONNECTING
            // Always the opposite of connect, so exactly one of the two buttons is visible.
            btnDisconnect.isVisible = !btnConnect.isVisible
            // Device info and location appear only once fully connected, not while connecting.
            groupDeviceInfo.isVisible = connectionState == CONNECTION_STATE_CONNECTED
            groupLocation.isVisible = connectionState == CONNECTION_STATE_CONNECTED
        }
    }

    private fun openDeviceLocation() {
        val latLng = viewModel.deviceLatLng
        if (latLng.isEmpty()) return
        // Locale.US keeps a dot as the decimal separator whatever the user locale. For example,
        // 51.5 and -0.12 give "geo:51.500000,-0.120000?z=7&q=51.500000,-0.120000"; q repeats the
        // point so the map drops a pin.
        val geo = String.format(
            Locale.US, "geo:%1\$f,%2\$f?z=%3\$d&q=%1\$f,%2\$f",
            latLng.latitude, latLng.longitude, MAP_DEFAULT_ZOOM.toInt()
        )
        // If no app handles the geo URI, startActivity throws and the click just does nothing.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(geo))) }
    }

    companion object {
        /**
         * Six icons, indexed 0..5 by the battery formula above.
         */
        private val batteryIcons = intArrayOf(
            R.drawable.ic_battery_0, R.drawable.ic_battery_1, R.drawable.ic_battery_2,
            R.drawable.ic_battery_3, R.drawable.ic_battery_4, R.drawable.ic_battery_5
        )
    }
}
