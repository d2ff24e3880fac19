/*
 * Holds the message editor's state: one settings object is edited in place by drawing, erasing,
 * shifting, font, mode and text calls, and each change is published through a StateFlow wrapped in
 * State. A baseline copy taken on the first setVmEditCustomMessageSettings call is compared with
 * the edited settings to drive the save flag. The glyph table is reloaded from a JSON asset
 * whenever the font changes and is used when text is written into the bitmap.
 */
package com.peldelix.vms.ui.edit_message

import android.graphics.PointF
import android.graphics.Rect
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.peldelix.vms.data.Direction
import com.peldelix.vms.data.repo.EditMessageRepo
import com.peldelix.vms.data.ui.VmEditCustomMessageSettings
import com.peldelix.vms.data.ui.VmEditMode
import com.peldelix.vms.data.ui.VmFont
import com.peldelix.vms.data.ui.VmMessage
import com.peldelix.vms.ui.base.BaseViewModel
import com.peldelix.vms.utils.State
import java.io.InputStreamReader
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Nullable map from a character to its glyph as rows of byte pixels, kept in the order the JSON
 * lists them.
 */
typealias VmMessageBitmapType = LinkedHashMap<Char, Array<Array<Byte>>>? // Key = Char, Value = 2D matrix

@dagger.hilt.android.lifecycle.HiltViewModel
class EditMessageViewModel @Inject constructor(private val editMessageRepo: EditMessageRepo) : BaseViewModel() {

    private val _editMessageSettings = MutableStateFlow<State<VmEditCustomMessageSettings>>(State.Idle())
    val editMessageSettings: StateFlow<State<VmEditCustomMessageSettings>> = _editMessageSettings.asStateFlow()

    private var oldEditMessageSettings: VmEditCustomMessageSettings? = null
    private var newEditMessagesSettings: VmEditCustomMessageSettings = VmEditCustomMessageSettings()

    private var fontTable: VmMessageBitmapType = null

    init {
        newEditMessagesSettings = currentEditMessageSettings()
        fontTable = createFontTable(newEditMessagesSettings.font)
        _editMessageSettings.tryEmit(State.Success(newEditMessagesSettings))
    }

    // Loads the glyph table of the given font from the app assets; null if it can't be read
    private fun createFontTable(font: VmFont = VmFont.FONT_7PX): VmMessageBitmapType = try {
        // Any other font, including FONT_7PX, falls back to the 7px file.
        val fileName = when (font) {
            VmFont.FONT_7PX_BOLD -> "font_7px_bold.json"
            VmFont.FONT_16PX -> "font_16px.json"
            VmFont.FONT_16PX_BOLD -> "font_16px_bold.json"
            else -> "font_7px.json"
        }

        val gson = Gson()
        // A missing context yields null without throwing, and the use blocks close the stream and
        // both readers.
        appContext?.assets?.open(fileName)?.use { inputStream ->
            InputStreamReader(inputStream, Charsets.UTF_8).use { isr ->
                JsonReader(isr).use { jsonReader ->
                    val type = object : TypeToken<VmMessageBitmapType>() {}.type
                    gson.fromJson<VmMessageBitmapType>(jsonReader, type)
                }
            }
        }
    } catch (ex: Exception) {
        // A missing asset or malformed JSON leaves fontTable null instead of failing the
        // ViewModel.
        null
    }

    // Returns a copy of the published settings, or fresh defaults otherwise; during init the flow
    // is still Idle, so defaults are used.
    private fun currentEditMessageSettings(): VmEditCustomMessageSettings =
        if (_editMessageSettings.value is State.Success) {
            (_editMessageSettings.value as State.Success<VmEditCustomMessageSettings>).data.copy()
        } else {
            VmEditCustomMessageSettings()
        }

    private fun checkAndEnableSaveBtn() {
        // True only while the edited settings differ from the baseline; before a baseline exists
        // the comparison is with null, so the result is true.
        _shouldEnableSave.value = newEditMessagesSettings != oldEditMessageSettings
    }

    fun setVmEditCustomMessageSettings(vmMessage: VmMessage) {
        // Only the first message sets the baseline; later calls are ignored so edits in progress
        // survive.
        if (oldEditMessageSettings == null) {
            // Baseline and edited settings get separate copies of the pixel array, so in-place
            // edits leave the baseline untouched.
            oldEditMessageSettings = VmEditCustomMessageSettings(message = vmMessage.copy(data = vmMessage.data.copyOf()))
            newEditMessagesSettings = oldEditMessageSettings!!.copy(message = vmMessage.copy(data = vmMessage.data.copyOf()))
            _editMessageSettings.tryEmit(State.Success(newEditMessagesSettings))
        }
    }

    fun getVmMessage(): VmMessage = newEditMessagesSettings.message


    fun setResultFromSelectMessage(vmMessage: VmMessage) {
        newEditMessagesSettings.message = vmMessage.copy(data = vmMessage.data.copyOf())
        _editMessageSettings.tryEmit(State.Success(newEditMessagesSettings))
        checkAndEnableSaveBtn()
    }

    fun fingerDrawAndErase(rect: Rect, pointF: PointF, editMode: VmEditMode) {
        // Emitting Idle first makes the next Success differ from the current value, so collectors
        // see the change even though the same settings object was mutated and StateFlow drops
        // values equal to the current one.
        _editMessageSettings.tryEmit(State.Idle())
        newEditMessagesSettings.message.setPixel(rect, pointF.x, pointF.y, editMode == VmEditMode.DRAW)
        _editMessageSettings.tryEmit(State.Success(newEditMessagesSettings))
        checkAndEnableSaveBtn()
    }

    fun setEditMode(editMode: VmEditMode) {
        newEditMessagesSettings.editMode = editMode
        _editMessageSettings.tryEmit(State.Success(newEditMessagesSettings))
    }

    fun setFontAndStyle(font: VmFont) {
        newEditMessagesSettings.font = font
        fontTable = createFontTable(font)
        _editMessageSettings.tryEmit(State.Success(newEditMessagesSettings))
    }

    fun eraseBitmap() {
        _editMessageSettings.tryEmit(State.Idle())
        newEditMessagesSettings.message.data.fill(0)
        _editMessageSettings.tryEmit(State.Success(newEditMessagesSettings))
        checkAndEnableSaveBtn()
    }

    fun moveBitmap(direction: Direction) {
        _editMessageSettings.tryEmit(State.Idle())
        newEditMessagesSettings.message.shiftMatrix(direction)
        _editMessageSettings.tryEmit(State.Success(newEditMessagesSettings))
        checkAndEnableSaveBtn()
    }

    fun setText(text: String) {
        newEditMessagesSettings.text = text
        _editMessageSettings.tryEmit(State.Success(newEditMessagesSettings))
    }

    fun applyText() {
        // Empty text does nothing, leaving the bitmap and save flag as they were.
        if (newEditMessagesSettings.text.length > 0) {
            _editMessageSettings.tryEmit(State.Idle())
            // fontTable is null when the asset failed to load; it is passed on as is.
            newEditMessagesSettings.message.outText(newEditMessagesSettings.text, fontTable)
            _editMessageSettings.tryEmit(State.Success(newEditMessagesSettings))
            checkAndEnableSaveBtn()
        }
    }


    // Republishes the current settings to replace an error state and recomputes the save flag.
    fun onEditMessageSettingsErrorOkClicked() {
        _editMessageSettings.tryEmit(State.Success(newEditMessagesSettings))
        checkAndEnableSaveBtn()
    }

}
