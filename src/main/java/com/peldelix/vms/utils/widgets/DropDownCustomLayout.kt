/*
 * Labeled dropdown whose kind (flashing speed, strobe range or detection mode) is fixed by an XML
 * attribute when the view is inflated. The constructor loads the string array of labels for that
 * kind, builds one adapter over it, and wires item clicks to map the clicked position onto the
 * matching enum by ordinal. It then passes that value, wrapped in a view-model object, to the
 * listener for that kind. Only the adapter and listener for the configured kind are used; the
 * other two stay null or are never called. setSelectedPosition shows a label without filtering the
 * list or triggering the item click listener.
 */
package com.peldelix.vms.utils.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.peldelix.vms.R
import com.peldelix.vms.adapters.DropDownAdapter
import com.peldelix.vms.data.DetectionMode
import com.peldelix.vms.data.FlashingLength
import com.peldelix.vms.data.FlashingSpeed
import com.peldelix.vms.data.ui.VmDetectionMode
import com.peldelix.vms.data.ui.VmFlashingLength
import com.peldelix.vms.data.ui.VmFlashingSpeed
import com.peldelix.vms.databinding.LayoutDropdownCustomviewBinding

class DropDownCustomLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs) {

    /**
     * Label lists for each kind; the position in each list must line up with the ordinal of the
     * matching enum, because clicks are converted by index into values().
     */
    private var flashingSpeedLabels = resources.getStringArray(R.array.flashing_speed).toMutableList()
    private var strobeSeriesLabels = resources.getStringArray(R.array.strobe_series).toMutableList()
    private var detectionModeLabels = resources.getStringArray(R.array.detection_mode).toMutableList()

    private var labelTitle: String? = ""
    private var dropDownCustomType = DropDownCustomType.FLASHING_SPEED

    /**
     * Last value picked for each kind, holding a default until the first pick; each is updated
     * just before its callback fires.
     */
    private var predefinedFlashingSpeed = FlashingSpeed.SLOW
    private var predefinedStrobeRange = FlashingLength.FLASHES2
    private var predefinedDetectionMode = DetectionMode.CLOSEST

    /**
     * Inflated with attachToParent true, so the layout's children are added to this view during
     * construction.
     */
    private var binding =
        LayoutDropdownCustomviewBinding.inflate(LayoutInflater.from(context), this, true)

    private var dropDownAdapterForDetectionMode: DropDownAdapter<String>? = null
    private var dropDownAdapterForStrobeRange: DropDownAdapter<String>? = null
    private var dropDownAdapterForFlashingSpeed: DropDownAdapter<String>? = null

    /**
     * Only the listener matching the configured type is ever called; setting one of the others has
     * no effect.
     */
    private var onChangeListener: ((VmFlashingSpeed) -> Unit)? = null

