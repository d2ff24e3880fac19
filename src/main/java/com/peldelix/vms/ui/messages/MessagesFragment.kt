/*
 * Shows a two-column grid of custom messages with an animation speed control: the user can rename
 * a message, open one in the edit screen, and save. initView connects the adapter, save button,
 * speed listener and home menu item to the view model. initViewModel observes the view model's
 * flows and drives the progress bar, enabled state and bound data. An edited message comes back
 * through the activity-scoped SharedMessageViewModel and is passed to this view model in bindData.
 * Leaving the screen pops the back stack, then asks the activity to go to home.
 */
package com.peldelix.vms.ui.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.view.MenuProvider
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.peldelix.vms.R
import com.peldelix.vms.data.ui.VmCustomMessagesSettings
import com.peldelix.vms.databinding.FragmentMessagesBinding
import com.peldelix.vms.ui.edit_message.SharedMessageViewModel
import com.peldelix.vms.utils.ConditionalNavigationListener
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.showWarningDialog
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MessagesFragment :
    Hilt_MessagesFragment<MessagesViewModel>() {

    override val viewModel: MessagesViewModel by viewModels()
    private var customMessageAdapter: CustomMessageAdapter? = null
    /**
     * Stays false until bindData first runs. Until then the speed listener ignores value changes,
     * including the setValue made during that first bind.
     */
    private var isViewInitialize = false
    /**
     * Scoped to the activity, so this fragment and the edit screen share one instance across
     * navigation.
     */
    private val sharedMessageViewModel: SharedMessageViewModel by activityViewModels()

    override val binding: FragmentMessagesBinding?
        get() = _binding as FragmentMessagesBinding?

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMessagesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()

        navView.visibility = GONE

        customMessageAdapter = CustomMessageAdapter().apply {
            setOnCustomMessageNameChangeListener { text, position ->
                viewModel.setCustomMessageName(text, position)
            }

            // The tapped message and its position are stored before navigating, so bindData can
            // later apply the edited result to that same position.
            setOnCustomMessageClickedListener { vmMessage, position ->
                // navigate to the edit message screen
                sharedMessageViewModel.setVmMessage(vmMessage)
                sharedMessageViewModel.selectedPosition = position
                val action = MessagesFragmentDirections.actionNavMessagesToNavEditMessage()
                navController.navigate(action)
            }
        }

        binding?.apply {
            recyclerView.run {
                adapter = customMessageAdapter
                layoutManager = GridLayoutManager(recyclerView.context, 2)
            }

            saveBtn.setOnClickListener {
                viewModel.saveMessagesSettings()
            }
        }

        binding?.animationSpeed?.setOnValueChangeListener {
            when {
                // Changes are forwarded only after data is bound and while the state is Success.
                // During Loading, Uploading or Error, user changes are dropped.
                isViewInitialize && viewModel.messagesSettings.value is State.Success -> viewModel.setAnimationSpeed(it)
                else -> {}
            }
        }

        // Bound to viewLifecycleOwner with RESUMED, so the provider goes away with the view and
        // handles items only while resumed. The home item is passed to the view model instead of
        // popping here.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                // callback made to add menu items in the activity's options menu
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    android.R.id.home -> {
                        viewModel.onBackPressed()
                        true
                    }

                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun initViewModel() {
        super.initViewModel()
        viewModel.messagesSettings.asLiveData().observe(viewLifecycleOwner) { result ->
            when (result) {
                is State.Error -> {
                    binding?.progressBar?.visibility = GONE
                    // A non-empty message is shown as is. A null or empty one falls back to
                    // result.arg.
                    if (!result.message.isNullOrEmpty()) {
                        showErrorDialog(result.message) { dialog, _ ->
                            viewModel.onMessageSettingsErrorOkClicked()
                        }
                    } else {
                        showErrorDialog(result.arg) { dialog, _ ->
                            viewModel.onMessageSettingsErrorOkClicked()
                        }
                    }
                    enableView(true)
                }

                is State.Success -> {
                    binding?.progressBar?.visibility = GONE
                    bindData(result.data)
                    enableView(true)
                }

                is State.Loading -> {
                    binding?.progressBar?.visibility = VISIBLE
                    enableView(false)
                }

                is State.Uploading -> {
                    binding?.progressBar?.visibility = VISIBLE
                    enableView(false)
                    // Uploading may carry data. When it does, that data is rebound so the grid
                    // stays current while input is disabled.
                    result.data?.let {
                        bindData(it)
                    }
                }

                else -> {
                    // Any other state disables input and leaves the progress bar as it was.
                    enableView(false)
                }
            }
        }

        viewModel.shouldEnableSave.asLiveData().observe(viewLifecycleOwner) {
            binding?.saveBtn?.isEnabled = it
        }

        viewModel.shouldNavigateUp.asLiveData().observe(viewLifecycleOwner) {
            if (it) {
                // Pops this screen first. If the activity implements ConditionalNavigationListener
                // it also goes to home; otherwise only the pop happens.
                navController.popBackStack()
                (requireActivity() as? ConditionalNavigationListener)?.navigateTo(R.id.nav_home)
            }
        }

        // The dialog is shown on every emission, whatever its value. The first callback does
        // nothing; the second leaves the same way as shouldNavigateUp.
        viewModel.shouldShowSaveDialog.asLiveData().observe(viewLifecycleOwner) {
            requireContext().showWarningDialog(
                getString(R.string.message_settings_confirmation),
                {},
                {
                    navController.popBackStack()
                    (requireActivity() as? ConditionalNavigationListener)?.navigateTo(R.id.nav_home)
                }
            )
        }
    }

    private fun bindData(vmMessagesSettings: VmCustomMessagesSettings) {
        binding?.animationSpeed?.setValue(vmMessagesSettings.animationSpeed.toString())

        customMessageAdapter?.submitList(vmMessagesSettings.messages)

        isViewInitialize = true

        // An edited message is applied only after the list is submitted, using the position saved
        // on click. It is then reset so the next bind does not apply it again.
        sharedMessageViewModel.vmMessage.value?.let { vmMessage ->
            viewModel.setResultFromEditMessage(vmMessage, sharedMessageViewModel.selectedPosition)
            sharedMessageViewModel.reset()
        }
    }

    private fun enableView(status: Boolean) {
        binding?.let {
            it.animationSpeed.isEnabled = status
            // This overlay view is visible exactly while input is disabled and hidden when it is
            // enabled.
            it.view.visibility = if (status) GONE else VISIBLE
        }
    }
}
