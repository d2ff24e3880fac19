/*
 * Gives fragments a shared base that ties each view to its view model of type VM and to the host
 * activity. onViewCreated sets the action bar, then calls initView and initViewModel.
 * initViewModel calls viewModel.init() and then subscribes to the view model's Bluetooth,
 * location, permission and message streams, each for as long as the view lives. Those streams open
 * system screens through result launchers, and OK or granted results go back to the view model.
 * Each dialog helper first hides a visible progress dialog, then shows an alert that cannot be
 * cancelled.
 */
package com.peldelix.vms.ui.base

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.peldelix.vms.R

abstract class BaseFragment<VM : BaseViewModel> : Fragment() {
    /**
     * Subclasses set this when they inflate their view. It is cleared in onDestroyView so the
     * fragment does not keep views after they are gone.
     */
    protected var _binding: ViewBinding? = null
    protected open val binding: ViewBinding? get() = _binding
    private var progressDialog: ProgressDialog? = null

    abstract val viewModel: VM

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs each time the view is destroyed, not only when the fragment is destroyed, so
        // final() pairs with the init() call in initViewModel for each view.
        viewModel.final()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The bar is shown when the hook returns false, which undoes a hide left by an earlier
        // fragment. A host that is not an AppCompatActivity is skipped.
        if (doHideActionBar()) {
            (requireActivity() as? AppCompatActivity)?.supportActionBar?.hide()
        } else {
            (requireActivity() as? AppCompatActivity)?.supportActionBar?.show()
        }

