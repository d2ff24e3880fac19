/*
 * Combines a label, unit text, either a single slider or a range slider, from/to number inputs and
 * an optional switch into one form control, with bounds, step size and mode read from XML
 * attributes. Slider listeners copy positions into the text inputs, and the text input listeners
 * check typed numbers, clamp them and push them back into the sliders, so both sides stay in step.
 * The view tag doubles as a flag: setters set it to PROGRAMMATIC_CHANGE while they update the
 * widgets and clear it afterwards, and isUserChange reads it so the switch listener resets values
 * and calls back only for user toggles. The whole state, including bounds, switch and values, is
 * written into one Bundle, and child views do not save their own state.
 */
package com.peldelix.vms.utils.widgets

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.peldelix.vms.R
import com.peldelix.vms.databinding.LayoutSliderEditTextBinding
import com.peldelix.vms.utils.extensions.highValue
import com.peldelix.vms.utils.extensions.lowValue

/**
 * Keys for the state Bundle, except PROGRAMMATIC_CHANGE, which is the value put in the view tag
 * while code is changing the widgets.
 */
private const val SLIDER_VALUE = "SLIDER_VALUE"
private const val PARENT_STATE = "PARENT STATE"

private const val SWITCH_IS_CHECKED = "SWITCH_IS_CHECKED"
private const val TEXT_INPUT_TO_IS_FOCUSED = "TEXT_INPUT_TO_IS_FOCUSED"
private const val TEXT_INPUT_FROM_IS_FOCUSED = "TEXT_INPUT_FROM_IS_FOCUSED"
private const val PROGRAMMATIC_CHANGE = "PROGRAMMATIC_CHANGE"

private const val RANGE_SLIDER_MIN_VALUE = "RANGE_SLIDER_MIN_VALUE"
private const val RANGE_SLIDER_MAX_VALUE = "RANGE_SLIDER_MAX_VALUE"
private const val VALUE_FROM = "VALUE FROM"
private const val VALUE_TO = "VALUE T0"

private const val IS_VIEW_INITIALIZED = "IS_VIEW_INITIALIZED"

class SliderEditTextLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Becomes true on the first setValue or setValues call, and nothing in this class sets it back
     * to false.
     */
    var isViewInitialized: Boolean = false
        private set
    /**
     * Inflated with attachToRoot true, so the child views become children of this layout during
     * construction.
     */
    var binding = LayoutSliderEditTextBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Each listener slot holds a single callback, and calling its setter again replaces the
     * previous one.
     */
    private var switchToggleListener: ((Boolean) -> Unit)? = null
    private var sliderValueListener: ((Int) -> Unit)? = null
    private var rangeSliderValueListener: ((Int, Int) -> Unit)? = null
    fun setSwitchToggleListener(listener: (Boolean) -> Unit) { switchToggleListener = listener }
    fun setSliderValueListener(listener: (Int) -> Unit) { sliderValueListener = listener }
    fun setRangeSliderValueListener(listener: (Int, Int) -> Unit) { rangeSliderValueListener = listener }
    private var labelUnitText = ""
    /**
     * These defaults only last until init reads the attributes; valueFrom and valueTo can later be
     * replaced by setValueFromTo or by restored state.
     */
    private var valueFrom = 0
    private var valueTo = 1
    private var stepSize = 1
    private var sliderEditTextLayoutType = SliderEditTextLayoutType.SLIDER
    private var showSwitch = false
    private var switchIsClickable = true

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.SliderEditTextLayout,
        )

        val labelText = typedArray.getString(
            R.styleable.SliderEditTextLayout_labelText,
        )
        val unitText = typedArray.getString(
            R.styleable.SliderEditTextLayout_labelUnitText,
        )
        labelUnitText = unitText ?: ""
        valueFrom = typedArray.getInt(R.styleable.SliderEditTextLayout_valueFrom, 0)
        valueTo = typedArray.getInt(R.styleable.SliderEditTextLayout_valueTo, 1)
        stepSize = typedArray.getInt(R.styleable.SliderEditTextLayout_stepSize, 1)

        // The integer attribute is used as an index into the enum entries, so its value must match
        // an entry's position.
        sliderEditTextLayoutType =
            SliderEditTextLayoutType.entries[typedArray.getInt(
                R.styleable.SliderEditTextLayout_type,
                0
            )]

        showSwitch = typedArray.getBoolean(R.styleable.SliderEditTextLayout_showSwitch, false)
        switchIsClickable =
            typedArray.getBoolean(R.styleable.SliderEditTextLayout_switchIsClickable, true)
        typedArray.recycle()

        // The sliders start with bounds 0..1 here, and the attribute bounds are applied later by
        // setValue, setValueFromTo or a user toggle of the switch.
        setSliderMinMaxType(sliderEditTextLayoutType, 0, 1)
        binding.label.text = labelText
        binding.labelUnit.text = labelUnitText

        // Every slider change, whether from a drag or from code, is reported to the callback and
        // copied into the "to" input.
        binding.slider.addOnChangeListener { slider, value, fromUser ->
            this.sliderValueListener?.invoke(value.toInt())
            binding.textInputTo.setValue(slider.value.toInt().toString())
        }
        // The range slider fills both inputs with its low and high thumb values.
        binding.rangeSlider.addOnChangeListener { slider, value, fromUser ->
            rangeSliderValueListener?.invoke(slider.lowValue.toInt(), slider.highValue.toInt())
            binding.textInputFrom.setValue(slider.lowValue.toInt().toString())
            binding.textInputTo.setValue(slider.highValue.toInt().toString())
        }

        binding.textInputFrom.setOnValueChangeListener {
            // Values outside the allowed range are ignored
            if (it < valueFrom || it > valueTo) {
                return@setOnValueChangeListener
            }
            // Caps the typed "from" value at the current high thumb: with bounds 0..100 and a high
            // value of 40, typing 60 becomes 40 and the input is rewritten to show 40.
            val value = if (it > binding.rangeSlider.highValue.toInt()) {
                binding.rangeSlider.highValue.toInt()
            } else {
                it
            }

            if (value != it) {
                binding.textInputFrom.setValue(value.toString())
            }

            // Skips the update when the typed value was not capped and already equals the low
            // thumb, so a value just copied from the slider is not written back.
            if (value == it && value == binding.rangeSlider.lowValue.toInt()) {
                return@setOnValueChangeListener
            }
            binding.rangeSlider.values = listOf(value.toFloat(), binding.rangeSlider.highValue)
        }

        // textInputTo is shared by both modes, so an accepted value is written to the range
        // slider's high thumb and to the single slider.
        binding.textInputTo.setOnValueChangeListener {
            // Values outside the allowed range are ignored
            if (it < valueFrom || it > valueTo) {
                return@setOnValueChangeListener
            }
            // Raises a "to" value below the low thumb up to it: with the low thumb at 30, typing
            // 10 becomes 30.
            val value = if (it < binding.rangeSlider.lowValue.toInt()) {
                binding.rangeSlider.lowValue.toInt()
            } else {
                it
            }

            if (value != it) {
                binding.textInputTo.setValue(value.toString())
            }

            if (value != it || value != binding.rangeSlider.highValue.toInt()) {
                binding.rangeSlider.values = listOf(binding.rangeSlider.lowValue, value.toFloat())
            }

            if (value != it || value != binding.slider.value.toInt()) {
                binding.slider.value = value.toFloat()
            }
        }

        // isChecked is set before the listener is attached, so this first check does not run the
        // toggle logic below.
        binding.switchToggle.isVisible = showSwitch
        binding.switchToggle.isClickable = switchIsClickable
        binding.switchToggle.isChecked = true
        showLayout(true)
        binding.switchToggle.setOnCheckedChangeListener { _, onCheckSwitch ->
            showLayout(onCheckSwitch)
            // Toggles made by code (tag set) only show or hide the controls; resets and the
            // callback happen only for user toggles.
            if (isUserChange) {
                when (sliderEditTextLayoutType) {
                    SliderEditTextLayoutType.SLIDER -> {
                        // In SLIDER mode, turning the switch off leaves the value alone, and
                        // turning it on moves the slider back to valueFrom.
                        if (onCheckSwitch) {
                            setSliderMinMaxType(sliderEditTextLayoutType, valueFrom, valueTo)
                            binding.slider.value = valueFrom.toFloat()
                        }
                    }

                    SliderEditTextLayoutType.RANGE_SLIDER -> {
                        // In RANGE_SLIDER mode, every user toggle, whether on or off, resets both
                        // thumbs to the full range.
                        setSliderMinMaxType(sliderEditTextLayoutType, valueFrom, valueTo)
                        binding.rangeSlider.values = listOf(valueFrom.toFloat(), valueTo.toFloat())
                    }

                    else -> {}
                }
                switchToggleListener?.invoke(onCheckSwitch)
            }
        }
    }

    /**
     * Range slider thumb values cut down to Int, the low thumb first.
     */
    val values: List<Int>
        get() = binding.rangeSlider.values.map { it.toInt() }

    /**
     * Hides or shows textInputTo in both modes, together with either the single slider or the
     * range slider group, depending on the mode.
     */
    private fun showLayout(show: Boolean) {
        binding.apply {
            textInputTo.isVisible = show
            when (sliderEditTextLayoutType) {

                SliderEditTextLayoutType.SLIDER -> slider.isVisible = show
                SliderEditTextLayoutType.RANGE_SLIDER -> rangeSliderGroup.isVisible = show
                else -> {}
            }
        }
    }

    /**
     * A null bound makes this a no-op; doSetTag is false when the caller has already set the tag
     * and must keep it after this returns.
     */
    fun setValueFromTo(newFrom: Int?, newTo: Int?, doSetTag: Boolean = true) {
        if (newFrom == null || newTo == null) return
        if(doSetTag) tag = PROGRAMMATIC_CHANGE
        valueFrom = newFrom
        valueTo = newTo
        setSliderMinMaxType(sliderEditTextLayoutType, valueFrom, valueTo)
        if(doSetTag) tag = null
    }

    /**
     * Applies the bounds to both text inputs and to the slider of the current mode. The step is
     * capped at the range width: bounds 0..3 with stepSize 5 give a step of 3, and bounds 0..100
     * with stepSize 5 keep 5.
     */
    private fun setSliderMinMaxType(
        sliderEditTextLayoutType: SliderEditTextLayoutType,
        valueFrom: Int,
        valueTo: Int
    ) {
        binding.textInputTo.setMinMax(valueFrom, valueTo)
        binding.textInputFrom.setMinMax(valueFrom, valueTo)

        when (sliderEditTextLayoutType) {
            SliderEditTextLayoutType.SLIDER -> {
                binding.slider.valueFrom = valueFrom.toFloat()
                binding.slider.valueTo = valueTo.toFloat()
                binding.slider.stepSize = if (stepSize > (binding.slider.valueTo - binding.slider.valueFrom)) {
                    binding.slider.valueTo - binding.slider.valueFrom
                } else {
                    stepSize.toFloat()
                }
            }

            SliderEditTextLayoutType.RANGE_SLIDER -> {
                binding.rangeSlider.valueFrom = valueFrom.toFloat()
                binding.rangeSlider.valueTo = valueTo.toFloat()
                binding.rangeSlider.stepSize = if (stepSize > (binding.rangeSlider.valueTo - binding.rangeSlider.valueFrom)) {
                    binding.rangeSlider.valueTo - binding.rangeSlider.valueFrom
                } else {
                    stepSize.toFloat()
                }
            }

            else -> {}

        }
    }

    fun setLabelUnit(newValue: String?){
        tag = PROGRAMMATIC_CHANGE
        if (newValue != null) {
            labelUnitText = newValue
            binding.labelUnit.text = labelUnitText
        }
        tag = null
    }
    /**
     * Drives the single slider and the "to" input. With the switch shown, 0 is kept by lowering
     * the minimum to 0, so valueFrom 5 and value 0 give a slider at 0. Any other value is clamped:
     * with bounds 5..50, 70 becomes 50 and 2 becomes 5.
     */
    fun setValue(newValue: Int?, forceAsUserChange: Boolean = false) {
        isViewInitialized = true
        if(!forceAsUserChange){
            tag = PROGRAMMATIC_CHANGE
        }
        if (newValue != null) {
            var value: Int = newValue
            if (value == 0 && showSwitch) {
                setSliderMinMaxType(sliderEditTextLayoutType, 0, valueTo)
            } else {
                setSliderMinMaxType(sliderEditTextLayoutType, valueFrom, valueTo)
                value = if (value >= valueFrom && value <= valueTo) value else {
                    if (value < valueFrom) valueFrom else valueTo
                }
            }
            binding.slider.value = value.toFloat()
            binding.textInputTo.setValue(value.toString())
        }
        // The tag is cleared even when forceAsUserChange left it unset, and a null value changes
        // nothing but isViewInitialized.
        tag = null
    }

    // A null tag means the current change comes from the user, not from code
    val isUserChange: Boolean
        get() = tag == null

    val value: Int
        get() = binding.slider.value.toInt()

    /**
     * Each end that falls outside the bounds is replaced by that bound on its own: with bounds
     * 0..100, (-5, 80) becomes (0, 80) and (20, 150) becomes (20, 100).
     */
    fun setValues(newMinValue: Int, newMaxValue: Int, forceAsUserChange: Boolean = false) {
        isViewInitialized = true
        if(!forceAsUserChange){
            tag = PROGRAMMATIC_CHANGE
        }

        val textValueFrom = if (newMinValue in valueFrom..valueTo) newMinValue else valueFrom
        val textValueTo = if (newMaxValue in valueFrom..valueTo) newMaxValue else valueTo
        binding.apply {
            rangeSlider.values = listOf(textValueFrom.toFloat(), textValueTo.toFloat())
            textInputFrom.setValue(textValueFrom.toString())
            textInputTo.setValue(textValueTo.toString())
        }
        tag = null
    }

    /**
     * A null value unchecks the switch. With the tag set, the switch listener only updates the
     * visibility.
     */
    fun setSwitchIsChecked(isChecked: Boolean?, forceAsUserChange: Boolean = false) {
        if(!forceAsUserChange){
            tag = PROGRAMMATIC_CHANGE
        }
        binding.switchToggle.isChecked = isChecked == true
        tag = null
    }

    /**
     * Turns all five input controls on or off together.
     */
    fun isEnable(enable: Boolean){
        binding.apply {
            slider.isEnabled = enable
            rangeSlider.isEnabled = enable
            switchToggle.isEnabled = enable
            textInputFrom.isEnabled = enable
            textInputTo.isEnabled = enable
        }
    }

    val isSwitchChecked: Boolean
        get() = binding.switchToggle.isChecked

    /**
     * The parent's own state is put in the same Bundle under PARENT_STATE, so it can be passed
     * back to super on restore.
     */
    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle().apply {
            putParcelable(PARENT_STATE, super.onSaveInstanceState())
            putBoolean(TEXT_INPUT_TO_IS_FOCUSED, binding.textInputTo.isFocused)
            putBoolean(TEXT_INPUT_FROM_IS_FOCUSED, binding.textInputFrom.isFocused)
            putInt(VALUE_FROM, valueFrom)
            putInt(VALUE_TO, valueTo)
            putBoolean(SWITCH_IS_CHECKED, binding.switchToggle.isChecked)
            putInt(SLIDER_VALUE, binding.slider.value.toInt())
            putInt(RANGE_SLIDER_MIN_VALUE, binding.rangeSlider.lowValue.toInt())
            putInt(RANGE_SLIDER_MAX_VALUE, binding.rangeSlider.highValue.toInt())
        }
        return bundle
    }

    /**
     * The tag is set for the whole restore, and setValueFromTo is called with doSetTag false so it
     * does not clear the tag too early. Without a switch, the controls are shown whatever the
     * saved switch state.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val bundle = state as Bundle
        tag = PROGRAMMATIC_CHANGE
        if (bundle.getBoolean(TEXT_INPUT_FROM_IS_FOCUSED)) {
            binding.textInputFrom.requestFocus()
        }
        if (bundle.getBoolean(TEXT_INPUT_TO_IS_FOCUSED)) {
            binding.textInputTo.requestFocus()
        }
        binding.switchToggle.isChecked = bundle.getBoolean(SWITCH_IS_CHECKED)
        showLayout(if (showSwitch) bundle.getBoolean(SWITCH_IS_CHECKED) else true)
        val min = bundle.getInt(VALUE_FROM)
        val max = bundle.getInt(VALUE_TO)
        setValueFromTo(min, max, false)

        var sliderValue = bundle.getInt(SLIDER_VALUE)
        var rangeSliderStartValue = bundle.getInt(RANGE_SLIDER_MIN_VALUE)
        var rangeSliderEndValue = bundle.getInt(RANGE_SLIDER_MAX_VALUE)

        // Saved values are clamped into the restored bounds: with bounds 0..10, a saved 15 becomes
        // 10.
        sliderValue = if (sliderValue < min) {
            min
        }else if (sliderValue > max) {
            max
        }else{
            sliderValue
        }
        rangeSliderStartValue = if (rangeSliderStartValue < min) {
            min
        }else if (rangeSliderStartValue > max) {
            max
        }else{
            rangeSliderStartValue
        }
        rangeSliderEndValue = if (rangeSliderEndValue < min) {
            min
        }else if (rangeSliderEndValue > max) {
            max
        }else{
            rangeSliderEndValue
        }

        // Keeps the low thumb from passing the high one: a start of 8 and an end of 5 become 5 and
        // 5.
        rangeSliderStartValue = if(rangeSliderStartValue > rangeSliderEndValue){
            rangeSliderEndValue
        }else{
            rangeSliderStartValue
        }

        binding.slider.value = sliderValue.toFloat()
        binding.rangeSlider.values = listOf(rangeSliderStartValue.toFloat(), rangeSliderEndValue.toFloat())
        tag = null

        // Uses the typed getParcelable on API 33 and later, and falls back to the Bundle itself
        // when no parent state is found.
        super.onRestoreInstanceState(
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                bundle.getParcelable(PARENT_STATE, Parcelable::class.java)
            else
                bundle.getParcelable(PARENT_STATE)) ?: state
        )
    }

    /**
     * Only this view saves into the container, and children are skipped, so their state is kept
     * only through this view's Bundle and two instances with the same child ids cannot overwrite
     * each other.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }
}
