/*
 * Wraps a non-cancelable AlertDialog whose content is inflated from FragmentProgressBinding, and
 * exposes the title, info text, progress bar and elapsed-time row as members that read and write
 * the bound views directly. setProgressStyle decides whether the bar is determinate and whether
 * the abort button shows, and progress writes are dropped unless the style is normal. show()
 * resets the result to OK. Pressing abort opens a yes/no confirmation; "yes" records ABORT,
 * dismisses the dialog and passes the result to the registered listener, which is the only place
 * the shown code calls that listener.
 */
package com.peldelix.vms.ui.base

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.peldelix.vms.R
import com.peldelix.vms.databinding.FragmentProgressBinding

class ProgressDialog(private val context: Context) {

    /**
     * Both are assigned in the init block, which runs after these declarations, so the property
     * accessors work only once construction is complete.
     */
    private var binding: FragmentProgressBinding
    private var alertDialog: AlertDialog
    /**
     * The value the bar is reset to on every style change.
     */
    private val min = 0
    private val max = 100
    /**
     * Starts as NONE, becomes OK on each show(), and becomes ABORT when the abort is confirmed.
     */
    private var modalResult: Int = MODAL_RESULT_NONE
    private var mOnResultListener: OnResultListener? = null
    private var progressStyle: Int = PROGRESS_STYLE_NORMAL
    /**
     * True only while the abort confirmation is open; either answer sets it back to false.
     */
    private var isSuspended: Boolean = false
    var title: String?
        get() {
            return binding.textViewTitle.text.toString()
        }
        set(value) {
            binding.textViewTitle.text = value
        }
    var info: String?
        get() {
            return binding.textViewInfo.text.toString()
        }
        set(value) {
            binding.textViewInfo.text = value
        }
    var progress: Int
        get() {
            return binding.progressBar.progress
        }
        set(value) {
            // In the marquee styles the write is ignored; for example, after
            // setProgressStyle(PROGRESS_STYLE_MARQUEE), setting 50 leaves progress at 0.
            if (progressStyle == PROGRESS_STYLE_NORMAL) {
                binding.progressBar.progress = value
            }
        }

    fun setElapsedTime(elapsedTime: String?) {
        binding.tvElapsedTimeValue.text = elapsedTime
    }

    fun setElapsedVisibility(value: Boolean) {
        if (value) {
            binding.llElapsedTime.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden row takes up no layout space.
            binding.llElapsedTime.visibility = View.GONE
        }
    }

    init {
        val builder = AlertDialog.Builder(context)
        binding = FragmentProgressBinding.inflate(LayoutInflater.from(context))
        builder.setView(binding.root)
        // The dialog is non-cancelable, so back and outside taps cannot dismiss it; only hide() or
        // a confirmed abort closes it.
        builder.setCancelable(false)
        alertDialog = builder.create()
        binding.textViewInfo.text = ""

        // Starts determinate at 0 with the abort button visible.
        setProgressStyle(PROGRESS_STYLE_NORMAL)

        binding.buttonAbort.setOnClickListener {
            isSuspended = true
            // The confirmation reuses the progress dialog's current title.
            AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(false)
                .setMessage(context.resources.getString(R.string.do_you_want_to_abort))
                .setPositiveButton(context.resources.getString(R.string.btn_yes)) { _, _ ->
                    isSuspended = false
                    // The result is set before hide() and before the listener call, so the
                    // listener receives ABORT.
                    modalResult = MODAL_RESULT_ABORT
                    hide()
                    mOnResultListener?.onResult(modalResult)
                }
                .setNegativeButton(context.resources.getString(R.string.btn_no)) { _, _ ->
                    isSuspended = false
                }
                .create()
                .show()
        }
    }

    /**
     * A value that matches none of the three constants falls through the when and leaves the
     * current style and bar untouched.
     */
    fun setProgressStyle(style: Int) {
        when (style) {
            PROGRESS_STYLE_MARQUEE -> {
                progressStyle = style
                binding.progressBar.isIndeterminate = true
                binding.progressBar.progress = min
                binding.buttonAbort.visibility = View.GONE
            }

            PROGRESS_STYLE_MARQUEE_ABORT -> {
                progressStyle = style
                binding.progressBar.isIndeterminate = true
                binding.progressBar.progress = min
                binding.buttonAbort.visibility = View.VISIBLE
            }

            PROGRESS_STYLE_NORMAL -> {
                progressStyle = style
                binding.progressBar.isIndeterminate = false
                binding.progressBar.progress = min
                binding.buttonAbort.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Resetting to OK on each show keeps an earlier ABORT from carrying over when the dialog is
     * reused.
     */
    fun show() {
        modalResult = MODAL_RESULT_OK
        alertDialog.show()
    }

    fun hide() {
        alertDialog.dismiss()
    }

    val isVisible: Boolean
        get() = alertDialog.isShowing

    fun setOnResultListener(listener: OnResultListener?) {
        this.mOnResultListener = listener
    }

    interface OnResultListener {
        fun onResult(result: Int)
    }

    companion object {
        const val MODAL_RESULT_NONE = 0
        const val MODAL_RESULT_OK = 1
        const val MODAL_RESULT_CANCEL = 2
        const val MODAL_RESULT_ABORT = 3
        const val MODAL_RESULT_RETRY = 4
        const val MODAL_RESULT_IGNORE = 5
        const val MODAL_RESULT_YES = 6
        const val MODAL_RESULT_NO = 7
        const val MODAL_RESULT_CLOSE = 8
        const val MODAL_RESULT_HELP = 9
        const val MODAL_RESULT_TRY_AGAIN = 10
        const val MODAL_RESULT_CONTINUE = 11
        const val PROGRESS_STYLE_NORMAL = 0
        const val PROGRESS_STYLE_MARQUEE = 1
        const val PROGRESS_STYLE_MARQUEE_ABORT = 2
    }
}
