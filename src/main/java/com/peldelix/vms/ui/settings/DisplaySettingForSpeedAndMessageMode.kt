/*
 * Shows speed-related display settings as linked sliders and switches, and writes the user's edits
 * back to a settings view model that is shared with the grandparent fragment. initViewModel
 * watches that model's settings state, and bindData copies a VmDisplaySettings into the widgets.
 * The listeners set up in initView keep the display range, speed limit and tolerated speed
 * consistent by moving the neighbouring sliders. Each of those listeners also copies the current
 * range and limits into a second view model owned by the parent fragment. Changes are written back
 * only when a widget reports isUserChange, so values set by bindData are not sent back.
 */
package com.peldelix.vms.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import com.peldelix.vms.R
import com.peldelix.vms.data.SpeedUnit
import com.peldelix.vms.data.ui.VMMessageData
import com.peldelix.vms.data.ui.VmDisplaySettings
import com.peldelix.vms.databinding.FragmentDisplaySettingForSpeedAndMessageModeBinding
import com.peldelix.vms.ui.base.BaseFragment
import com.peldelix.vms.utils.State

class DisplaySettingForSpeedAndMessageMode : BaseFragment<SettingsViewModel>() {
    /**
     * Scoped to the grandparent fragment, so sibling fragments under it share this instance.
     * requireParentFragment throws if this fragment is not nested two levels deep.
     */
    override val viewModel by viewModels<SettingsViewModel>(ownerProducer = {
        requireParentFragment().requireParentFragment()
    })

