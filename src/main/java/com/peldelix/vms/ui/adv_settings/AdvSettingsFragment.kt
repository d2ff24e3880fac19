/*
 * Displays and edits a device's advanced settings: LED brightness range, detection range, LED and
 * strobe flashing speeds, strobe series length and detection mode. Edits made on the sliders and
 * dropdowns are passed to AdvSettingsViewModel. The fragment observes the view model's flows as
 * LiveData to render loaded settings, show errors, enable the save button, ask for confirmation
 * and navigate away. The shouldEnableSave value drives both the save button and the
 * bottom-navigation check. initView wires the listeners and the toolbar home action, and
 * initViewModel subscribes to the view model.
 */
package com.peldelix.vms.ui.adv_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import com.peldelix.vms.R
import com.peldelix.vms.data.ui.VmAdvSettings
import com.peldelix.vms.databinding.FragmentAdvSettingsBinding
import com.peldelix.vms.utils.BottomNavViewSelectionIndicator
import com.peldelix.vms.utils.ConditionalNavigationListener
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.showWarningDialog
import com.peldelix.vms.utils.widgets.DropDownCustomType
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AdvSettingsFragment: Hilt_AdvSettingsFragment<AdvSettingsViewModel>(), BottomNavViewSelectionIndicator {

    /**
     * viewModels() scopes this view model to the fragment, so it survives configuration changes
     * but not the fragment itself.
     */
    override val viewModel: AdvSettingsViewModel by viewModels()

    /**
     * This is the base class's shared _binding cast to this screen's type. It is null until
     * onCreateView assigns it, so every access below uses safe calls.
     */
    override val binding: FragmentAdvSettingsBinding?
        get() = _binding as FragmentAdvSettingsBinding?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAdvSettingsBinding.inflate(inflater,container,false)
        return binding?.root
    }

    override fun initView() {
        super.initView()
        // Hides the base class's navView while this screen is set up.
        navView.visibility = View.GONE
        binding?.apply {
            // Both slider listeners forward a value only while the widget's isUserChange is true.
            // The dropdown listeners below have no such check and forward every change.
            tvBrightnessVariations.setRangeSliderValueListener { minValue, maxValue ->
                if(tvBrightnessVariations.isUserChange) {
                    viewModel.setLedsBrightnessVariation(minValue,maxValue)
                }
            }
            tvDetectionRange.setSliderValueListener { value ->
                if(tvDetectionRange.isUserChange) {
                    viewModel.setDetectionRange(value)
                }
            }
            ledFlashingSpeed.setOnChangeListener {
                viewModel.setLedFlashingSpeed(it)
            }
            strobeFlashingSpeed.setOnChangeListener {
                viewModel.setStrobeFlashingSpeed(it)
            }
            strobeSeriesLength.setOnChangeListenerForStrobe {
                viewModel.setStrobeSeriesLength(it)
            }
            tvDetectionMode.setOnChangeListenerForDetectionMode {
                viewModel.setDetectionMode(it)
            }
            saveBtn.setOnClickListener { viewModel.saveAdvSettings() }
        }
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {

            // Only the home (up) item is consumed and routed to viewModel.onBackPressed. Returning
            // false leaves other items to other providers. Because the provider is registered with
            // viewLifecycleOwner at RESUMED, it is active only while the view is resumed.
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
               return when (menuItem.itemId) {
                    android.R.id.home -> {
                        viewModel.onBackPressed()
                        true
                    }
                    else -> false
                }
            }
            // Adds no items; the provider exists only to catch home selections.
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            }
        },
            this.viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun initViewModel() {
        super.initViewModel()
        // An Error with a null or empty message shows it.arg instead. Both dialogs report
        // dismissal through onAdvSettingsErrorOkClicked. Loading, Uploading and any other state
        // change nothing on screen.
        viewModel.advSettings.asLiveData().observe(viewLifecycleOwner,{
            when(it)  {
                is State.Error -> {

                    if(it.message.isNullOrEmpty()) {
                        showErrorDialog(it.arg) { _, _ ->
                            viewModel.onAdvSettingsErrorOkClicked()
                        }
                    } else {
                        showErrorDialog(it.message) { _, _ ->
                            viewModel.onAdvSettingsErrorOkClicked()
                        }
                    }

                }
                is State.Loading -> {

                }
                is State.Success -> {
                    bindData(it.data)
                }

                is State.Uploading -> {}
                else -> {}
            }
        })

        // Every emission opens the dialog, whatever value it carries.
        viewModel.shouldShowSaveDialog.asLiveData().observe(viewLifecycleOwner,{
            // "No, stay" only dismisses; only "Yes, cancel" (don't save) reports back to the view
            // model.
            requireContext().showWarningDialog(getString(R.string.message_settings_confirmation), {
            }, {
                // Don't Save Clicked
                viewModel.onDontSaveClicked()
            })
        })

        // The save button is enabled exactly while the view model reports true.
        viewModel.shouldEnableSave.asLiveData().observe(viewLifecycleOwner,{
            binding?.apply {
                saveBtn.isEnabled = it
            }
        })

        // False emissions are ignored. True pops this screen, then asks the activity to open
        // nav_home, but only if the activity implements ConditionalNavigationListener.
        viewModel.shouldNavigateUp.asLiveData().observe(viewLifecycleOwner,{
            if(it){
                navController.popBackStack()
                (requireActivity() as? ConditionalNavigationListener)?.navigateTo(R.id.nav_home)
            }
        })
    }

    /**
     * Each dropdown is selected by the enum's ordinal, so constant order must match item order for
     * that DropDownCustomType. For example, an ordinal of 2 selects the third item.
     */
    private fun bindData(advSettings: VmAdvSettings) {
        binding?.apply {
            tvBrightnessVariations.apply {
                setValueFromTo(10, 100)
                setValues(advSettings.minLedBrightness, advSettings.maxLedBrightness)
            }
            tvDetectionRange.apply {
                setValueFromTo(10, 100)
                setValue(advSettings.detectionRange)
            }
            ledFlashingSpeed.setSelectedPosition(DropDownCustomType.FLASHING_SPEED,advSettings.ledFlashingSpeed.ordinal)
            tvDetectionMode.setSelectedPosition(DropDownCustomType.DETECTION_MODE,advSettings.detectionMode.ordinal)
            strobeFlashingSpeed.setSelectedPosition(DropDownCustomType.FLASHING_SPEED,advSettings.strobeFlashingSpeed.ordinal)
            strobeSeriesLength.setSelectedPosition(DropDownCustomType.STROBE_RANGE,advSettings.strobeSeriesLength.ordinal)
        }

    }
    /**
     * When save is enabled, the target id is stored for later and the confirmation dialog is
     * shown. The method returns that same flag, so it returns true only in that case.
     */
    override fun onBottomNavViewSelected(id: Int): Boolean {
        if(viewModel.shouldEnableSave.value) {
            viewModel.navigationId = id
            viewModel.showConfirmationDialog()
        }
        return viewModel.shouldEnableSave.value
    }
}
