/*
 * Shows and edits the speed-related display settings held by the parent fragment's
 * SettingsViewModel. initViewModel observes the settings state, enables the controls only on
 * Success and fills three slider controls from the state's displaySettings. The slider listeners
 * keep the speed limit no higher than the tolerated speed, widen the local display range when a
 * value falls outside it, and forward only user changes to the view model. initView also writes
 * fixed zero or false values for settings that have no control here.
 */
package com.peldelix.vms.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import com.peldelix.vms.R
import com.peldelix.vms.data.SpeedUnit
import com.peldelix.vms.data.ui.VmDisplaySettings
import com.peldelix.vms.databinding.FragmentDisplaySettingBinding
import com.peldelix.vms.ui.base.BaseFragment
import com.peldelix.vms.utils.State

class DisplaySettingFragment : BaseFragment<SettingsViewModel>() {
    /**
     * Scoped to the parent fragment, so this page edits the same settings instance as its
     * siblings.
     */
    override val viewModel: SettingsViewModel by viewModels({
        requireParentFragment()
    })

    override val binding: FragmentDisplaySettingBinding?
        get() = (_binding as FragmentDisplaySettingBinding?)


    /**
     * Local copy of the display range. It starts at 5 to 160 until bindData replaces it with
     * non-null values, and the listeners widen it.
     */
    private var minDisplaySpeed: Int = 5
    private var maxDisplaySpeed: Int = 160

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentDisplaySettingBinding.inflate(inflater, container, false)
        return binding?.root
    }


    override fun initView() {
        super.initView()
        binding?.run {
            // Widens the range by one side. For example, a value of 170 with a maximum of 160 sets
            // the maximum to 170 and calls setDisplayRange(5, 170).
            tvSpeedLimit.setSliderValueListener { value ->
                if (value < minDisplaySpeed) {
                    minDisplaySpeed = value
                    viewModel.setDisplayRange(minDisplaySpeed, maxDisplaySpeed)
                } else if (value > maxDisplaySpeed) {
                    maxDisplaySpeed = value
                    viewModel.setDisplayRange(minDisplaySpeed, maxDisplaySpeed)
                }

                // Keeps the tolerated speed at or above the limit. Raising the limit to 60 while
                // the tolerated speed is 55 moves the tolerated slider to 60.
                if (tvToleratedSpeed.isViewInitialized && value > tvToleratedSpeed.value) {
                    tvToleratedSpeed.setValue(value, true)
                }
                // Only user-driven changes reach the view model, so values set in bindData are not
                // sent back.
                if(tvSpeedLimit.isUserChange){
                    viewModel.setSpeedLimit(value)
                }
            }

            tvToleratedSpeed.setSliderValueListener { value ->
                if (value < minDisplaySpeed) {
                    minDisplaySpeed = value
                    viewModel.setDisplayRange(minDisplaySpeed, maxDisplaySpeed)
                } else if (value > maxDisplaySpeed) {
                    maxDisplaySpeed = value
                    viewModel.setDisplayRange(minDisplaySpeed, maxDisplaySpeed)
                }

                // The mirror rule: lowering the tolerated speed to 40 while the limit is 50 pulls
                // the limit down to 40.
                if (tvSpeedLimit.isViewInitialized && value < tvSpeedLimit.value) {
                    tvSpeedLimit.setValue(value, true)
                }
                if(tvToleratedSpeed.isUserChange){
                    viewModel.setToleratedSpeed(value)
                }

            }

            tvTurnStrobe.setSliderValueListener { value ->
                if (tvTurnStrobe.isUserChange) {
                    viewModel.setStrobeLimit(value)
                }
            }

            tvTurnStrobe.setSwitchToggleListener { isChecked ->
                if (tvTurnStrobe.isUserChange) {
                    // A switched-off strobe is stored as 0, and a switched-on one takes the
                    // slider's current value.
                    val value = if (isChecked) tvTurnStrobe.value else 0
                    viewModel.setStrobeLimit(value)
                }
                if (!isChecked) {
                    // Turning the switch off also moves the slider to 0, whoever made the change.
                    tvTurnStrobe.setValue(0, tvTurnStrobe.isUserChange)
                }
            }

        }

        setUnavailableFields()
    }

    override fun initViewModel() {
        // Controls stay disabled in every state except Success. Uploading still shows its data, if
        // any, but keeps the controls locked.
        viewModel.settings.asLiveData().observe(viewLifecycleOwner) { state ->
            when (state) {
                is State.Error -> {
                    enableView(false)
                }

                is State.Loading -> {
                    enableView(false)
                }

                is State.Success -> {
                    enableView(true)
                    state.data.displaySettings?.let {
                        bindData(it)
                    }
                }

                is State.Uploading -> {
                    enableView(false)
                    state.data?.let { data ->
                        data.displaySettings?.let {
                            bindData(it)
                        }
                    }
                }

                else -> {
                    enableView(false)
                }
            }
        }
    }


    private fun bindData(data: VmDisplaySettings) {
        binding?.run {
            val speedUnit = when (data.speedUnit) {
                SpeedUnit.KPH -> resources.getString(R.string.label_speed_unit_kph)
                SpeedUnit.MPH -> resources.getString(R.string.label_speed_unit_mph)
            }
            // Wraps the unit text in parentheses, for example "(kph)".
            val label = String.format("(%s)", speedUnit)
            // A null bound keeps the current local value.
            data.minDisplaySpeed?.let {
                minDisplaySpeed = it
            }

            data.maxDisplaySpeed?.let {
                maxDisplaySpeed = it
            }

            tvSpeedLimit.setLabelUnit(label)
            // All three sliders share the same from/to bounds, taken from minSpeedValue and
            // maxSpeedValue.
            tvSpeedLimit.setValueFromTo(data.minSpeedValue, data.maxSpeedValue)
            tvSpeedLimit.setValue(data.speedLimit)

            tvToleratedSpeed.setLabelUnit(label)
            tvToleratedSpeed.setValueFromTo(data.minSpeedValue, data.maxSpeedValue)
            tvToleratedSpeed.setValue(data.toleratedSpeed)

            tvTurnStrobe.setLabelUnit(label)
            // The strobe switch is on unless the strobe speed is explicitly 0
            val isSwitchChecked = data.turnStrobeOnAtSpeed != 0
            tvTurnStrobe.setSwitchIsChecked(isSwitchChecked)
            tvTurnStrobe.setValueFromTo(data.minSpeedValue, data.maxSpeedValue)
            tvTurnStrobe.setValue(data.turnStrobeOnAtSpeed)
        }
    }

    private fun enableView(enable: Boolean) {
        // Disables the root and each of the three controls together.
        binding?.root?.isEnabled = enable
        binding?.run {
            tvSpeedLimit.isEnable(enable)
            tvToleratedSpeed.isEnable(enable)
            tvTurnStrobe.isEnable(enable)
        }
    }

    /**
     * Runs on every initView, so these settings are reset to 0 or false each time the view is
     * built.
     */
    private fun setUnavailableFields() {
        viewModel.setFlashDigitSpeed(0)
        viewModel.setShowDigitinRed(0)
        viewModel.setFlashMessages(0)
        viewModel.setStrobeTurnMaxDisplaySpeed(false)
        viewModel.setDisplayAlwaysOn(false)
    }
}
