/*
 * Shows four speed bands (minimum to limit, limit to tolerated, tolerated to maximum, above
 * maximum), each as a widget holding a list of messages. Settings state from the
 * SettingsViewModel, scoped to the grandparent fragment, fills the band titles and message lists,
 * and it sets the unit used in the titles. Edits made in a widget are pushed straight back to the
 * matching setter on that view model. An add or replace click opens the message picker with a
 * MessageReqRes naming the band. The picked result returns through the activity's fragment manager
 * and is routed to that band's widget.
 */
package com.peldelix.vms.ui.settings

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import com.peldelix.vms.MESSAGE_RESULT
import com.peldelix.vms.R
import com.peldelix.vms.REQUEST_ADD_REPLACE_VM_MESSAGE
import com.peldelix.vms.data.MessageReqRes
import com.peldelix.vms.data.ResultFor
import com.peldelix.vms.data.SpeedUnit
import com.peldelix.vms.data.ui.VMMessageData
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.data.ui.VmDisplaySettings
import com.peldelix.vms.data.ui.VmMessageSettings
import com.peldelix.vms.databinding.FragmentMessageModeForSpeedAndMessageModeBinding
import com.peldelix.vms.ui.base.BaseFragment
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.widgets.speedUnitToDisplayFormat

class MessageModeForSpeedAndMessageMode : BaseFragment<SettingsViewModel>() {

