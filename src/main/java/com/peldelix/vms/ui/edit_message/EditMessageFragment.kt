/*
 * Edits a custom message image: the user picks a font and style, types text and applies it, draws
 * or erases with a finger, shifts the bitmap, or swaps in a whole message chosen on another
 * screen. Each user action goes to EditMessageViewModel. Its editMessageSettings flow drives
 * bindData and enableView, and its other flows drive navigation, the discard dialog and the save
 * button. The activity-scoped SharedMessageViewModel carries the message in and out: its value
 * seeds the edit view model, and save writes the edited message back to it. Results from the
 * selection screen arrive through a fragment result listener.
 */
package com.peldelix.vms.ui.edit_message

import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.core.view.MenuProvider
import com.peldelix.vms.MESSAGE_RESULT
import com.peldelix.vms.R
import com.peldelix.vms.REQUEST_ADD_REPLACE_VM_MESSAGE
import com.peldelix.vms.adapters.DropDownAdapter
import com.peldelix.vms.data.Direction
import com.peldelix.vms.data.MessageReqRes
import com.peldelix.vms.data.ResultFor
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.data.ui.VmEditCustomMessageSettings
import com.peldelix.vms.data.ui.VmEditMode
import com.peldelix.vms.data.ui.VmFont
import com.peldelix.vms.databinding.FragmentEditMessageBinding
import com.peldelix.vms.utils.RepeatListener
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.showWarningDialog
import dagger.hilt.android.AndroidEntryPoint

@Suppress("DEPRECATION")
@AndroidEntryPoint
class EditMessageFragment : Hilt_EditMessageFragment<EditMessageViewModel>() {

    override val viewModel: EditMessageViewModel by viewModels()
    private val sharedMessageViewModel: SharedMessageViewModel by activityViewModels()
    /**
     * Labels from R.array.font_size_and_style. The label at index i stands for VmFont.values()[i],
     * so the array order must match the enum ordinals. It is set in initView and must be filled
     * before bindData reads it.
     */
    private lateinit var fontSizeAndStyle: MutableList<String>

    /**
     * Null once the view is destroyed, so every use goes through a safe call.
     */
    override val binding: FragmentEditMessageBinding?
        get() = _binding as FragmentEditMessageBinding?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentEditMessageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()
        navView.visibility = View.GONE
        fontSizeAndStyle =
            resources.getStringArray(R.array.font_size_and_style).toMutableList()

        val adapter = DropDownAdapter(
            requireContext(),
            R.layout.list_item_drop_down,
            R.id.auto_complete_item,
            fontSizeAndStyle
        )

        binding?.autoCompleteTextView?.apply {
            // TYPE_NULL stops the soft keyboard from opening, so the field acts only as a
            // drop-down.
            inputType = InputType.TYPE_NULL
            setAdapter(adapter)
            setOnClickListener {
                hideKeyboard()
                // isSelected follows whether the popup is open, and the dismiss listener below
                // clears it again.
                if (isPopupShowing) isSelected = true
            }
            setOnDismissListener {
                isSelected = false
            }
            // The row position is used as the enum ordinal, so picking row 2 sets
            // VmFont.values()[2].
            setOnItemClickListener { _, _, position, _ ->
                viewModel.setFontAndStyle(VmFont.values()[position])
            }
        }

        binding?.editText?.setOnFocusChangeListener { _, focused ->
            if (focused.not()) hideKeyboard()
        }