    /**
     * Scoped to the direct parent fragment. It receives the VMMessageData built in
     * setVMMessageData.
     */
    private val speedAndMessageViewModel by viewModels<SpeedAndMessageModeViewModel>(
        ownerProducer =
            { requireParentFragment() })
    /**
     * _binding comes from BaseFragment and is null until onCreateView runs, which is why every use
     * goes through binding?.
     */
    override val binding: FragmentDisplaySettingForSpeedAndMessageModeBinding?
        get() = _binding as FragmentDisplaySettingForSpeedAndMessageModeBinding?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentDisplaySettingForSpeedAndMessageModeBinding.inflate(
            inflater,
            container,
            false
        )
        return binding?.root
    }

    override fun initView() {
        super.initView()

        binding?.run {

            // Keeps the dependent sliders within the new range. For example, with a range of
            // 20..60, a speed limit of 15 is raised to 20 and a tolerated speed of 70 is lowered
            // to 60. Flash-digit and red-digit speeds are clamped only while their switch is on.
            // Their upper clamp sits in the else branch, so it is skipped whenever the lower clamp
            // has already applied.
            tvDisplaySpeed.setRangeSliderValueListener { fromDisplaySpeed, toDisplaySpeed ->
                if (tvSpeedLimit.isViewInitialized && fromDisplaySpeed > tvSpeedLimit.value) {
                    tvSpeedLimit.setValue(fromDisplaySpeed, true)
                }
                if (tvToleratedSpeed.isViewInitialized && toDisplaySpeed < tvToleratedSpeed.value) {
                    tvToleratedSpeed.setValue(toDisplaySpeed, true)
                }
                if (tvFlashDigitSpeed.isSwitchChecked) {
                    if (tvFlashDigitSpeed.isViewInitialized && fromDisplaySpeed > tvFlashDigitSpeed.value) {
                        tvFlashDigitSpeed.setValue(fromDisplaySpeed, true)
                    } else {
                        if (tvFlashDigitSpeed.isViewInitialized && toDisplaySpeed < tvFlashDigitSpeed.value) {
                            tvFlashDigitSpeed.setValue(toDisplaySpeed, true)
                        }
                    }
                }
                if (tvShowDigits.isSwitchChecked) {
                    if (tvShowDigits.isViewInitialized && fromDisplaySpeed > tvShowDigits.value) {
                        tvShowDigits.setValue(fromDisplaySpeed, true)
                    } else {
                        if (tvShowDigits.isViewInitialized && toDisplaySpeed < tvShowDigits.value) {
                            tvShowDigits.setValue(toDisplaySpeed, true)
                        }
                    }
                }

                // Runs for every range change, including changes made by code, so the parent's
                // model always sees the values on screen.
                setVMMessageData()

                if (tvDisplaySpeed.isUserChange) {
                    viewModel.setDisplayRange(fromDisplaySpeed, toDisplaySpeed)
                }
            }

            // Widens the display range to include the new speed limit. For example, a range of
            // 20..60 with a limit of 65 becomes 20..65. Tolerated speed is raised so that it never
            // falls below the limit.
            tvSpeedLimit.setSliderValueListener { speedLimit ->
                if (tvDisplaySpeed.isViewInitialized && speedLimit > tvDisplaySpeed.values[1]) {
                    tvDisplaySpeed.setValues(tvDisplaySpeed.values[0], speedLimit, true)
                }
                if (tvDisplaySpeed.isViewInitialized && speedLimit < tvDisplaySpeed.values[0]) {
                    tvDisplaySpeed.setValues(speedLimit, tvDisplaySpeed.values[1], true)
                }
                if (tvToleratedSpeed.isViewInitialized && speedLimit > tvToleratedSpeed.value) {
                    tvToleratedSpeed.setValue(speedLimit, true)
                }
                setVMMessageData()
                if (tvSpeedLimit.isUserChange) {
                    viewModel.setSpeedLimit(speedLimit)
                }
            }
            // Mirrors the speed-limit listener: it widens the range to include the tolerated speed
            // and lowers the speed limit if it is above it. Together the two listeners keep speed
            // limit ≤ tolerated speed.
            tvToleratedSpeed.setSliderValueListener { toleratedSpeed ->
                if (tvDisplaySpeed.isViewInitialized && toleratedSpeed > tvDisplaySpeed.values[1]) {
                    tvDisplaySpeed.setValues(tvDisplaySpeed.values[0], toleratedSpeed, true)
                }
                if (tvDisplaySpeed.isViewInitialized && toleratedSpeed < tvDisplaySpeed.values[0]) {
                    tvDisplaySpeed.setValues(toleratedSpeed, tvDisplaySpeed.values[1], true)
                }
                if (tvSpeedLimit.isViewInitialized && toleratedSpeed < tvSpeedLimit.value) {
                    tvSpeedLimit.setValue(toleratedSpeed, true)
                }
                setVMMessageData()
                if (tvToleratedSpeed.isUserChange) {
                    viewModel.setToleratedSpeed(toleratedSpeed)
                }
            }

            // Only widens the display range and does not update the parent's message data. Zero is
            // left out of the lower-bound check because zero is the value used when the switch is
            // off.
            tvFlashDigitSpeed.setSliderValueListener { flashDigitsSpeed ->
                if (tvDisplaySpeed.isViewInitialized && flashDigitsSpeed > tvDisplaySpeed.values[1]) {
                    tvDisplaySpeed.setValues(tvDisplaySpeed.values[0], flashDigitsSpeed, true)
                }
                if (tvDisplaySpeed.isViewInitialized && flashDigitsSpeed != 0 && flashDigitsSpeed < tvDisplaySpeed.values[0]) {
                    tvDisplaySpeed.setValues(flashDigitsSpeed, tvDisplaySpeed.values[1], true)
                }
                if (tvFlashDigitSpeed.isUserChange) {
                    viewModel.setFlashDigitSpeed(flashDigitsSpeed)
                }
            }

            // Turning the switch off saves 0 and resets the slider to 0. Turning it on saves
            // whatever value the slider currently holds.
            tvFlashDigitSpeed.setSwitchToggleListener { isChecked ->
                if (tvFlashDigitSpeed.isUserChange) {
                    viewModel.setFlashDigitSpeed(if (isChecked) tvFlashDigitSpeed.value else 0)
                }
                if (!isChecked) {
                    // The setValue flag is passed as isUserChange, unlike the slider listeners,
                    // which always pass true.
                    tvFlashDigitSpeed.setValue(0, tvFlashDigitSpeed.isUserChange)
                }
            }

            // Same range widening as the flash-digit listener. Zero again means disabled and is
            // not used to pull the range down.
            tvShowDigits.setSliderValueListener { showDigitsSpeed ->
                if (tvDisplaySpeed.isViewInitialized && showDigitsSpeed > tvDisplaySpeed.values[1]) {
                    tvDisplaySpeed.setValues(tvDisplaySpeed.values[0], showDigitsSpeed, true)
                }
                if (tvDisplaySpeed.isViewInitialized && showDigitsSpeed != 0 && showDigitsSpeed < tvDisplaySpeed.values[0]) {
                    tvDisplaySpeed.setValues(showDigitsSpeed, tvDisplaySpeed.values[1], true)
                }
                if (tvShowDigits.isUserChange) {
                    viewModel.setShowDigitinRed(showDigitsSpeed)
                }
            }

            // Same on/off handling as the flash-digit switch, with 0 standing for off.
            tvShowDigits.setSwitchToggleListener { isChecked ->
                if (tvShowDigits.isUserChange) {
                    viewModel.setShowDigitinRed(if (isChecked) tvShowDigits.value else 0)
                }
                if (!isChecked) {
                    tvShowDigits.setValue(0, tvShowDigits.isUserChange)
                }
            }

            // Unlike the speed sliders, this value is not tied to the display range.
            tvFlashMessages.setSliderValueListener { flashMessageSpeed ->
                if (tvFlashMessages.isUserChange) {
                    viewModel.setFlashMessages(flashMessageSpeed)
                }
            }

            tvFlashMessages.setSwitchToggleListener { isChecked ->
                if (tvFlashMessages.isUserChange) {
                    viewModel.setFlashMessages(if (isChecked) tvFlashMessages.value else 0)
                }
                if (!isChecked) {
                    tvFlashMessages.setValue(0, tvFlashMessages.isUserChange)
                }
            }

            tvTurnStrobe.setSliderValueListener { turnStrobeOnAtSpeed ->
                if (tvTurnStrobe.isUserChange) {
                    viewModel.setStrobeLimit(turnStrobeOnAtSpeed)
                }
            }

            // Turning the strobe off also clears the max-display-speed toggle. That toggle stays
            // enabled only while the strobe switch is on.
            tvTurnStrobe.setSwitchToggleListener { isChecked ->
                if (tvTurnStrobe.isUserChange) {
                    viewModel.setStrobeLimit(if (isChecked) tvTurnStrobe.value else 0)
                }
                if (!isChecked) {
                    tvTurnStrobe.setValue(0, tvTurnStrobe.isUserChange)
                    toggleTurnMaxDisplaySpeed.isChecked = isChecked
                }
                toggleTurnMaxDisplaySpeed.isEnabled = isChecked
            }

            toggleTurnMaxDisplaySpeed.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setStrobeTurnMaxDisplaySpeed(isChecked)
            }
        }

        // Runs after the listeners are set up, on every initView.
        setUnavailableFields()
    }

    override fun onResume() {
        super.onResume()
        // Asks for a new layout pass each time the fragment resumes.
        binding?.root?.requestLayout()
    }

    override fun initViewModel() {
        // The settings flow is observed as LiveData tied to the view's lifecycle, so updates stop
        // once the view is destroyed.
        viewModel.settings
            .asLiveData()
            .observe(viewLifecycleOwner) {

                when (it) {
                    is State.Error -> {
                        enableView(false)
                    }

                    is State.Success -> {
                        enableView(true)
                        it.data.displaySettings?.let { it1 -> bindData(it1) }
                    }

                    is State.Uploading -> {
                        enableView(false)
                        it.data?.displaySettings?.let { it1 -> bindData(it1) }
                    }

                    else -> {
                        enableView(false)
                    }
                }

            }
    }

    /**
     * Turns every control in the form on or off together. It is driven only by the settings state.
     */
    private fun enableView(isEnable: Boolean) {
        binding?.run {
            tvDisplaySpeed.isEnable(isEnable)
            tvSpeedLimit.isEnable(isEnable)
            tvToleratedSpeed.isEnable(isEnable)
            tvFlashDigitSpeed.isEnable(isEnable)
            tvShowDigits.isEnable(isEnable)
            tvFlashMessages.isEnable(isEnable)
            tvTurnStrobe.isEnable(isEnable)
            toggleTurnMaxDisplaySpeed.isEnabled = isEnable
        }
    }

    /**
     * For each slider, the range is set before the value, so the value is applied against the new
     * bounds. Each switch is checked only when its speed is non-zero, because zero is the value
     * saved when that switch is off.
     */
    private fun bindData(settings: VmDisplaySettings) {
        binding?.run {
            // The when covers both SpeedUnit cases, so it yields a label without an else branch.
            val unit = when (settings.speedUnit) {
                SpeedUnit.KPH -> resources.getString(R.string.label_speed_unit_kph)
                SpeedUnit.MPH -> resources.getString(R.string.label_speed_unit_mph)
            }

            // For a unit string U, the label becomes "(U)".
            val speedUnitLabel = "(%s)".format(unit)

            tvDisplaySpeed.setLabelUnit(speedUnitLabel)
            tvDisplaySpeed.setValueFromTo(settings.minSpeedValue, settings.maxSpeedValue)
            // If minDisplaySpeed or maxDisplaySpeed is null, that end of the range is shown as 0.
            tvDisplaySpeed.setValues(
                settings.minDisplaySpeed ?: 0,
                settings.maxDisplaySpeed ?: 0
            )

            tvSpeedLimit.setLabelUnit(speedUnitLabel)
            tvSpeedLimit.setValueFromTo(settings.minSpeedValue, settings.maxSpeedValue)
            tvSpeedLimit.setValue(settings.speedLimit)
            tvToleratedSpeed.setLabelUnit(speedUnitLabel)
            tvToleratedSpeed.setValueFromTo(settings.minSpeedValue, settings.maxSpeedValue)
            tvToleratedSpeed.setValue(settings.toleratedSpeed)

            tvFlashDigitSpeed.setLabelUnit(speedUnitLabel)
            tvFlashDigitSpeed.setSwitchIsChecked(settings.flashDigitsAtSpeed != 0)
            tvFlashDigitSpeed.setValueFromTo(settings.minSpeedValue, settings.maxSpeedValue)
            tvFlashDigitSpeed.setValue(settings.flashDigitsAtSpeed)

            tvShowDigits.setLabelUnit(speedUnitLabel)
            tvShowDigits.setSwitchIsChecked(settings.showDigitsInRedAtSpeed != 0)
            tvShowDigits.setValueFromTo(settings.minSpeedValue, settings.maxSpeedValue)
            tvShowDigits.setValue(settings.showDigitsInRedAtSpeed)

            tvFlashMessages.setLabelUnit(speedUnitLabel)
            tvFlashMessages.setSwitchIsChecked(settings.flashMessageAtSpeed != 0)
            tvFlashMessages.setValueFromTo(settings.minSpeedValue, settings.maxSpeedValue)
            tvFlashMessages.setValue(settings.flashMessageAtSpeed)

            tvTurnStrobe.setLabelUnit(speedUnitLabel)
            tvTurnStrobe.setSwitchIsChecked(settings.turnStrobeOnAtSpeed != 0)
            tvTurnStrobe.setValueFromTo(settings.minSpeedValue, settings.maxSpeedValue)
            tvTurnStrobe.setValue(settings.turnStrobeOnAtSpeed)

            toggleTurnMaxDisplaySpeed.isEnabled = settings.turnStrobeOnAtSpeed != 0
            // A null value leaves the toggle unchecked.
            toggleTurnMaxDisplaySpeed.isChecked =
                settings.turnStrobeOffAboveMaxDisplaySpeed == true
        }
    }

    /**
     * Builds a VMMessageData from the display range, speed limit and tolerated speed as they
     * appear on screen. getOrElse returns 0 if the range holds fewer than two values.
     */
    fun setVMMessageData() {
        binding?.run {
            val vmMessageData = VMMessageData(
                tvDisplaySpeed.values.getOrElse(0) { 0 },
                tvDisplaySpeed.values.getOrElse(1) { 0 },
                tvSpeedLimit.value,
                tvToleratedSpeed.value
            )
            speedAndMessageViewModel.setVMDisplaySetting(vmMessageData)
        }
    }

    private fun setUnavailableFields() {
        // Sets display-always-on to false in the shared model every time the view is set up.
        viewModel.setDisplayAlwaysOn(false)
    }
}
