/*
 * Runs the settings screen where the user picks a sign mode and saves settings. Button clicks and
 * the up button only report to SettingsViewModel. Observers of the view model's flows then tick
 * the mode buttons, swap the child fragment, show progress, errors and the enable state of the
 * save button, and navigate. When the user picks another bottom-nav tab with unsaved changes,
 * onBottomNavViewSelected stores the target id in the view model. The emission that finally pops
 * this screen then reads that id to decide where to go.
 */
package com.peldelix.vms.ui.settings

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import com.peldelix.vms.R
import com.peldelix.vms.data.SignMode
import com.peldelix.vms.databinding.FragmentSettingsBinding
import com.peldelix.vms.utils.BottomNavViewSelectionIndicator
import com.peldelix.vms.utils.ConditionalNavigationListener
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.showWarningDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SettingsFragment : Hilt_SettingsFragment<SettingsViewModel>(), BottomNavViewSelectionIndicator {

    override val viewModel: SettingsViewModel by viewModels()

    /**
     * Casts the binding held in the shared _binding field to this screen's type; it is null until
     * onCreateView assigns it, so every use goes through safe calls.
     */
    override val binding: FragmentSettingsBinding? get() = _binding as FragmentSettingsBinding?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()
        navView?.visibility = View.GONE
        with(binding) {
            this?.apply {
                // Clicks do not tick buttons directly; the ticks and the child fragment change
                // only when the signMode flow emits and signModeChecked runs.
                stealthMode.setOnClickListener { viewModel.setSignMode(SignMode.STEALTH, true) }
                speedMessageMode.setOnClickListener { viewModel.setSignMode(SignMode.SPEED_AND_MESSAGE, true) }
                messageMode.setOnClickListener { viewModel.setSignMode(SignMode.MESSAGE, true) }
                saveBtn.setOnClickListener {
                    viewModel.saveSettings()
                }
            }
        }
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning true consumes the up/home item so the view model handles back; false
                // leaves other items to other handlers.
                return if (menuItem.itemId == android.R.id.home) {
                    viewModel.onBackPressed()
                    true
                } else false
            }

            // Adds no items; the provider exists only to intercept android.R.id.home.
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {

            }

        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun initViewModel() {
        super.initViewModel()
        viewModel.shouldNavigateUp.asLiveData().observe(viewLifecycleOwner) { shouldNavigateUp ->
            if (shouldNavigateUp) {
                // Pops this screen first, then asks the activity for home; if the activity is not
                // a ConditionalNavigationListener, only the pop happens.
                navController.popBackStack()
                (requireActivity() as? ConditionalNavigationListener)?.navigateTo(R.id.nav_home)
            }
        }
        viewModel.onDismissConfirmCancelClicked.asLiveData().observe(viewLifecycleOwner) {
            // navigationId is the tab stored by onBottomNavViewSelected; it is cleared after use
            // so a later emission falls back to nav_home.
            val id = viewModel.navigationId
            if (id != null) {
                navController.popBackStack()
                (requireActivity() as? ConditionalNavigationListener)?.navigateTo(id)
                viewModel.navigationId = null
            } else {
                navController.popBackStack()
                (requireActivity() as? ConditionalNavigationListener)?.navigateTo(R.id.nav_home)
            }
        }
        viewModel.signMode.asLiveData().observe(viewLifecycleOwner) { signModeChecked(it) }
        viewModel.settings.asLiveData().observe(viewLifecycleOwner) { state ->
            when (state) {
                is State.Error -> {
                    binding?.progressBar?.visibility = View.GONE
                    // Shows the text message when present, otherwise state.arg; either dialog's
                    // button reports to onSettingsErrorOkClicked.
                    if (!state.message.isNullOrEmpty()) {
                        showErrorDialog(state.message) { _, _ ->
                            viewModel.onSettingsErrorOkClicked()
                        }
                    } else {
                        showErrorDialog(state.arg) { _, _ ->
                            viewModel.onSettingsErrorOkClicked()
                        }
                    }
                }

                is State.Success -> {
                    binding?.progressBar?.visibility = View.GONE
                }

                is State.Loading -> {
                    // Loading and Uploading both show the progress bar; other states leave it as
                    // it is.
                    binding?.progressBar?.visibility = View.VISIBLE
                }

                is State.Uploading -> {
                    binding?.progressBar?.visibility = View.VISIBLE
                }
                else -> {}
            }
        }

        viewModel.shouldEnableSave.asLiveData().observe(viewLifecycleOwner) {
           // The same flag decides in onBottomNavViewSelected whether leaving needs confirmation.
           binding?.saveBtn?.isEnabled = it
        }
        viewModel.shouldShowSaveDialog.asLiveData().observe(viewLifecycleOwner) {
            // One dialog callback clears the stored target, the other calls
            // setConfirmationDialogCancelClick.
            requireContext().showWarningDialog(getString(R.string.message_settings_confirmation),
                { viewModel.navigationId = null }) {
                viewModel.setConfirmationDialogCancelClick()
            }
        }
    }

    private fun signModeChecked(signMode: SignMode) {
        with(binding) {
            this?.apply {
                // Exactly one of the three views is ticked for these modes; any other mode leaves
                // all three unticked.
                stealthMode.isChecked(signMode == SignMode.STEALTH)
                speedMessageMode.isChecked(signMode == SignMode.SPEED_AND_MESSAGE)
                messageMode.isChecked(signMode == SignMode.MESSAGE)
            }
        }
        // Each emission replaces the child container even if the mode did not change. For example,
        // two STEALTH emissions create two DisplaySettingFragment instances.
        when (signMode) {
            SignMode.STEALTH -> {
                childFragmentManager.beginTransaction().replace(
                    R.id.child_fragment_container_view,
                    DisplaySettingFragment()
                )
                    .commit()
            }

            // The tab layout receives the mode through newInstance, so SPEED_AND_MESSAGE and
            // MESSAGE share one fragment class.
            SignMode.SPEED_AND_MESSAGE -> {
                childFragmentManager.beginTransaction().replace(
                    R.id.child_fragment_container_view,
                    TabLayoutForSpeedAndMessageMode.newInstance(signMode)
                ).commit()
            }

            SignMode.MESSAGE -> {
                childFragmentManager.beginTransaction().replace(
                    R.id.child_fragment_container_view,
                    TabLayoutForSpeedAndMessageMode.newInstance(signMode)
                ).commit()
            }

            else -> {

            }
        }
    }

    // With unsaved changes, remember the target and ask for confirmation instead of navigating.
    override fun onBottomNavViewSelected(id: Int): Boolean {
        // While the save button is enabled, the tab id is stored and the dialog requested. The
        // returned flag is true in that case and false when nothing was stored.
        if (viewModel.shouldEnableSave.value) {
            viewModel.navigationId = id
            viewModel.showConfirmationDialog()
        }
        return viewModel.shouldEnableSave.value
    }
}
