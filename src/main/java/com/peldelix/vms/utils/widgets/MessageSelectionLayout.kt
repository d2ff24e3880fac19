/*
 * Edits a VmSpeedMessages value: a predefined message picked from a read-only drop-down, that
 * message's colour picked from a two-choice popup, and an ordered list of custom messages shown in
 * a two-column grid. Tapping a grid message opens a toolbar popup that recolours, moves, replaces
 * or deletes it, while tapping a String cell asks the host to add one. The host answers add and
 * replace requests through addAndReplace with a MessageReqRes. User edits end in
 * sendChangeCallback, which hands the listener a fresh snapshot. Saved state holds only the
 * colour, the predefined message and the selected position, so the custom list comes back only
 * through setVmSpeedMessages.
 */
package com.peldelix.vms.utils.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.peldelix.vms.R
import com.peldelix.vms.SELECTED_NOTHING
import com.peldelix.vms.adapters.DropDownAdapter
import com.peldelix.vms.adapters.MatrixMessageAdapter
import com.peldelix.vms.data.MessageReqRes
import com.peldelix.vms.data.ui.VmColor
import com.peldelix.vms.data.ui.VmMessage
import com.peldelix.vms.data.ui.VmPredefinedMessage
import com.peldelix.vms.data.ui.VmSpeedMessages
import com.peldelix.vms.databinding.LayoutMessageSelectionBinding
import com.peldelix.vms.databinding.ListItemColorPopupBinding
import com.peldelix.vms.utils.ToolbarPopupWindow
import com.peldelix.vms.utils.extensions.setTint

/**
 * Bundle keys for onSaveInstanceState and onRestoreInstanceState; the enums are stored by ordinal,
 * so reordering VmColor or VmPredefinedMessage entries changes what a saved number means.
 */
private const val PARENT_STATE = "PARENT STATE"

private const val VM_COLOR = "VM_COLOR"

private const val VM_PREDEFINE_MESSAGES = "VM_PREDEFINE_MESSAGES"

private const val SELECTED_ITEM_POSITION = "SELECTED_ITEM_POSITION"

class MessageSelectionLayout : ConstraintLayout {

    /**
     * Passes null attributes, so no titleText is read and the title starts empty.
     */
    constructor(context: Context) : this(context, null)

    /**
     * Non-null only while the message toolbar is open; its dismiss listener sets it back to null.
     */
    private var toolbarPopupWindow: ToolbarPopupWindow? = null
    private var matrixMessageAdapter: MatrixMessageAdapter? = null

    private lateinit var dropDownAdapter: DropDownAdapter<String>

    // Built-in message names loaded from resources
    private lateinit var list: MutableList<String>

    private lateinit var binding: LayoutMessageSelectionBinding
    /**
     * List order is the grid order. setVmSpeedMessages stores the caller's list object itself, so
     * later edits here also change that object.
     */
    private var customMessageList = mutableListOf<VmMessage>()

    private var labelTitle = ""

    private var predefinedMessageColor: VmColor = VmColor.AMBER

    private var predefinedMessage:VmPredefinedMessage = VmPredefinedMessage.OFF

    /**
     * Index into customMessageList of the message whose toolbar is open, or SELECTED_NOTHING; it
     * is also sent as the replace position, where -1 means append.
     */
    private var selectedPosition = SELECTED_NOTHING

    private var onChangeListener: ((VmSpeedMessages) -> Unit)? = null

    fun setOnChangeListener(listener: (VmSpeedMessages) -> Unit) { onChangeListener = listener }

    private var addAndReplaceClickListener: ((VmColor, Int) -> Unit)? = null

    fun setAddAndReplaceClickListener(listener: (VmColor, Int) -> Unit) { addAndReplaceClickListener = listener }

    @SuppressLint("ClickableViewAccessibility")
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Entry order must match VmPredefinedMessage, because drop-down positions index values()
        // and ordinals index this list.
        list = resources.getStringArray(R.array.built_in_messages).toMutableList()
        binding = LayoutMessageSelectionBinding.inflate(LayoutInflater.from(context), this, true)

