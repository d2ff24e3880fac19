/*
 * Shows the full messages of the shared settings as a two-column grid, with a preview image that
 * can play through them, for message-only mode. Settings state arrives from the shared
 * SettingsViewModel and is pushed into the adapter by bindData, while a fragment-scoped view model
 * keeps the selected position, the current message and playback state. Tapping a message opens a
 * ToolbarPopupWindow whose actions call SettingsViewModel to recolor, move, replace or delete the
 * message at the selected position. Replacements and additions come back from the select-message
 * screen as a fragment result that is handed to addAndReplaceFullMessage.
 */
package com.peldelix.vms.ui.settings

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.peldelix.vms.MESSAGE_RESULT
import com.peldelix.vms.REQUEST_ADD_REPLACE_VM_MESSAGE
import com.peldelix.vms.SCHEDULE_MAX_NUMBER_OF_FULL_MESSAGES
import com.peldelix.vms.adapters.MatrixMessageAdapter
import com.peldelix.vms.data.MessageReqRes
import com.peldelix.vms.data.ResultFor
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.data.ui.VmMessage
import com.peldelix.vms.databinding.FragmentMessageSettingForMessageOnlyModeBinding
import com.peldelix.vms.ui.base.BaseFragment
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.ToolbarPopupWindow

class MessageSettingForMessageOnlyMode : BaseFragment<SettingsViewModel>() {
    /**
     * requireParentFragment is called twice, so this fragment must sit two levels below a parent
     * fragment or creating the view model throws.
     */
    override val viewModel: SettingsViewModel by viewModels(
        // Shared with the grandparent (settings host) fragment
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )

    /**
     * Scoped to this fragment; it holds selectedPosition, the current vmMessage and image playback
     * state used by the popup actions.
     */
    private val messageSettingViewModel: MessageSettingForMessageOnlyModeViewModel by viewModels()

    override val binding: FragmentMessageSettingForMessageOnlyModeBinding?
        get() = _binding as FragmentMessageSettingForMessageOnlyModeBinding?