    override val binding: FragmentMessageModeForSpeedAndMessageModeBinding?
        get() = _binding as FragmentMessageModeForSpeedAndMessageModeBinding?
    override val viewModel: SettingsViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )
    /**
     * This view model is scoped to the direct parent, while the settings view model is scoped to
     * the parent's parent. requireParentFragment throws if either level is missing, so this
     * fragment must sit two levels deep.
     */
    private val speedAndMessageViewModel: SpeedAndMessageModeViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Stays KPH until a settings state arrives that carries display settings. Titles drawn from
     * the shared flow before then use this default.
     */
    private var speedUnit: SpeedUnit = SpeedUnit.KPH

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding getter casts this field, so every binding access returns null until
        // inflation has run.
        _binding =
            FragmentMessageModeForSpeedAndMessageModeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()
        binding?.apply {
            // Each band is wired the same way. A change goes to that band's setter on the settings
            // view model. An add or replace click passes the chosen color and position along with
            // the band's ResultFor, so the picked message can be routed back to the right widget.
            minSpeedLimit.setOnChangeListener {
                viewModel.setFromMinSpeedToSpeedLimit(it)
            }
            minSpeedLimit.setAddAndReplaceClickListener { vmColor, replacePos ->
                navigateToSelectMessageFragment(vmColor, replacePos, ResultFor.MIN_SPEED_LIMIT)
            }
            insideToleratedRange.setOnChangeListener {
                viewModel.setFromSpeedLimitToToleratedSpeed(it)
            }
            insideToleratedRange.setAddAndReplaceClickListener { vmColor, replacePos ->
                navigateToSelectMessageFragment(
                    vmColor,
                    replacePos,
                    ResultFor.INSIDE_TOLERATED_SPEED
                )
            }
            aboveToleratedMaximum.setOnChangeListener {
                viewModel.setFromToleratedSpeedToMaxSpeed(it)
            }
            aboveToleratedMaximum.setAddAndReplaceClickListener { vmColor, replacePos ->
                navigateToSelectMessageFragment(
                    vmColor,
                    replacePos,
                    ResultFor.ABOVE_TOLERATED_MAXIMUM
                )
            }
            aboveSpeedRange.setOnChangeListener {
                viewModel.setAboveMaxSpeed(it)
            }
            aboveSpeedRange.setAddAndReplaceClickListener { vmColor, replacePos ->
                navigateToSelectMessageFragment(vmColor, replacePos, ResultFor.ABOVE_SPEED_RANGE)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks the root view to measure and lay out again each time the fragment resumes.
        binding?.root?.requestLayout()
    }

    override fun initViewModel() {
        // Success enables the widgets and binds the data. Error disables them but leaves whatever
        // was last shown. Loading and Uploading disable them and still bind any partial data,
        // where missing parts show as zero speeds and empty message lists.
        viewModel.settings.asLiveData().observe(viewLifecycleOwner) {
            when (it) {
                is State.Success -> {
                    enableView(true)
                    bindData(it.data.messageSettings, it.data.displaySettings)
                }

                is State.Error -> {
                    enableView(false)
                }

                is State.Loading -> {
                    enableView(false)
                    bindData(it.data?.messageSettings, it.data?.displaySettings)
                }

                is State.Uploading -> {
                    enableView(false)
                    bindData(it.data?.messageSettings, it.data?.displaySettings)
                }

                else -> {
                    // do nothing
                }

            }
        }
        // Titles can also be refreshed from the parent's shared speed data. A null value is
        // ignored inside setTitles.
        speedAndMessageViewModel.vmMessageSharedFlow.asLiveData().observe(viewLifecycleOwner) {
            setTitles(it)
        }
        // The result listener is registered here against viewLifecycleOwner, so it is dropped when
        // the view is destroyed.
        fragmentResult()
    }

    private fun enableView(enable: Boolean) {
        binding?.apply {
            minSpeedLimit.isEnabled = enable
            insideToleratedRange.isEnabled = enable
            aboveToleratedMaximum.isEnabled = enable
            aboveSpeedRange.isEnabled = enable
        }
    }

    private fun bindData(
        vmMessageSettings: VmMessageSettings?,
        displaySettings: VmDisplaySettings?
    ) {

        // When display settings are null, the previously stored unit is kept rather than reset.
        displaySettings?.let {
            speedUnit = it.speedUnit
        }

        // Missing speeds default to 0. With no display settings, for example, the first title
        // reads "0" to "0" in the current unit.
        setTitles(
            VMMessageData(
                displaySettings?.minDisplaySpeed ?: 0,
                displaySettings?.maxDisplaySpeed ?: 0,
                displaySettings?.speedLimit ?: 0,
                displaySettings?.toleratedSpeed ?: 0
            )
        )

        binding?.apply {
            minSpeedLimit.setVmSpeedMessages(vmMessageSettings?.fromMinSpeedToSpeedLimit)
            insideToleratedRange.setVmSpeedMessages(vmMessageSettings?.fromSpeedLimitToToleratedSpeed)
            aboveToleratedMaximum.setVmSpeedMessages(vmMessageSettings?.fromToleratedSpeedToMaxSpeed)
            aboveSpeedRange.setVmSpeedMessages(vmMessageSettings?.aboveMaxSpeed)
        }
    }

    /**
     * The first three format strings each take a lower speed, an upper speed and the unit label.
     * The last one takes only the maximum speed and the unit label.
     */
    private fun setTitles(vmMessageData: VMMessageData?) {
        vmMessageData?.let { speeds ->
            binding?.apply {
                minSpeedLimit.setTitle(
                    String.format(
                        getString(R.string.label_from_minimum_to_speed_limit),
                        "${speeds.minSpeed}",
                        "${speeds.speedLimit}",
                        speedUnitToDisplayFormat(requireContext(), speedUnit, "%s")
                    )
                )
                insideToleratedRange.setTitle(
                    String.format(
                        getString(R.string.label_inside_tolerated_range),
                        "${speeds.speedLimit}",
                        "${speeds.toleratedSpeedLimit}",
                        speedUnitToDisplayFormat(requireContext(), speedUnit, "%s")
                    )
                )
                aboveToleratedMaximum.setTitle(
                    String.format(
                        getString(R.string.label_above_tolerated_to_maximum),
                        "${speeds.toleratedSpeedLimit}",
                        "${speeds.maxSpeed}",
                        speedUnitToDisplayFormat(requireContext(), speedUnit, "%s")
                    )
                )
                aboveSpeedRange.setTitle(
                    String.format(
                        getString(R.string.label_above_speed_range),
                        "${speeds.maxSpeed}",
                        speedUnitToDisplayFormat(requireContext(), speedUnit, "%s")
                    )
                )
            }
        }
    }

    private fun navigateToSelectMessageFragment(
        vmColor: VmColor,
        replacePos: Int,
        resultFor: ResultFor
    ) {
        // MessageReqRes carries the position to replace, the target band and the color to the
        // picker, and the same type is expected back as the result.
        val action =
            SettingsFragmentDirections.actionNavSettingsToNavSelectMessage(
                MessageReqRes(
                    replacePos,
                    resultFor,
                    vmColor
                )
            )
        navController.navigate(action)
    }

    private fun fragmentResult() {
        // Registering on the activity's fragment manager means a later registration with the same
        // key replaces this listener.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            REQUEST_ADD_REPLACE_VM_MESSAGE, viewLifecycleOwner
        ) { _, bundle ->
            val result =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    // From API 33 the typed overload is used. Older versions use the untyped call
                    // with a safe cast, which yields null when the entry is missing or of another
                    // type.
                    bundle.getParcelable(MESSAGE_RESULT, MessageReqRes::class.java)
                else
                    bundle.getParcelable<Parcelable>(MESSAGE_RESULT) as? MessageReqRes
            binding?.apply {
                // A null result or a null band falls through to the empty branch, so the result is
                // dropped without changing any widget.
                when (result?.resultFor) {
                    ResultFor.MIN_SPEED_LIMIT -> minSpeedLimit.addAndReplace(result)
                    ResultFor.INSIDE_TOLERATED_SPEED -> insideToleratedRange.addAndReplace(result)
                    ResultFor.ABOVE_TOLERATED_MAXIMUM -> aboveToleratedMaximum.addAndReplace(result)
                    ResultFor.ABOVE_SPEED_RANGE -> aboveSpeedRange.addAndReplace(result)
                    else -> {

                    }
                }
            }
        }
    }
}