        val typeArray = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.MessageSelectionLayout
        )

        // orEmpty turns a missing titleText attribute into an empty title.
        labelTitle = typeArray.getString(R.styleable.MessageSelectionLayout_titleText).orEmpty()
        typeArray.recycle()
        binding.title.text = labelTitle

        dropDownAdapter = DropDownAdapter(
            context,
            R.layout.list_item_drop_down,
            R.id.auto_complete_item,
            list
        )
        matrixMessageAdapter = MatrixMessageAdapter()

        matrixMessageAdapter?.setItemClickListener { item, position ->
            when (item) {
                is VmMessage -> {
                    // Set before the toolbar opens, because its listeners and enableMove read
                    // selectedPosition.
                    selectedPosition = position
                    showPopupToolBar(item)
                }
                is String -> {
                    // A String item is the add cell; -1 makes addAndReplace append instead of
                    // replace, and AMBER is the colour offered to start with.
                    selectedPosition = -1
                    addAndReplaceClickListener?.invoke(VmColor.AMBER, selectedPosition)
                }
            }
        }

        val layoutManager = GridLayoutManager(context, 2)

        binding.autoCompleteTextView.apply {
            // TYPE_NULL blocks typing, so the field acts only as a picker.
            inputType = InputType.TYPE_NULL
            setAdapter(dropDownAdapter)
            onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ ->
                    showOffImage(position == 0)
                    // The drop-down position is used directly as the enum ordinal; position 0 is
                    // the off state, which hides the colour swatch.
                    predefinedMessage = VmPredefinedMessage.values()[position]
                    sendChangeCallback()
                }
            setOnClickListener {
                // isSelected mirrors whether the list popup is open; the dismiss listener clears
                // it.
                if (isPopupShowing) isSelected = true
            }
            setOnDismissListener {
                isSelected = false
            }
        }

        binding.colorLinerLayout.setOnClickListener {
            showColorPopup(it)
        }

        binding.recyclerView.apply {
            this.layoutManager = layoutManager
            isNestedScrollingEnabled = false
            this.adapter = matrixMessageAdapter
        }
    }

    /**
     * Builds a new toolbar on each tap, with the tapped message's colour preselected.
     */
    private fun showPopupToolBar(messageItem: VmMessage) {
        toolbarPopupWindow = ToolbarPopupWindow(
            context = context,
            viewGroup = binding.root,
            statusBarHeight = getStatusBarHeight()
        ).apply {
            colorSelected(messageItem.color)
        }

        toolbarPopupWindow?.showPopupWindow(binding.recyclerView)

        toolbarPopupWindow?.apply {
            setColorSelectedListener {
                // After moves this still hits the tapped message, because the move helpers shift
                // selectedPosition along with it.
                customMessageList[selectedPosition] = messageItem.copy(color = it)
                notifyAdapterAndSendChangeCallback()
            }
            setMoveLeftListener {
                // enableMove runs after every move so the arrows match the new index, e.g. in a
                // list of 3 moving index 1 left gives index 0 and disables the left arrow.
                moveMessageLeft()
                enableMove()
            }
            setMoveRightListener {
                moveMessageRight()
                enableMove()
            }
            setReplaceClickListener {
                addAndReplaceClickListener?.invoke(customMessageList[selectedPosition].color, selectedPosition)
            }
            setDeleteClickListener {
                deleteMessageAtPosition(selectedPosition)
            }
            setDismissListener {
                // Clears the selection in both this view and the adapter once the toolbar closes.
                toolbarPopupWindow = null
                selectedPosition = SELECTED_NOTHING
                matrixMessageAdapter?.setSelectedItem(selectedPosition)
            }
        }
        enableMove()
    }

    private fun enableMove() {
        // Example for 3 messages: index 0 allows only right, 1 allows both, 2 allows only left.
        toolbarPopupWindow?.enableMoveLeft(selectedPosition > 0)
        toolbarPopupWindow?.enableMoveRight(selectedPosition < customMessageList.size - 1)
    }

    //Move selected message to left
    private fun moveMessageLeft() {
        // Swaps with the left neighbour; requires selectedPosition > 0, which enableMove enforces
        // by disabling the left arrow at index 0.
        val selectedItem = customMessageList[selectedPosition - 1]
        customMessageList[selectedPosition - 1] = customMessageList[selectedPosition]
        customMessageList[selectedPosition] = selectedItem
        selectedPosition--
        notifyAdapterAndSendChangeCallback()
    }

    //Move selected message to right
    private fun moveMessageRight() {
        // Swaps with the right neighbour; requires selectedPosition < size - 1, which enableMove
        // enforces.
        val selectedItem = customMessageList[selectedPosition + 1]
        customMessageList[selectedPosition + 1] = customMessageList[selectedPosition]
        customMessageList[selectedPosition] = selectedItem
        selectedPosition++
        notifyAdapterAndSendChangeCallback()
    }

    /**
     * Removes the message and clears the selection before the adapter and listener are updated.
     */
    private fun deleteMessageAtPosition(position: Int) {
        customMessageList.removeAt(position)
        selectedPosition = SELECTED_NOTHING
        notifyAdapterAndSendChangeCallback()
    }

    /**
     * Every toolbar edit ends here: the adapter gets the current selection and list, and the
     * listener gets a snapshot.
     */
    private fun notifyAdapterAndSendChangeCallback() {
        matrixMessageAdapter?.setSelectedItem(selectedPosition)
        matrixMessageAdapter?.setData(customMessageList)
        sendChangeCallback()
    }

    fun setTitle(text: String) {
        labelTitle = text
        binding.title.text = text
    }

    /**
     * The when must cover every VmColor entry, so a new colour needs a tint branch here.
     */
    private fun setColor(color: VmColor) {
        predefinedMessageColor = color

        binding.colorImage.setTint(
            when (color) {
                VmColor.AMBER -> R.color.color_primary
                VmColor.RED -> R.color.red
            }
        )
    }

    /**
     * Null input is ignored; no change callback is sent, so loading a value does not echo back to
     * the listener.
     */
    fun setVmSpeedMessages(vmSpeedMessages: VmSpeedMessages?) {
        vmSpeedMessages?.let {
            predefinedMessageColor = it.predefinedMessageColor
            predefinedMessage = it.predefinedMessage
            customMessageList = it.customMessages
            matrixMessageAdapter?.setData(customMessageList)
            setColor(predefinedMessageColor)
            binding.autoCompleteTextView.setText(list[predefinedMessage.ordinal])
            showOffImage(predefinedMessage.ordinal == 0)
        }
    }

    /**
     * Wraps the parent state in the Bundle next to the enum ordinals and the selected position.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(PARENT_STATE, super.onSaveInstanceState())
        bundle.putInt(VM_COLOR, predefinedMessageColor.ordinal)
        bundle.putInt(VM_PREDEFINE_MESSAGES, predefinedMessage.ordinal)
        bundle.putInt(SELECTED_ITEM_POSITION, selectedPosition)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Expects the Bundle built by onSaveInstanceState; any other Parcelable fails this cast.
        val newState = state as Bundle
        predefinedMessage = VmPredefinedMessage.values()[newState.getInt(VM_PREDEFINE_MESSAGES)]
        predefinedMessageColor = VmColor.values()[newState.getInt(VM_COLOR)]
        binding.autoCompleteTextView.setText(list[newState.getInt(VM_PREDEFINE_MESSAGES)])
        showOffImage(newState.getInt(VM_PREDEFINE_MESSAGES) == 0)
        setColor(predefinedMessageColor)
        // The typed getParcelable exists from TIRAMISU on; older releases use the untyped call.
        val parentState: Parcelable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            newState.getParcelable(PARENT_STATE, Parcelable::class.java)
        } else {
            newState.getParcelable(PARENT_STATE)
        }
        // Falls back to the Bundle itself if no parent state was stored.
        super.onRestoreInstanceState(parentState ?: state)
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Saves only this view, not its children, so the drop-down text is rebuilt in
        // onRestoreInstanceState rather than restored by the child.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    /**
     * In the off state the colour button is hidden and disabled, so no colour can be picked.
     */
    private fun showOffImage(isOff: Boolean) {
        binding.run {
            colorImage.visibility = if (isOff) View.GONE else View.VISIBLE
            colorLinerLayout.isEnabled = !isOff
            offImage.visibility = if (isOff) View.VISIBLE else View.GONE
        }
    }

    private fun showColorPopup(anchorView: View) {
        val pickerView = ListItemColorPopupBinding.inflate(LayoutInflater.from(context), binding.root, false)
        val width = anchorView.width
        // The popup is as wide as the anchor; true makes it focusable.
        val popupWindow = PopupWindow(pickerView.root, width, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.elevation = 8f

        popupWindow.setOnDismissListener {
            binding.colorLinerLayout.isSelected = false
        }
        // A background plus isOutsideTouchable lets a tap outside close the popup.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true

        pickerView.colorAmber.setOnClickListener {
            setColor(VmColor.AMBER)
            popupWindow.dismiss()
            sendChangeCallback()
        }
        pickerView.colorRed.setOnClickListener {
            setColor(VmColor.RED)
            popupWindow.dismiss()
            sendChangeCallback()
        }
        popupWindow.showAsDropDown(anchorView)
        // Marked selected while the popup is open; the dismiss listener clears it.
        anchorView.isSelected = true
    }

    private fun sendChangeCallback() {
        onChangeListener?.invoke(
            VmSpeedMessages(
                predefinedMessage = predefinedMessage,
                predefinedMessageColor = predefinedMessageColor,
                customMessages = ArrayList(customMessageList)
            )
        )
    }

    /**
     * Also turns adapter clicks on or off, so a disabled view opens no toolbar and sends no add
     * request.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        with(binding) {
            autoCompleteLayout.isEnabled = enabled
            colorLinerLayout.isEnabled = enabled
            recyclerView.isEnabled = enabled
        }
        matrixMessageAdapter?.setClickable(enabled)
    }

    fun addAndReplace(result: MessageReqRes) {
        // A null vmMessage changes nothing; -1 appends, any other value replaces the message at
        // that index.
        result.vmMessage?.let {
            if (result.replaceAtPosition == -1) {
                customMessageList.add(it)
            } else {
                customMessageList[result.replaceAtPosition] = it
            }
            matrixMessageAdapter?.setData(customMessageList)
            sendChangeCallback()
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension and returns 0 if it is not found;
     * ToolbarPopupWindow receives this height.
     */
    private fun getStatusBarHeight(): Int {
        var height = 0
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId)
        }

        return height
    }
}