    private var matrixMessageAdapter: MatrixMessageAdapter? = null
    /**
     * Non-null only while the popup is open, which is also how back handling decides whether to
     * close it or leave the screen.
     */
    private var toolbarPopupWindow: ToolbarPopupWindow? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMessageSettingForMessageOnlyModeBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner
        ) {
            // A back press closes an open popup first; only when none is open does it reach the
            // shared back handling.
            if (toolbarPopupWindow == null) viewModel.onBackPressed()
            else closeToolbarPopupWindow()
        }
        binding?.apply {
            val adapter = MatrixMessageAdapter(SCHEDULE_MAX_NUMBER_OF_FULL_MESSAGES)
            // Any click stops playback; a VmMessage item opens the popup for it, and any other
            // item opens the select screen with position -1 and no color.
            adapter.setItemClickListener { data, position ->
                messageSettingViewModel.stopPlayImage()
                if (data is VmMessage) {
                    // selectedPosition must be set before showPopupToolBar, because the popup
                    // reads the color and move limits from that index.
                    messageSettingViewModel.selectedPosition = position
                    showPopupToolBar(data, root)
                    messageSettingViewModel.vmMessage = data
                } else {
                    navigateToSelectMessageFragment()
                }
            }
            matrixMessageAdapter = adapter
            recyclerView.apply {
                this.adapter = matrixMessageAdapter
                layoutManager = GridLayoutManager(context, 2)
            }
            playButton.setOnClickListener {
                viewModel.fullMessage?.let {
                    // A null animationSpeed falls back to 1.
                    messageSettingViewModel.playImages(
                        it,
                        viewModel.animationSpeed ?: 1
                    )
                }

            }

        }

        // Registered here, so the listener is bound to the current view lifecycle.
        fragmentResult()
    }

    override fun initViewModel() {
        // Success enables input and binds the list; Uploading disables input, binds any data it
        // carries and closes the popup; every other state only disables input and leaves the last
        // list shown.
        viewModel.settings.asLiveData().observe(viewLifecycleOwner) { state ->
            when (state) {
                is State.Success -> {
                    enableView(true)
                    state.data.messageSettings?.fullMessages?.customMessages?.let {
                        bindData(
                            it
                        )
                    }
                }

                is State.Uploading -> {
                    enableView(false)
                    state.data?.messageSettings?.fullMessages?.customMessages?.let {
                        bindData(
                            it
                        )
                    }
                    closeToolbarPopupWindow()

                }

                is State.Error -> {
                    enableView(false)
                }

                else -> {
                    enableView(false)
                }
            }
        }

        messageSettingViewModel.vmMessageStateFlow.asLiveData()
            .observe(viewLifecycleOwner) { data ->
                data?.let {
                    binding?.image?.setImageBitmap(it.getBitmap(requireContext()))
                }
            }

        // This also writes the play button visibility that showImage sets, so whichever runs last
        // wins; it is hidden while playing or when there are no full messages.
        messageSettingViewModel.isImagePlaying.asLiveData()
            .observe(viewLifecycleOwner) { isPlaying ->
                binding?.playButton?.visibility =
                    if (!isPlaying && viewModel.fullMessage?.isNotEmpty() == true) View.VISIBLE
                    else View.GONE
            }
    }

    private fun enableView(enable: Boolean) {
        binding?.playButton?.isEnabled = enable
        matrixMessageAdapter?.setClickable(enable)
    }

    /**
     * If the selection is out of range, e.g. index 5 in a 3-item list, vmMessage keeps its
     * previous value.
     */
    private fun bindData(customMessage: ArrayList<VmMessage>) {
        showImage(customMessage.isNotEmpty())
        matrixMessageAdapter?.setData(customMessage)
        //  message on vm always have value when custom message contains it
        customMessage.getOrNull(messageSettingViewModel.selectedPosition)?.let {
            messageSettingViewModel.vmMessage = it
        }
    }

    /**
     * An empty list hides the image and play button and shows textInfo instead.
     */
    private fun showImage(isShow: Boolean) {
        binding?.apply {
            image.visibility =
                if (isShow) View.VISIBLE
                else View.GONE
            textInfo.visibility =
                if (isShow) View.GONE
                else View.VISIBLE

            playButton.visibility = if (isShow) View.VISIBLE else View.GONE
        }

    }

    private fun showPopupToolBar(vmMessage: VmMessage, anchor: ViewGroup) {
        // The popup is built only once; later clicks reuse it and only refresh its color and move
        // buttons below.
        if (toolbarPopupWindow == null) {
            toolbarPopupWindow = ToolbarPopupWindow(requireContext(), anchor, getStatusBarHeight(), false)
                .apply {
                    showPopupWindow(requireView())
                    setColorSelectedListener { vmColor ->
                        viewModel.changeFullMessageColor(
                            vmColor,
                            messageSettingViewModel.selectedPosition
                        )
                    }
                    setMoveLeftListener {
                        // moveFullMessageLeft returns the item's new index, which becomes the
                        // selection so the highlight and arrow states follow the moved item.
                        messageSettingViewModel.selectedPosition =
                            viewModel.moveFullMessageLeft(messageSettingViewModel.selectedPosition)
                        matrixMessageAdapter?.setSelectedItem(messageSettingViewModel.selectedPosition)
                        viewModel.emitLatestSettingForMessage()
                        enableMove()
                    }
                    setMoveRightListener {
                        messageSettingViewModel.selectedPosition =
                            viewModel.moveFullMessageRight(messageSettingViewModel.selectedPosition)
                        matrixMessageAdapter?.setSelectedItem(messageSettingViewModel.selectedPosition)
                        viewModel.emitLatestSettingForMessage()
                        enableMove()
                    }
                    setReplaceClickListener {
                        navigateToSelectMessageFragment(
                            messageSettingViewModel.selectedPosition,
                            messageSettingViewModel.vmMessage?.color ?: vmMessage.color
                        )
                    }
                    setDeleteClickListener {
                        // The index is captured before adjusting the selection: deleting index 2
                        // leaves index 1 selected, while deleting index 0 keeps 0, which then
                        // points at the next item.
                        val deletePosition = messageSettingViewModel.selectedPosition
                        if (deletePosition > 0) messageSettingViewModel.selectedPosition -= 1
                        viewModel.deleteFullMessageAt(deletePosition)
                    }
                    setDismissListener {
                        // Dismissal clears the adapter highlight and the reference so the next
                        // click builds a new popup.
                        matrixMessageAdapter?.setSelectedItem(-1)
                        toolbarPopupWindow = null
                    }
                }

        }
        // Shows the current color of the selected item in the popup, if the index is still valid.
        viewModel.fullMessage?.getOrNull(messageSettingViewModel.selectedPosition)?.let {
            toolbarPopupWindow?.colorSelected(it.color)
        }
        enableMove()
    }

    /**
     * For 3 messages at position 2, left is enabled and right disabled; with a null fullMessage
     * the right arrow keeps its previous state.
     */
    private fun enableMove() {
        toolbarPopupWindow?.enableMoveLeft(messageSettingViewModel.selectedPosition > 0)
        viewModel.fullMessage?.let {
            toolbarPopupWindow?.enableMoveRight(messageSettingViewModel.selectedPosition < it.size - 1)
        }
    }

    private fun navigateToSelectMessageFragment(
        replacePosition: Int = -1,
        vmColor: VmColor? = null
    ) {
        // Without a given color the request defaults to AMBER; a replace position of -1 comes from
        // clicks on non-message items.
        val messageReqRes = MessageReqRes(
            replaceAtPosition = replacePosition,
            resultFor = ResultFor.FULL_MESSAGE,
            vmColor = vmColor ?: VmColor.AMBER
        )
        val direction = SettingsFragmentDirections.actionNavSettingsToNavSelectMessage(
            messageReqRes
        )
        navController.navigate(direction)
    }

    private fun getStatusBarHeight(): Int {
        var result = 0
        // getIdentifier returns 0 when the platform dimension is not found, in which case the
        // height stays 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    private fun fragmentResult() {
        // Listens on the activity's fragment manager under REQUEST_ADD_REPLACE_VM_MESSAGE; tying
        // it to viewLifecycleOwner removes it when the view is destroyed.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            REQUEST_ADD_REPLACE_VM_MESSAGE,
            viewLifecycleOwner
        ) { _, bundle ->
            val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and above use the typed getParcelable.
                bundle.getParcelable(MESSAGE_RESULT, MessageReqRes::class.java)
            } else {
                // Older versions use the untyped call; anything that is not a MessageReqRes
                // becomes null and is ignored.
                bundle.getParcelable<Parcelable>(MESSAGE_RESULT) as? MessageReqRes
            }
            // Results arriving after the view is gone are dropped.
            if (_binding == null) return@setFragmentResultListener
            message?.let {
                // Only results for full messages are applied here.
                if (it.resultFor == ResultFor.FULL_MESSAGE) {
                    viewModel.addAndReplaceFullMessage(it)
                    val vmMessage = it.vmMessage

                    //  message on vm always have value when custom message contains it
                    vmMessage?.let {
                        messageSettingViewModel.vmMessage = vmMessage
                    }

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding?.root?.requestLayout()
    }

    override fun onPause() {
        super.onPause()
        // Closes the popup when the fragment pauses so it is not left open while the fragment is
        // not in the foreground.
        closeToolbarPopupWindow()
    }

    private fun closeToolbarPopupWindow() {
        if (toolbarPopupWindow != null) {
            // The reference is cleared here as well as in the dismiss listener, so later calls see
            // no popup either way.
            toolbarPopupWindow?.dismiss()
            toolbarPopupWindow = null
        }
    }
}
