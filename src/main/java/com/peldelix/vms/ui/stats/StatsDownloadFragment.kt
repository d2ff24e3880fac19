/*
 * Drives a statistics download screen: it shows the page count and page size read from the device
 * and, after a confirmation dialog, starts a download-and-erase, an erase, or a cancel of a
 * running download. Button clicks go to the shared StatsViewModel, and results come back through
 * four observed streams: settings, download progress, erase progress and delete progress. Each
 * error or success dialog's OK button calls a matching acknowledge method on the view model. Both
 * action buttons are disabled when an action is confirmed, and the shown code enables them again
 * only when new settings are bound with a page count above zero.
 */
package com.peldelix.vms.ui.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import com.peldelix.vms.R
import com.peldelix.vms.data.ui.VmStatsDownloadSettings
import com.peldelix.vms.data.ui.VmStatsProgress
import com.peldelix.vms.databinding.FragmentStatsDownloadBinding
import com.peldelix.vms.ui.base.BaseFragment
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.showConfirmDialog
import com.peldelix.vms.utils.extensions.showSuccessDialog
import java.util.Locale
import timber.log.Timber

class StatsDownloadFragment :
    BaseFragment<StatsViewModel>() {

    // Shared with the grandparent fragment
    override val viewModel: StatsViewModel by viewModels(
        ownerProducer = { requireParentFragment().requireParentFragment() }
    )

    /**
     * Casts the base class's untyped binding holder, and stays nullable, so every access below
     * goes through ?. and does nothing when there is no view.
     */
    override val binding: FragmentStatsDownloadBinding?
        get() = _binding as FragmentStatsDownloadBinding?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the inflated view to the fragment manager.
        _binding = FragmentStatsDownloadBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()
        binding?.apply {

            // Only a confirmed cancel reaches the view model, and the progress overlay is hidden
            // at once rather than waiting for a state from the download stream.
            downloading.setOnCancel {
                requireContext().showConfirmDialog(
                    getString(R.string.do_you_want_to_abort),
                    getString(R.string.yes),
                    getString(R.string.cancel),
                    {
                        viewModel.cancelDownloadingByUser()
                        this.downloading.visibility = View.GONE
                    }
                )
            }

            this.downloadAndEraseBtn.setOnClickListener {
                requireContext().showConfirmDialog(
                    getString(R.string.do_you_want_to_download_and_erase_stats),
                    getString(R.string.positive_btn_download_and_erase),
                    getString(R.string.cancel),
                    {
                        // Disabling both buttons before the request blocks a second action while
                        // this one runs; bindData is the only place in this class that sets them
                        // enabled again.
                        this.downloadAndEraseBtn.isEnabled = false
                        this.eraseBtn.isEnabled = false
                        viewModel.onDownloadAndEraseClicked()
                    }
                )
            }

            this.eraseBtn.setOnClickListener {
                requireContext().showConfirmDialog(
                    getString(R.string.do_you_want_to_erase_stats),
                    getString(R.string.positive_btn_erase),
                    getString(R.string.cancel),
                    {
                        this.downloadAndEraseBtn.isEnabled = false
                        this.eraseBtn.isEnabled = false
                        viewModel.onEraseClicked()
                    }
                )
            }
        }
    }

    override fun initViewModel() {
        super.initViewModel()

        // The settings stream is turned into LiveData so that it is observed only while the view
        // lifecycle is active; a non-empty message is preferred, otherwise the resource id in arg
        // is shown.
        viewModel.downloadSettings.asLiveData().observe(viewLifecycleOwner) { state ->
            when (state) {
                is State.Error -> {
                    if (!state.message.isNullOrEmpty()) {
                        showErrorDialog(state.message) { _, _ ->
                            viewModel.onDownloadSettingsErrorOkClicked()
                        }
                    } else {
                        showErrorDialog(state.arg) { _, _ ->
                            viewModel.onDownloadSettingsErrorOkClicked()
                        }
                    }
                }

                is State.Loading -> {}
                is State.Success -> {
                    bindData(state.data)
                }

                is State.Uploading -> {}
                else -> {}
            }
        }

        // Progress states show and update the overlay, while success, error and any other state
        // hide it, so the overlay is visible only during an active download.
        viewModel.downloadProgress.observe(viewLifecycleOwner) { state ->
            when (state) {
                is State.Error -> {
                    binding?.downloading?.visibility = View.GONE
                    if (!state.message.isNullOrEmpty()) {
                        showErrorDialog(state.message) { _, _ ->
                            viewModel.onDownloadProgressErrorOkClicked()
                        }
                    } else {
                        showErrorDialog(state.arg) { _, _ ->
                            viewModel.onDownloadProgressErrorOkClicked()
                        }
                    }
                }

                is State.Success -> {
                    binding?.downloading?.visibility = View.GONE
                    val filename = viewModel.statsFilename
                    val filesize = viewModel.statsFileSize
                    // Falls back to the string resource in arg when the state carries no message.
                    var msg = if (state.message == null) {
                        getString(state.arg)
                    } else {
                        state.message
                    }

                    // When both file values are known they replace the message, e.g. the text for
                    // downloaded_to, then a line break, then the filename and the size separated
                    // by three spaces.
                    if (filename != null && filesize != null) {
                        msg = String.format(
                            Locale.getDefault(), "%s\n\r%s   %s",
                            getString(R.string.downloaded_to),
                            filename,
                            filesize
                        )
                    }

                    requireContext().showSuccessDialog(msg) {
                        viewModel.onDownloadProgressSuccessOkClicked()
                    }
                }

                is State.Progress -> {
                    bindDownloadData(state.data)
                }

                else -> {
                    // Covers states such as Loading, which for this stream hide the overlay and
                    // are logged.
                    binding?.downloading?.visibility = View.GONE
                    Timber.tag("RAJ").e("ELSE CHECK")
                }
            }
        }

        // Erase follows the same pattern as download, but Progress states are ignored, so no
        // overlay is shown during an erase.
        viewModel.eraseProgress.observe(viewLifecycleOwner) { state ->
            when (state) {
                is State.Error -> {
                    if (!state.message.isNullOrEmpty()) {
                        showErrorDialog(state.message) { _, _ ->
                            viewModel.onEraseProgressErrorOkClicked()
                        }
                    } else {
                        showErrorDialog(state.arg) { _, _ ->
                            viewModel.onEraseProgressErrorOkClicked()
                        }
                    }
                }

                is State.Loading -> {}
                is State.Success -> {
                    val msg = if (state.message == null) {
                        getString(state.arg)
                    } else {
                        state.message
                    }
                    requireContext().showSuccessDialog(msg) {
                        viewModel.onEraseProgressSuccessOkClicked()
                    }
                }

                is State.Progress -> {}
                is State.Uploading -> {}
                else -> {}
            }
        }

        // Delete results are shown in the same way as erase results, each dialog acknowledged
        // through its own view model callback.
        viewModel.deleteProgress.observe(viewLifecycleOwner) { state ->
            when (state) {
                is State.Error -> {
                    if (!state.message.isNullOrEmpty()) {
                        showErrorDialog(state.message) { _, _ ->
                            viewModel.onDeleteProgressErrorOkClicked()
                        }
                    } else {
                        showErrorDialog(state.arg) { _, _ ->
                            viewModel.onDeleteProgressErrorOkClicked()
                        }
                    }
                }

                is State.Loading -> {}
                is State.Success -> {
                    val msg = if (state.message == null) {
                        getString(state.arg)
                    } else {
                        state.message
                    }
                    requireContext().showSuccessDialog(msg) {
                        viewModel.onDeleteProgressSuccessOkClicked()
                    }
                }

                is State.Progress -> {}
                is State.Uploading -> {}
                else -> {}
            }
        }
    }

    private fun bindData(data: VmStatsDownloadSettings) {
        binding?.apply {
            // Only values from 0 to 65535 are written to the view; anything else leaves the
            // previous value in place. For example, a pageCount of 70000 is not shown, yet the
            // buttons below are still enabled because 70000 > 0.
            if (-1 < data.pageCount && data.pageCount < 65536) {
                this.pageCountView.setValue(data.pageCount)
            }
            if (-1 < data.pageSize && data.pageSize < 65536) {
                this.pageSizeView.setValue(data.pageSize)
            }

            // With zero or negative pages there is nothing to download or erase, so both buttons
            // stay disabled.
            this.downloadAndEraseBtn.isEnabled = data.pageCount > 0
            this.eraseBtn.isEnabled = data.pageCount > 0
        }
    }

    private fun bindDownloadData(data: VmStatsProgress) {
        binding?.apply {
            // The overlay is made visible for every progress update, even one whose value is
            // rejected below.
            this.downloading.visibility = View.VISIBLE
            Timber.tag("RAJ").e(data.progress.toString())

            // Only percentages from 0 to 100 are applied, so a value of -1 or 101 leaves the bar
            // at its last position.
            if (-1 < data.progress && data.progress < 101) {
                this.downloading.setProgress(data.progress)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks for a new measure and layout pass each time the fragment resumes.
        binding?.root?.requestLayout()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            StatsDownloadFragment().apply {
                // Both strings are stored in the arguments bundle under the keys param1 and
                // param2.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
