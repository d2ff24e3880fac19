/*
 * A titled dropdown widget that lists either file settings or location settings and can show a
 * refresh button. The constructor reads the title, hint and type attributes once, and the type
 * decides whether the refresh frame is shown. The data setters install an adapter and an
 * item-click handler on the one shared text view. A user pick runs the matching listener first,
 * and only afterwards stores the list, the position and the selected item.
 */
package com.peldelix.vms.utils.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.peldelix.vms.R
import com.peldelix.vms.adapters.DropDownAdapter
import com.peldelix.vms.data.ui.VmStatsFileSettings
import com.peldelix.vms.data.ui.VmStatsLocationSettings
import com.peldelix.vms.databinding.LayoutDropdownWithRefreshBinding

class DropDownWithRefresh @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {
    /**
     * Assigned in init before any other use, and the inflated layout is attached to this view.
     */
    var binding: LayoutDropdownWithRefreshBinding


    var fileList: List<VmStatsFileSettings>? = null
    var locationList: List<VmStatsLocationSettings>? = null
    private var dropDownFiles: DropDownAdapter<VmStatsFileSettings>? = null
    private var dropDownLocation: DropDownAdapter<VmStatsLocationSettings>? = null
    private var onChangeListener: ((item: VmStatsFileSettings, pos: Int) -> Unit)? =
        null
    fun setOnChangeListener(listener: (item: VmStatsFileSettings, pos: Int) -> Unit) { onChangeListener = listener }
    private var onLocationChangeListener: ((item: VmStatsLocationSettings) -> Unit)? =
        null
    fun setOnLocationChangeListener(listener: (item: VmStatsLocationSettings) -> Unit) { onLocationChangeListener = listener }
    var selectedFile: VmStatsFileSettings? = null
    var selectedLocation: VmStatsLocationSettings? = null
    private var labelTitle: String? = ""
    private var hint: String? = ""
    private var dropDownCustomType = DropDownWithRefreshCustomType.SIMPLE
    private var onLocationRefreshListener: ((view: View) -> Unit)? = null
    fun setOnLocationRefreshListener(listener: (view: View) -> Unit) { onLocationRefreshListener = listener }
    /**
     * Both file picks and location picks write this, so it holds the position last picked in
     * either mode. Preselection in the data setters does not change it.
     */
    var lastPickedPosition:Int?= 0

    init {
        this.binding = LayoutDropdownWithRefreshBinding.inflate(LayoutInflater.from(context), this, true)
        // Styleable indices: 0 = hint, 1 = label, 2 = custom type
        context.obtainStyledAttributes(attrs, R.styleable.DropDownWithRefresh).apply {
            labelTitle = getString(R.styleable.DropDownWithRefresh_drop_down_with_refresh_title)
            hint = getString(R.styleable.DropDownWithRefresh_drop_down_with_refresh_hint)
            // The stored int indexes the enum in declaration order. An absent attribute gives 0,
            // which is SIMPLE, and 1 gives REFRESH.
            dropDownCustomType = DropDownWithRefreshCustomType.values()[getInt(
                R.styleable.DropDownWithRefresh_drop_down_with_refresh_type,
                0
            )]
            // The typed array must be recycled once its values are read, so it can be reused.
            recycle()
        }
        binding.title.text = labelTitle
        binding.autoCompleteTextView.hint = hint
        when (dropDownCustomType) {
            DropDownWithRefreshCustomType.SIMPLE -> binding.flRefreshLocations.visibility = View.GONE
            DropDownWithRefreshCustomType.REFRESH -> binding.flRefreshLocations.visibility = View.VISIBLE
        }
        // The click is forwarded only if a refresh listener has been set, and otherwise does
        // nothing.
        binding.btnRefreshLocations.setOnClickListener { onLocationRefreshListener?.invoke(it) }
    }

    private fun sendChangeCallback(
        list: List<VmStatsFileSettings>,
        position: Int
    ) {
        // The listener runs before fileList, lastPickedPosition and selectedFile are updated, so
        // inside it those still hold the previous selection.
        onChangeListener?.let {
            it(list[position], position)
        }
        fileList = list
        this.lastPickedPosition = position
        selectedFile = list[position]
    }

    private fun sendLocationChangeCallback(
        list: List<VmStatsLocationSettings>,
        position: Int
    ) {
        // Same order as sendChangeCallback: the listener still sees the old locationList and
        // selectedLocation.
        onLocationChangeListener?.let {
            it(list[position])
        }
        locationList = list
        this.lastPickedPosition = position
        selectedLocation = list[position]
    }

    fun setFileData(files: List<VmStatsFileSettings>) {
        dropDownFiles = DropDownAdapter(
            context,
            R.layout.list_item_drop_down,
            R.id.auto_complete_item,
            files
        )
        binding.autoCompleteTextView.apply {
            // Zero is InputType.TYPE_NULL, so no keyboard edits the text and the view works only
            // as a picker.
            inputType = 0
            setAdapter(dropDownFiles)
            // Only the first flagged item counts, so flags false, true, true give position 1. If
            // no item is flagged, no text is set and selectedFile keeps its old value. No change
            // listener runs for this preselection.
            val selectedPosition = files.indexOfFirst { it.isSelected }
            if (selectedPosition != -1) {
                setText(adapter.getItem(selectedPosition).toString())
                selectedFile = files[selectedPosition]
            }
            setOnClickListener {
                // Marks the view selected only when the popup is already open at the moment of the
                // click. The dismiss listener clears it again.
                if (isPopupShowing) isSelected = true
            }
            setOnDismissListener { isSelected = false }
            // The handler captures this files list, so a later data call replaces both the adapter
            // and this handler.
            setOnItemClickListener { _, _, pos, _ ->
                sendChangeCallback(files, pos)
            }


        }
    }

    fun setLocationData(locations: List<VmStatsLocationSettings>) {
        dropDownLocation = DropDownAdapter(
            context,
            R.layout.list_item_drop_down,
            R.id.auto_complete_item,
            locations,
        )
        // This is the same text view that setFileData uses, so whichever data setter runs last
        // owns its adapter and click handler.
        binding.autoCompleteTextView.apply {
            inputType = 0
            setAdapter(dropDownLocation)
            val selectedPosition = locations.indexOfFirst { it.isSelected }
            if (selectedPosition != -1) {
                setText(adapter.getItem(selectedPosition).toString())
                selectedLocation = locations[selectedPosition]
            }

            setOnClickListener {
                if (isPopupShowing) isSelected = true
            }
            setOnDismissListener { isSelected = false }
            setOnItemClickListener { _, _, pos, _ ->
                sendLocationChangeCallback(locations, pos)
            }

        }
    }
    enum class DropDownWithRefreshCustomType {
        SIMPLE, REFRESH
    }
}
