/*
 * Lets the user pick a message from a two-column grid and, when the request carries a color, pick
 * amber or red from a dropdown popup, then returns the choice to the caller as a fragment result.
 * Taps are forwarded to SelectMessageViewModel, and the screen redraws from its flows: save-button
 * state, color tint, message list and navigation signals. Whether the popup is open is stored in
 * the view model, so initView can reopen it after the view is recreated.
 */
package com.peldelix.vms.ui.select_message

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager

import com.peldelix.vms.MESSAGE_RESULT
import com.peldelix.vms.R
import com.peldelix.vms.REQUEST_ADD_REPLACE_VM_MESSAGE
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.databinding.FragmentSelectMessageBinding
import com.peldelix.vms.databinding.ListItemColorPopupBinding
import com.peldelix.vms.utils.extensions.setTint
import com.peldelix.vms.utils.extensions.showWarningDialog

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SelectMessageFragment :
    Hilt_SelectMessageFragment<SelectMessageViewModel>() {
    override val viewModel: SelectMessageViewModel by viewModels()

    override val binding: FragmentSelectMessageBinding?
        get() = _binding as FragmentSelectMessageBinding?

    private val args: SelectMessageFragmentArgs by navArgs()

    private var selectMessageAdapter: SelectMessageAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Seeds the color only on first creation, so a color picked before recreation is not reset
        // to the argument; a null request color falls back to AMBER.
        if (savedInstanceState == null) {
            viewModel.setVmColor(args.messageReq.vmColor ?: VmColor.AMBER)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentSelectMessageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()

        navView.isGone = true
        // The title and color picker appear only when the request carries a color, even though the
        // view model still holds AMBER in the null case.
        binding?.title?.isVisible = args.messageReq.vmColor != null
        binding?.colorLinerLayout?.isVisible = args.messageReq.vmColor != null

        // Passing the stored position lets the highlighted item survive recreation; each tap
        // records the index and enables saving.
        selectMessageAdapter = SelectMessageAdapter(viewModel.selectedMessagePosition) { _, i ->
            viewModel.selectedMessagePosition = i
            viewModel.enableSaveButton()
        }

        GridLayoutManager(context, 2).run {
            binding?.recyclerView?.adapter = selectMessageAdapter
            binding?.recyclerView?.layoutManager = this
        }

        binding?.colorLinerLayout?.setOnClickListener {
            showColorPopup(it)
        }

        // Bound to viewLifecycleOwner at RESUMED, so the provider is removed with the view; only
        // the Up arrow is handled, and the view model is told about it.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {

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

        binding?.saveBtn?.setOnClickListener {
            // With no selected message, no result is sent, but the screen still navigates up.
            viewModel.getCurrentSelectedMessage()?.let { message ->
                requireActivity().supportFragmentManager.setFragmentResult(
                    REQUEST_ADD_REPLACE_VM_MESSAGE,
                    bundleOf(MESSAGE_RESULT to (args.messageReq.copy(vmMessage = message)))
                )
            }
            navController.navigateUp()
        }

        if (viewModel.isColorPopupWindowShowing()) {
            // Posting waits for layout, because the popup takes its width from the anchor, and
            // that width is 0 before layout.
            binding?.colorLinerLayout?.post {
                binding?.colorLinerLayout?.let(::showColorPopup)
            }
        }
    }

    override fun initViewModel() {
        super.initViewModel()

        viewModel.shouldNavigateUp.asLiveData().observe(viewLifecycleOwner) {
            if (it) {
                navController.navigateUp()
            }
        }

        // Any emission shows the dialog, whatever its value; confirming navigates up, and the
        // empty lambda makes the other choice do nothing.
        viewModel.shouldShowSaveDialog.asLiveData().observe(viewLifecycleOwner) {
            requireContext().showWarningDialog(getString(R.string.message_settings_confirmation), {}) {
                navController.navigateUp()
            }
        }

        viewModel.shouldEnableSave.asLiveData().observe(viewLifecycleOwner) {
            binding?.saveBtn?.isEnabled = it
        }

        // AMBER tints with the primary color, any other value with red; the value is also passed
        // back through setColor.
        viewModel.vmColor.asLiveData().observe(viewLifecycleOwner) {
            binding?.colorImage?.let { colorImage ->
                colorImage.setTint(if (it == VmColor.AMBER) R.color.color_primary else R.color.red)
            }
            viewModel.setColor(it)
        }

        viewModel.vmMessageList.asLiveData().observe(viewLifecycleOwner) {
            selectMessageAdapter?.submitList(it)
        }
    }

    private fun showColorPopup(anchorView: View) {
        // A new popup view is inflated on each call, so no state carries over between openings.
        val colorPopup = ListItemColorPopupBinding.inflate(LayoutInflater.from(context), binding?.root, false)
        val popupWidth = anchorView.width

        // A focusable window with a transparent background and outside touch enabled closes when
        // the user taps outside it.
        val popupWindow: PopupWindow = PopupWindow(
            colorPopup.root,
            popupWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            elevation = 8f
            // Every way of closing, a color tap or an outside touch, clears the anchor highlight
            // and the stored flag, so a closed popup is not reopened after recreation.
            setOnDismissListener {
                binding?.colorLinerLayout?.isSelected = false
                viewModel.setColorPopupWindowShowing(false)
            }
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
        }

        colorPopup.colorAmber.setOnClickListener {
            viewModel.setVmColor(VmColor.AMBER)
            popupWindow.dismiss()
        }

        colorPopup.colorRed.setOnClickListener {
            viewModel.setVmColor(VmColor.RED)
            popupWindow.dismiss()
        }

        popupWindow.showAsDropDown(anchorView)
        anchorView.isSelected = true
        // Recorded only after the popup is shown, and read by initView to restore it.
        viewModel.setColorPopupWindowShowing(true)
    }
}
