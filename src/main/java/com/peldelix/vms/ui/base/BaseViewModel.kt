/*
 * Serves as the base for screen view models, exposing one-shot UI requests (Bluetooth, location
 * and permission prompts, toasts, navigate-up, save dialog, save) as read-only shared flows backed
 * by protected mutable flows that subclasses and the base methods emit into. A separate state flow
 * holds whether Save is enabled, and it doubles as the "unsaved changes" flag. onSettingsChanged
 * sets that flag, onBackPressed reads it to choose between the save dialog and navigating up, and
 * the discard paths clear it. Application context and resources are looked up lazily through
 * MainApplication.instance.
 */
package com.peldelix.vms.ui.base

import android.Manifest
import android.content.Context
import android.content.res.Resources
import android.os.Build
import androidx.lifecycle.ViewModel
import com.peldelix.vms.MainApplication
import com.peldelix.vms.R
import com.peldelix.vms.data.Abortion
import com.peldelix.vms.utils.mutableEventFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class BaseViewModel : ViewModel() {

    // Context
    val appContext: Context? by lazy {
        MainApplication.instance?.applicationContext
    }
    val appResources: Resources? by lazy {
        MainApplication.instance?.resources
    }
    /**
     * The property already compiles to a JVM getter named getAppResources, so this function needs
     * a different JVM name to avoid a signature clash.
     */
    @JvmName("appResourcesOrNull")
    fun getAppResources(): Resources? = appResources

    // Events
    protected val _enableBluetooth = mutableEventFlow<Boolean>()
    val enableBluetooth = _enableBluetooth.asSharedFlow()
    protected val _enableLocation = mutableEventFlow<Boolean>()
    val enableLocation = _enableLocation.asSharedFlow()
    protected val _requestMultiplePermissions = mutableEventFlow<Boolean>()
    val requestMultiplePermissions = _requestMultiplePermissions.asSharedFlow()
    /**
     * Typed Any, so observers must check the payload type; onDiscardSettings emits a string
     * resource id (an Int) here.
     */
    protected val _toast = mutableEventFlow<Any>()
    val toast = _toast.asSharedFlow()

    // Menu
    protected val _shouldEnableSave = MutableStateFlow(false)
    val shouldEnableSave = _shouldEnableSave.asStateFlow()

    // Navigation
    protected val _shouldNavigateUp = mutableEventFlow<Boolean>()
    val shouldNavigateUp = _shouldNavigateUp.asSharedFlow()
    protected val _shouldShowSaveDialog = mutableEventFlow<Boolean>()
    val shouldShowSaveDialog = _shouldShowSaveDialog.asSharedFlow()
    protected var _shouldSave = mutableEventFlow<Boolean>()
    val shouldSave = _shouldSave.asSharedFlow()

    protected var abortion = Abortion.NONE

    open fun init() {}

    open fun onBluetoothEnabled() {}
    open fun onLocationEnabled() {}
    open fun onMultiplePermissionsGranted() {}

    /**
     * Settings
     */

    open fun onSettingsChanged() {
        _shouldEnableSave.value = true
    }

    fun onClearSettings() {
        _shouldEnableSave.value = false
    }

    /**
     * Clears the dirty flag before the toast, so a later back press navigates straight up.
     */
    fun onDiscardSettings() {
        onClearSettings()
        _toast.tryEmit(R.string.toast_changes_discarded)
    }

    open fun onSaveClicked() {
        _shouldSave.tryEmit(true)
    }

    /**
     * Discarding first leaves the flag false before the navigate-up event is sent.
     */
    open fun onDontSaveClicked() {
        onDiscardSettings()
        _shouldNavigateUp.tryEmit(true)
    }

    /**
     * Navigation
     */

    open fun final() {}

    /**
     * Example: after onSettingsChanged the flag is true, so a save dialog is requested; after
     * onClearSettings it is false, so navigate-up is emitted instead.
     */
    open fun onBackPressed() {
        when (_shouldEnableSave.value) {
            true -> _shouldShowSaveDialog.tryEmit(true)
            false -> _shouldNavigateUp.tryEmit(true)
        }
    }

    /**
     * App actions
     */

    fun enableBluetooth() {
        // Ask the observing UI to prompt user to enable bluetooth
        _enableBluetooth.tryEmit(true)
    }

    fun enableLocation() {
        // Ask the observing UI to prompt user to enable location services
        _enableLocation.tryEmit(true)
    }

    fun requestMultiplePermissions() {
        // Ask the observing UI to request multiple permissions for Bluetooth and Location usage
        _requestMultiplePermissions.tryEmit(true)
    }

    companion object {

        /**
         * Chosen once, when the companion initialises. API 33+ adds POST_NOTIFICATIONS to the API
         * 31+ scan/connect set, while older levels use the legacy BLUETOOTH and BLUETOOTH_ADMIN
         * pair; fine location is in every set.
         */
        val PERMISSIONS: Array<String> =
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS
                )

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )

                else -> arrayOf(
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
    }
}