        binding?.apply {
            eraseBtn.setOnClickListener {
                viewModel.eraseBitmap()
            }
            // Each arrow moves the bitmap in its own Direction on click, and each also has a
            // RepeatListener as its touch listener.
            moveUp.apply {
                setOnClickListener {
                    viewModel.moveBitmap(Direction.MOVE_UP)
                }
                setOnTouchListener(RepeatListener())
            }
            moveDown.apply {
                setOnClickListener {
                    viewModel.moveBitmap(Direction.MOVE_DOWN)
                }
                setOnTouchListener(RepeatListener())
            }
            moveLeft.apply {
                setOnClickListener {
                    viewModel.moveBitmap(Direction.MOVE_LEFT)
                }
                setOnTouchListener(RepeatListener())
            }
            moveRight.apply {
                setOnClickListener {
                    viewModel.moveBitmap(Direction.MOVE_RIGHT)
                }
                setOnTouchListener(RepeatListener())
            }
            applyBtn.setOnClickListener {
                viewModel.applyText()
            }
            switchToggle.setOnCheckedChangeListener { _, isChecked ->
                val drawOrErase = if (isChecked) VmEditMode.DRAW else VmEditMode.ERASE
                viewModel.setEditMode(drawOrErase)
                setDrawLabel(drawOrErase)
            }
            // Sends the view's bounds in parent coordinates together with the touched point. The
            // mode is read from the switch at the time of each point.
            image.setOnDrawListener { point ->
                viewModel.fingerDrawAndErase(
                    Rect(image.left, image.top, image.right, image.bottom),
                    point,
                    if (switchToggle.isChecked) VmEditMode.DRAW else VmEditMode.ERASE
                )
            }
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The text is trimmed, so input of only whitespace counts as empty: it
                    // disables the clear button and sends "" to the view model.
                    clearBtn.isEnabled = s.toString().trim().isNotEmpty()
                    viewModel.setText(text = s.toString().trim())
                }
            })
            clearBtn.setOnClickListener {
                // Clearing fires afterTextChanged, which disables this button and sends empty
                // text.
                editText.setText("")
            }
            replaceBtn.setOnClickListener {
                // Called with the defaults, so the request carries position -1 and no color.
                navigateToSelectMessageFragment()
            }
        }

        // Handles only the home (up) button while the view is resumed. The decision goes to the
        // view model instead of navigating here.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    when (menuItem.itemId) {
                        android.R.id.home -> {
                            viewModel.onBackPressed()
                            return true
                        }
                    }
                    // Any other item is left for other handlers.
                    return false
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
        // The edited message is written to the shared view model before navigating up, so the
        // previous screen can read it there.
        binding?.saveBtn?.setOnClickListener {
            sharedMessageViewModel.setVmMessage(vmMessage = viewModel.getVmMessage())
            navController.navigateUp()
        }

        fragmentResult()
    }

    override fun initViewModel() {
        super.initViewModel()
        // A null value is ignored, and each non-null value replaces the edit view model's
        // settings.
        sharedMessageViewModel.vmMessage.asLiveData().observe(viewLifecycleOwner) { vmMessage ->
            if (vmMessage != null) {
                viewModel.setVmEditCustomMessageSettings(vmMessage)
            }
        }
        viewModel.editMessageSettings.asLiveData().observe(viewLifecycleOwner) { state ->
            when (state) {
                is State.Error -> {
                    // The state's message text is shown if present, otherwise state.arg. Either OK
                    // button reports back to the view model.
                    if (state.message.isNullOrEmpty().not()) {
                        showErrorDialog(message = state.message) { _, _ -> viewModel.onEditMessageSettingsErrorOkClicked() }
                    } else {
                        showErrorDialog(state.arg) { _, _ -> viewModel.onEditMessageSettingsErrorOkClicked() }
                    }
                    // After an error the controls stay disabled until a Success state arrives.
                    enableView(false)
                    binding?.progressBar?.visibility = View.GONE
                }

                is State.Loading -> {
                    enableView(false)
                    binding?.progressBar?.visibility = View.VISIBLE
                }
                is State.Uploading -> {
                    enableView(false)
                    binding?.progressBar?.visibility = View.VISIBLE
                }

                is State.Success -> {
                    binding?.progressBar?.visibility = View.GONE
                    // enableView runs before bindData so that setting the text afterwards derives
                    // clearBtn again from the actual text.
                    enableView(true)
                    bindData(state.data)
                }
                else -> {
                    // Any other state disables input and leaves the progress bar as it was.
                    enableView(false)
                }
            }
        }
        viewModel.shouldNavigateUp.asLiveData().observe(viewLifecycleOwner) {
            if (it) navController.navigateUp()
        }
        viewModel.shouldShowSaveDialog.asLiveData().observe(viewLifecycleOwner) {
            // On OK, the shared message is cleared to null, the view model discards its settings,
            // and the screen closes. Cancel does nothing.
            requireContext().showWarningDialog(
                msg = getString(R.string.message_settings_confirmation),
                onCancel = {},
                onOk = {
                    sharedMessageViewModel.setVmMessage(null)
                    viewModel.onDiscardSettings()
                    navController.navigateUp()
                }
            )
        }
        viewModel.shouldEnableSave.asLiveData().observe(viewLifecycleOwner) {
            binding?.saveBtn?.isEnabled = it
        }
    }

    private fun bindData(editMessageSettings: VmEditCustomMessageSettings) {
        binding?.apply {
            val currentValue = autoCompleteTextView.text.toString()
            // The label is written only when it differs. Passing false to setText skips filtering,
            // so the drop-down does not pop open.
            val textWasSet = currentValue == fontSizeAndStyle[editMessageSettings.font.ordinal]
            if (textWasSet.not()) autoCompleteTextView.setText(
                fontSizeAndStyle[editMessageSettings.font.ordinal],
                false
            )

            image.setImageBitmap(editMessageSettings.message.getBitmap(requireContext()))
            // This fires afterTextChanged, which sends the trimmed text back through
            // viewModel.setText.
            editText.setText(editMessageSettings.text)
            // If the value changes, the checked listener also runs, calling setEditMode and
            // setDrawLabel.
            switchToggle.isChecked = (editMessageSettings.editMode == VmEditMode.DRAW)
            setDrawLabel(editMessageSettings.editMode)
        }
    }

    private fun setDrawLabel(drawOrErase: VmEditMode) {
        binding?.drawText?.setText(if (drawOrErase == VmEditMode.DRAW) R.string.draw else R.string.btn_erase)
    }

    /**
     * Toggles every input control together. saveBtn is left out because it follows
     * shouldEnableSave.
     */
    private fun enableView(isEnable: Boolean) {
        binding?.apply {
            autoCompleteTextView.isEnabled = isEnable

            image.isEnabled = isEnable
            editText.isEnabled = isEnable

            switchToggle.isEnabled = isEnable
            moveLeft.isEnabled = isEnable
            moveRight.isEnabled = isEnable
            moveUp.isEnabled = isEnable
            moveDown.isEnabled = isEnable

            eraseBtn.isEnabled = isEnable
            replaceBtn.isEnabled = isEnable
            applyBtn.isEnabled = isEnable
            clearBtn.isEnabled = isEnable
        }
    }

    private fun navigateToSelectMessageFragment(
        replaceAtPosition: Int = -1,
        vmColor: VmColor? = null
    ) {
        // The request asks for a FULL_MESSAGE result, which is the only kind fragmentResult
        // applies.
        val action = EditMessageFragmentDirections.actionNavEditMessageToNavSelectMessage(
            MessageReqRes(
                replaceAtPosition = replaceAtPosition,
                resultFor = ResultFor.FULL_MESSAGE,
                vmColor = vmColor
            )
        )
        navController.navigate(action)
    }

    private fun fragmentResult() {
        // Listens on the activity's fragment manager for REQUEST_ADD_REPLACE_VM_MESSAGE. Being
        // tied to viewLifecycleOwner, it is removed when the view is destroyed.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            REQUEST_ADD_REPLACE_VM_MESSAGE,
            viewLifecycleOwner
        ) { _, bundle ->
            val messageReqRes: MessageReqRes? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                // On API 33 and up the typed getParcelable is used, and older versions fall back
                // to the deprecated untyped call.
                bundle.getParcelable(
                    MESSAGE_RESULT,
                    MessageReqRes::class.java
                ) else @Suppress("DEPRECATION") bundle.getParcelable(MESSAGE_RESULT)
            val resultFor = messageReqRes?.resultFor
            binding?.apply {
                // Only FULL_MESSAGE results with a non-null vmMessage reach the view model. A
                // missing parcelable or any other resultFor is ignored.
                if (resultFor == ResultFor.FULL_MESSAGE) {
                    messageReqRes?.vmMessage?.let { vmMessage ->
                        viewModel.setResultFromSelectMessage(vmMessage = vmMessage)
                    }
                }
            }
        }
    }
}
