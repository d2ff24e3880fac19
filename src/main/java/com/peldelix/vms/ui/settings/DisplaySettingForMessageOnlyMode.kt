/*
 * Edits speed and display settings on a SettingsViewModel that it shares with the fragment two
 * levels above it. initView wires the switches and sliders. Their listeners adjust the linked
 * sliders so the values stay ordered, and they send a change to the view model only when the
 * changed control reports isUserChange. initViewModel observes the settings flow and pushes each
 * State into the widgets through enableView and bindData.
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
import com.peldelix.vms.data.ui.VmDisplaySettings
import com.peldelix.vms.databinding.FragmentDisplaySettingForMessageOnlyModeBinding
import com.peldelix.vms.ui.base.BaseFragment
import com.peldelix.vms.utils.State

class DisplaySettingForMessageOnlyMode : BaseFragment<SettingsViewModel>() {

    /**
     * Scoping the view model to the grandparent fragment gives every fragment under that
     * grandparent the same instance; requireParentFragment throws IllegalStateException if this
     * fragment is not nested two levels deep.
     */
    override val viewModel: SettingsViewModel by viewModels(
        ownerProducer = {
            requireParentFragment().requireParentFragment()
        }
    )

    /**
     * Reads the base class's _binding with a cast, so it is null until onCreateView has inflated
     * the layout.
     */
    override val binding: FragmentDisplaySettingForMessageOnlyModeBinding?
        get() = _binding as FragmentDisplaySettingForMessageOnlyModeBinding?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentDisplaySettingForMessageOnlyModeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()

        binding?.apply {
            displayIsAlwaysOnLabel.setText(R.string.label_display_always_on)
            toggleTurnMaxDisplaySpeedLabel.setText(R.string.label_turn_strobe_off_above_max_speed)

            // This listener also runs when bindData sets isChecked, so loading settings sends the
            // always-on value back to the view model. The range control's switch is always set to
            // the opposite of always-on.
            displayIsAlwaysOnSwitchToggle.setOnCheckedChangeListener { _, isChecked ->
                tvDisplaySpeed.setSwitchIsChecked(!isChecked, true)
                viewModel.setDisplayAlwaysOn(isChecked)
            }

            /*
             * tvDisplaySpeed for Min Display Speed & Max Display Speed.
             * tvSpeedLimit for Speed Limit.
             * tvToleratedSpeed for Tolerated Speed.
             * tvTurnStrobe for Turn Strobe at Speed.
             * tvFlashMessages for Flash Messages at Speed.
             */

            tvDisplaySpeed.setRangeSliderValueListener { valueMinSpeed, valueMaxSpeed ->
                if (tvSpeedLimit.isViewInitialized && valueMinSpeed > tvSpeedLimit.value) {
                    // Together with the other slider listeners, this keeps min display ≤ speed
                    // limit ≤ tolerated ≤ max display; for example, a minimum of 30 with a limit
                    // of 25 raises the limit to 30.
                    tvSpeedLimit.setValue(valueMinSpeed, true)
                }

                // For example, a maximum of 60 with a tolerated speed of 70 lowers the tolerated
                // speed to 60.
                if (tvToleratedSpeed.isViewInitialized && valueMaxSpeed < tvToleratedSpeed.value) {
                    tvToleratedSpeed.setValue(valueMaxSpeed, true)
                }

                // Checking isUserChange keeps adjustments made from other listeners or from
                // bindData out of the view model.
                if (tvDisplaySpeed.isUserChange) {
                    viewModel.setDisplayRange(valueMinSpeed, valueMaxSpeed)
                }
            }

            // The speed limit widens the display range instead of being clamped by it; with a
            // range of 20..50, a limit of 55 turns the range into 20..55.
            tvSpeedLimit.setSliderValueListener { value ->
                if (tvDisplaySpeed.isViewInitialized
                    && value > tvDisplaySpeed.values[1]
                ) {
                    tvDisplaySpeed.setValues(tvDisplaySpeed.values[0], value, true)
                }

                if (tvDisplaySpeed.isViewInitialized
                    && value < tvDisplaySpeed.values[0]
                ) {
                    tvDisplaySpeed.setValues(value, tvDisplaySpeed.values[1], true)
                }

                // The tolerated speed is raised along with the speed limit so it never stays below
                // the limit.
                if (tvToleratedSpeed.isViewInitialized && value > tvToleratedSpeed.value) {
                    tvToleratedSpeed.setValue(value, true)
                }

                if (tvSpeedLimit.isUserChange) {
                    viewModel.setSpeedLimit(value)
                }
            }

            // This mirrors the speed-limit listener: it widens the display range to hold the
            // tolerated speed and pulls the speed limit down when the tolerated speed drops below
            // it.
            tvToleratedSpeed.setSliderValueListener { value ->
                if (tvDisplaySpeed.isViewInitialized
                    && value > tvDisplaySpeed.values[1]
                ) {
                    tvDisplaySpeed.setValues(tvDisplaySpeed.values[0], value, true)
                }

                if (tvDisplaySpeed.isViewInitialized
                    && value < tvDisplaySpeed.values[0]
                ) {
                    tvDisplaySpeed.setValues(value, tvDisplaySpeed.values[1], true)
                }

                if (tvSpeedLimit.isViewInitialized && value < tvSpeedLimit.value) {
                    tvSpeedLimit.setValue(value, true)
                }

                if (tvToleratedSpeed.isUserChange) {
                    viewModel.setToleratedSpeed(value)
                }
            }

            // Flash messages are independent of the other sliders, so the value is forwarded with
            // no adjustment.
            tvFlashMessages.setSliderValueListener { value ->
                if (tvFlashMessages.isUserChange) {
                    viewModel.setFlashMessages(value)
                }
            }

            // A speed of 0 means the feature is off, which is how bindData derives the switch
            // state; switching on sends the slider's current value.
            tvFlashMessages.setSwitchToggleListener { isChecked ->
                if (tvFlashMessages.isUserChange) {
                    viewModel.setFlashMessages(if (isChecked) tvFlashMessages.value else 0)
                }

                if (!isChecked) {
                    // Resetting the slider passes isUserChange through, so a reset triggered by
                    // loading settings is not reported as a user edit.
                    tvFlashMessages.setValue(0, tvFlashMessages.isUserChange)
                }
            }

            tvTurnStrobe.setSliderValueListener { value ->
                if (tvTurnStrobe.isUserChange) {
                    viewModel.setStrobeLimit(value)
                }
            }

            // Strobe follows the same 0-means-off convention as flash messages.
            tvTurnStrobe.setSwitchToggleListener { isChecked ->
                if (tvTurnStrobe.isUserChange) {
                    viewModel.setStrobeLimit(if (isChecked) tvTurnStrobe.value else 0)
                }

                // The max-display-speed toggle depends on the strobe, so turning the strobe off
                // also unchecks it. Its listener then reports false to the view model.
                if (!isChecked) {
                    tvTurnStrobe.setValue(0, tvTurnStrobe.isUserChange)
                    toggleTurnMaxDisplaySpeedSwitchToggle.isChecked = false
                }
                toggleTurnMaxDisplaySpeedSwitchToggle.isEnabled = isChecked
            }

            // CompoundButton calls this on programmatic changes as well, such as from bindData or
            // the strobe switch, whenever the checked state actually changes.
            toggleTurnMaxDisplaySpeedSwitchToggle.setOnCheckedChangeListener { _, isChecked ->
                viewModel.setStrobeTurnMaxDisplaySpeed(isChecked)
            }
        }

        // These feature is not available for this model. No need input user here
        setUnavailableFields()
    }

    /**
     * Success enables the controls and binds; Uploading disables them but still shows the pending
     * data; Error and any other state only disable, so the values shown last stay on screen.
     */
    override fun initViewModel() {
        viewModel.settings.asLiveData().observe(viewLifecycleOwner) { result ->
            when (result) {
                is State.Success -> {
                    enableView(true)
                    result.data.displaySettings?.let { bindData(it) }
                }

                is State.Error -> {
                    enableView(false)
                }

                is State.Uploading -> {
                    enableView(false)
                    result.data?.displaySettings?.let { bindData(it) }
                }

                else -> enableView(false)
            }
        }
    }

    /**
     * Every control gets its bounds from setValueFromTo before its value is set.
     */
    private fun bindData(displaySettings: VmDisplaySettings) {
        binding?.apply {
            // The unit label is the localized KPH or MPH string wrapped in parentheses.
            val unit = "(%s)".format(
                when (displaySettings.speedUnit) {
                    SpeedUnit.KPH -> resources.getString(R.string.label_speed_unit_kph)
                    SpeedUnit.MPH -> resources.getString(R.string.label_speed_unit_mph)
                }
            )

            tvDisplaySpeed.setLabelUnit(unit)
            tvDisplaySpeed.setValueFromTo(
                displaySettings.minSpeedValue,
                displaySettings.maxSpeedValue
            )
            displayIsAlwaysOnSwitchToggle.isChecked = displaySettings.displayAlwaysOn ?: false
            // A null always-on is treated as off, so the display-speed switch ends up checked.
            tvDisplaySpeed.setSwitchIsChecked(displaySettings.displayAlwaysOn?.not() ?: true)
            tvDisplaySpeed.setValues(
                displaySettings.minDisplaySpeed ?: 0,
                displaySettings.maxDisplaySpeed ?: 0
            )
            tvSpeedLimit.setLabelUnit(unit)
            tvSpeedLimit.setValueFromTo(
                displaySettings.minSpeedValue,
                displaySettings.maxSpeedValue
            )
            tvSpeedLimit.setValue(
                displaySettings.speedLimit
            )
            tvToleratedSpeed.setLabelUnit(unit)
            tvToleratedSpeed.setValueFromTo(
                displaySettings.minSpeedValue,
                displaySettings.maxSpeedValue
            )
            tvToleratedSpeed.setValue(
                displaySettings.toleratedSpeed
            )
            tvFlashMessages.setLabelUnit(unit)
            // The switch is on exactly when the stored speed is nonzero.
            tvFlashMessages.setSwitchIsChecked(displaySettings.flashMessageAtSpeed != 0)
            tvFlashMessages.setValueFromTo(
                displaySettings.minSpeedValue,
                displaySettings.maxSpeedValue
            )
            tvFlashMessages.setValue(
                displaySettings.flashMessageAtSpeed
            )
            tvTurnStrobe.setLabelUnit(unit)
            tvTurnStrobe.setSwitchIsChecked(displaySettings.turnStrobeOnAtSpeed != 0)
            tvTurnStrobe.setValueFromTo(
                displaySettings.minSpeedValue,
                displaySettings.maxSpeedValue
            )
            tvTurnStrobe.setValue(
                displaySettings.turnStrobeOnAtSpeed
            )
            // enableView(false) runs before bindData during Uploading, so the Success check stops
            // this line from re-enabling the toggle while an upload is pending.
            toggleTurnMaxDisplaySpeedSwitchToggle.isEnabled =
                displaySettings.turnStrobeOnAtSpeed != 0 &&
                        (viewModel.settings.value is State.Success)
            toggleTurnMaxDisplaySpeedSwitchToggle.isChecked =
                displaySettings.turnStrobeOffAboveMaxDisplaySpeed ?: false
        }
    }

    /**
     * The slider controls are enabled through isEnable, while the plain switches are enabled
     * through isEnabled.
     */
    private fun enableView(enable: Boolean) {
        binding?.apply {
            displayIsAlwaysOnSwitchToggle.isEnabled = enable
            tvDisplaySpeed.isEnable(enable)
            tvSpeedLimit.isEnable(enable)
            tvToleratedSpeed.isEnable(enable)
            tvFlashMessages.isEnable(enable)
            tvTurnStrobe.isEnable(enable)
            toggleTurnMaxDisplaySpeedSwitchToggle.isEnabled = enable
        }
    }

    override fun onResume() {
        super.onResume()
        // Requests a fresh layout pass each time the fragment resumes.
        binding?.root?.requestLayout()
    }

    /**
     * Each initView call writes 0 for the flash-digit and red-digit settings, because this mode
     * has no controls for them.
     */
    private fun setUnavailableFields() {
        viewModel.setFlashDigitSpeed(0)
        viewModel.setShowDigitinRed(0)
    }
}