        // initView runs first so that views exist before any observer in initViewModel delivers a
        // value.
        initView()
        initViewModel()
    }

    /**
     * This is found on first use and then cached. The hard cast throws if the host's
     * nav_host_fragment_activity_main is not a NavHostFragment.
     */
    val navController: NavController by lazy {
        val navHostFragment = requireActivity().supportFragmentManager.findFragmentById(
            R.id.nav_host_fragment_activity_main
        ) as NavHostFragment
        navHostFragment.navController
    }

    /**
     * This is also cached on first use, and the hard cast throws if the view with id nav_view is
     * not a BottomNavigationView.
     */
    val navView: BottomNavigationView by lazy {
        requireActivity().findViewById<View>(R.id.nav_view) as BottomNavigationView
    }

    protected open fun doHideActionBar(): Boolean {
        return false
    }

    open fun initView() {
        // The callback is bound to the view's lifecycle, so back presses go to the view model only
        // while the view is started, and a recreated view adds the only callback.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.onBackPressed()
        }
    }

    open fun initViewModel() {
        viewModel.init()

        // If setting up a subscription throws, the exception is ignored, so the later
        // subscriptions are still set up.
        try {
            // The emitted value is ignored, so any emission opens the Bluetooth request.
            viewModel.enableBluetooth.asLiveData().observe(viewLifecycleOwner) {
                enableBluetooth()
            }
        } catch (_: Exception) {
        }

        try {
            // Only a true value leads to the prompt, and the location settings open only after the
            // user taps yes.
            viewModel.enableLocation.asLiveData().observe(viewLifecycleOwner) { needLoc ->
                if (needLoc) {
                    val msg = resources.getString(R.string.need_location_access)
                    showConfirmationDialog(msg, { _, _ -> enableLocation() }, null)
                }
            }
        } catch (_: Exception) {
        }

        try {
            viewModel.requestMultiplePermissions.asLiveData().observe(viewLifecycleOwner) { need ->
                if (need) multiplePermissionsLauncher.launch(BaseViewModel.PERMISSIONS)
            }
        } catch (_: Exception) {
        }

        try {
            // An Int is taken as a string resource id and a String as literal text. Other types
            // are dropped, and nothing is shown once the view is gone.
            viewModel.toast.asLiveData().observe(viewLifecycleOwner) { it ->
                view?.let { v ->
                    when (it) {
                        is Int -> Snackbar.make(v, it, Snackbar.LENGTH_LONG).show()
                        is String -> Snackbar.make(v, it, Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * The launchers are created as property initializers, so they are registered while the
     * fragment is built, before it is created, as the Activity Result API requires.
     */
    private val enableBluetoothResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.onBluetoothEnabled()
            }
        }

    private val enableLocationResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.onLocationEnabled()
            }
        }

    private val multiplePermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val allGranted = result.values.all { it == true }
            if (allGranted) {
                viewModel.onMultiplePermissionsGranted()
            }
        }

    @SuppressLint("MissingPermission")
    private fun enableBluetooth() {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        enableBluetoothResultLauncher.launch(intent)
    }

    @SuppressLint("MissingPermission")
    private fun enableLocation() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        enableLocationResultLauncher.launch(intent)
    }

    fun hideKeyboard() {
        // This does nothing while binding is null, that is, before a subclass sets it or after the
        // view is destroyed.
        binding?.let {
            val windowInsetsController =
                WindowCompat.getInsetsController(requireActivity().window, it.root)
            windowInsetsController?.hide(WindowInsetsCompat.Type.ime())
        }
    }

    open fun showConfirmationDialog(
        message: String?,
        posListener: DialogInterface.OnClickListener?,
        negListener: DialogInterface.OnClickListener?
    ) {
        // A null message is shown as empty text, and the button labels come from btn_yes and
        // btn_no.
        showConfirmationDialog(
            message ?: "",
            getString(R.string.btn_yes),
            getString(R.string.btn_no),
            posListener,
            negListener
        )
    }

    open fun showConfirmationDialog(
        message: String?,
        positiveButtonText: String,
        negativeButtonText: String,
        posListener: DialogInterface.OnClickListener?,
        negListener: DialogInterface.OnClickListener?
    ) {
        // The visible progress dialog is hidden so that the alert does not sit behind it.
        progressDialog?.let {
            if (it.isVisible) it.hide()
        }

        // Because the dialog cannot be cancelled, only its buttons close it, and a null listener
        // still closes it.
        val alertDialog = AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle(resources.getString(R.string.alert_confirmation))
            .setMessage(message)
            .setPositiveButton(positiveButtonText, posListener)
            .setNegativeButton(negativeButtonText, negListener)
            .create()

        alertDialog.show()
    }

    fun showConfirmationDialog(
        @StringRes resourceId: Int,
        posListener: DialogInterface.OnClickListener?,
        negListener: DialogInterface.OnClickListener?
    ) {
        // This resolves the resource id to text and then uses the default yes and no buttons.
        val message = resources.getString(resourceId)
        showConfirmationDialog(message, posListener, negListener)
    }

    fun showWarningDialog(
        message: String?,
        listener: DialogInterface.OnClickListener?
    ) {
        progressDialog?.let {
            if (it.isVisible) it.hide()
        }

        // This builds the same alert as the error dialog except for its title, with a single OK
        // button.
        val alertDialog = AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(resources.getString(R.string.alert_warning))
            .setMessage(message)
            .setPositiveButton(R.string.btn_ok, listener)
            .create()

        alertDialog.show()
    }

    fun showWarningDialog(
        @StringRes resourceId: Int,
        listener: DialogInterface.OnClickListener?
    ) {
        val message = resources.getString(resourceId)
        showWarningDialog(message, listener)
    }

    fun showErrorDialog(
        message: String?,
        listener: DialogInterface.OnClickListener?
    ) {
        progressDialog?.let {
            if (it.isVisible) it.hide()
        }

        val alertDialog = AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(resources.getString(R.string.alert_error))
            .setMessage(message)
            .setPositiveButton(R.string.btn_ok, listener)
            .create()

        alertDialog.show()
    }

    fun showErrorDialog(
        @StringRes resourceId: Int,
        listener: DialogInterface.OnClickListener?
    ) {
        val message = resources.getString(resourceId)
        showErrorDialog(message, listener)
    }
}