    fun setOnChangeListener(listener: (VmFlashingSpeed) -> Unit) { onChangeListener = listener }
    private var onChangeListenerForStrobe: ((VmFlashingLength) -> Unit)? = null
    fun setOnChangeListenerForStrobe(listener: (VmFlashingLength) -> Unit) { onChangeListenerForStrobe = listener }
    private var onChangeListenerForDetectionMode: ((VmDetectionMode) -> Unit)? = null
    fun setOnChangeListenerForDetectionMode(listener: (VmDetectionMode) -> Unit) { onChangeListenerForDetectionMode = listener }

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.DropDownCustomLayout
        )

        // index 0: title text, index 1: dropdown type ordinal
        labelTitle = typedArray.getString(R.styleable.DropDownCustomLayout_drop_down_title)
        // The stored integer is used as an ordinal into DropDownCustomType, with 0
        // (FLASHING_SPEED) when the attribute is absent; any value above 2 would throw.
        dropDownCustomType =
            DropDownCustomType.values()[typedArray.getInt(R.styleable.DropDownCustomLayout_drop_down_type, 0)]

        binding.title.text = labelTitle
        // Recycled only after both attributes are read; the typed array must not be accessed after
        // this.
        typedArray.recycle()

        when (dropDownCustomType) {
            DropDownCustomType.FLASHING_SPEED -> dropDownAdapterForFlashingSpeed = DropDownAdapter(
                context, R.layout.list_item_drop_down, R.id.auto_complete_item, flashingSpeedLabels
            )
            DropDownCustomType.STROBE_RANGE -> dropDownAdapterForStrobeRange = DropDownAdapter(
                context, R.layout.list_item_drop_down, R.id.auto_complete_item, strobeSeriesLabels
            )
            DropDownCustomType.DETECTION_MODE -> dropDownAdapterForDetectionMode = DropDownAdapter(
                context, R.layout.list_item_drop_down, R.id.auto_complete_item, detectionModeLabels
            )
        }

        val autoCompleteTextView =
            binding.autoCompleteTextView

        // Input type 0 (TYPE_NULL) keeps the soft keyboard from opening, so the field acts as a
        // picker rather than a text box.
        autoCompleteTextView.inputType = 0

        when (dropDownCustomType) {
            DropDownCustomType.FLASHING_SPEED -> {
                autoCompleteTextView.setAdapter(dropDownAdapterForFlashingSpeed)
                autoCompleteTextView.setOnItemClickListener { parent, view, position, id ->
                    predefinedFlashingSpeed = FlashingSpeed.values()[position]
                    sendChangeCallback()
                }
            }
            DropDownCustomType.STROBE_RANGE -> {
                autoCompleteTextView.setAdapter(dropDownAdapterForStrobeRange)
                autoCompleteTextView.setOnItemClickListener { parent, view, position, id ->
                    predefinedStrobeRange = FlashingLength.values()[position]
                    sendChangeCallbackForStrobe()
                }
            }
            DropDownCustomType.DETECTION_MODE -> {
                autoCompleteTextView.setAdapter(dropDownAdapterForDetectionMode)
                autoCompleteTextView.setOnItemClickListener { parent, view, position, id ->
                    predefinedDetectionMode = DetectionMode.values()[position]
                    sendChangeCallbackForDetectionMode()
                }
            }
        }

        // The selected state follows whether the popup is open: it is set here when a click finds
        // the popup showing and cleared by the dismiss listener below.
        autoCompleteTextView.setOnClickListener {
            if (autoCompleteTextView.isPopupShowing){
                it.isSelected = true
            }
        }

        autoCompleteTextView.setOnDismissListener {
            autoCompleteTextView.isSelected = false
        }
    }

    private fun sendChangeCallback() {
        onChangeListener?.let {
            it(VmFlashingSpeed(predefinedFlashingSpeed))
        }
    }

    private fun sendChangeCallbackForStrobe() {
        onChangeListenerForStrobe?.let {
            it(VmFlashingLength(predefinedStrobeRange))
        }
    }

    private fun sendChangeCallbackForDetectionMode() {
        onChangeListenerForDetectionMode?.let {
            it(VmDetectionMode(predefinedDetectionMode))
        }
    }

    fun setTitle(text: String) {
        labelTitle = text
        binding.title.text = text
    }

    /**
     * The type argument picks the label list independently of the configured type, and position
     * must be within that list's size or indexing throws.
     */
    fun setSelectedPosition(dropDownCustomType: DropDownCustomType, position: Int) {
        when (dropDownCustomType) {
            DropDownCustomType.FLASHING_SPEED -> {
                binding.autoCompleteTextView.setText(flashingSpeedLabels[position], false)
            }
            DropDownCustomType.STROBE_RANGE -> {
                binding.autoCompleteTextView.setText(strobeSeriesLabels[position], false)
            }
            DropDownCustomType.DETECTION_MODE -> {
                binding.autoCompleteTextView.setText(detectionModeLabels[position], false)
            }
        }
    }

}
