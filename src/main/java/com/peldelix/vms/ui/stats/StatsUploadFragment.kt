/*
 * Lets the user pick a stats file and an upload location, then either upload and delete the stats
 * or only delete them, with a confirm dialog before each action and before aborting an upload.
 * Picker changes and clicks go to a view model kept in the grandparent fragment's store, so other
 * fragments that use the same owner get the same instance. Two streams come back: upload settings
 * fill the pickers and drive the location-refresh spinner, and upload progress drives the progress
 * bar and the result dialogs. The enabled state of both buttons is recomputed in several places
 * under one rule: delete needs a file, and upload-and-delete needs a file and a location.
 */
package com.peldelix.vms.ui.stats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import com.peldelix.vms.R
import com.peldelix.vms.data.ui.VmStatsProgress
import com.peldelix.vms.data.ui.VmStatsUploadSettings
import com.peldelix.vms.databinding.FragmentStatsUploadBinding
import com.peldelix.vms.ui.base.BaseFragment
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.showConfirmDialog
import com.peldelix.vms.utils.extensions.showSuccessDialog
import timber.log.Timber

class StatsUploadFragment : BaseFragment<StatsViewModel>() {

    // Shared with the grandparent fragment's view model store
    override val viewModel: StatsViewModel by viewModels(ownerProducer = {
        requireParentFragment().requireParentFragment()
    })

    /**
     * Casts the base class's _binding and yields null whenever it is null, which is why every use
     * below goes through ?.
     */
    override val binding: FragmentStatsUploadBinding?
        get() = _binding as FragmentStatsUploadBinding?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentStatsUploadBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()

        binding?.apply {
            // The selection is stored before the buttons are recomputed, because isUploadFileEmpty
            // and isUploadLocationEmpty read the view model, not the widget.
            fileUpload.setOnChangeListener { file, _ ->
                viewModel.setSelectedFile(file)
                uploadAndDeleteBtn.isEnabled = !viewModel.isUploadFileEmpty() && !viewModel.isUploadLocationEmpty()
                deleteBtn.isEnabled = !viewModel.isUploadFileEmpty()
            }
            // Mirrors the file listener so both pickers apply the same button rule.
            location.setOnLocationChangeListener {
                viewModel.setSelectedLocation(it)
                uploadAndDeleteBtn.isEnabled = !viewModel.isUploadFileEmpty() && !viewModel.isUploadLocationEmpty()
                deleteBtn.isEnabled = !viewModel.isUploadFileEmpty()
            }

            location.setOnLocationRefreshListener {
                viewModel.onUpdateLocationsClicked()
            }

            // The bar is hidden right after the user confirms, without waiting for the progress
            // stream to report the cancel.
            uploading.setOnCancel {
                requireContext().showConfirmDialog(
                    getString(R.string.do_you_want_to_abort),
                    getString(R.string.yes),
                    getString(R.string.cancel),
                    {
                        viewModel.cancelUploadDataByUser()
                        uploading.visibility = View.GONE
                    },
                )
            }

            uploadAndDeleteBtn.setOnClickListener {
                requireContext().showConfirmDialog(
                    getString(R.string.do_you_want_to_upload_and_delete_statics),
                    getString(R.string.positive_btn_upload_and_delete),
                    getString(R.string.cancel),
                    {
                        // Both buttons are disabled before the request so a second tap can't start
                        // a second run; later settings or refresh states turn them back on.
                        uploadAndDeleteBtn.isEnabled = false
                        deleteBtn.isEnabled = false
                        viewModel.onUploadAndDeleteClicked()
                    },
                )
            }

            deleteBtn.setOnClickListener {
                requireContext().showConfirmDialog(
                    getString(R.string.do_you_want_to_delete_stats),
                    getString(R.string.positive_btn_delete),
                    getString(R.string.cancel),
                    {
                        // Same guard as upload-and-delete, applied before the delete request.
                        uploadAndDeleteBtn.isEnabled = false
                        deleteBtn.isEnabled = false
                        viewModel.onDeleteClicked()
                    },
                )
            }
        }
    }

    override fun initViewModel() {
        super.initViewModel()

        // uploadSettings is a Flow turned into LiveData and tied to the view lifecycle, so updates
        // stop once the view is destroyed.
        viewModel.uploadSettings.asLiveData().observe(viewLifecycleOwner) {
            when(it) {
                is State.Success -> {
                    // bindData runs after the spinner hides, so the buttons follow the new lists.
                    showRefreshLocationProgressBar(false)
                    bindData(it.data)
                }
                is State.Uploading -> Unit
                is State.Loading -> showRefreshLocationProgressBar(true)
                is State.Error -> {
                    showRefreshLocationProgressBar(false)
                    // A non-empty message is preferred; otherwise the dialog is built from arg.
                    if (!it.message.isNullOrEmpty()) {
                        showErrorDialog(it.message) { _, _ ->
                            viewModel.onUploadSettingsErrorOkClicked()
                        }
                    } else {
                        showErrorDialog(it.arg) { _, _ ->
                            viewModel.onUploadSettingsErrorOkClicked()
                        }
                    }
                }
                else -> {}
            }
        }

        // Any state other than Success, Error or Progress hides the progress bar.
        viewModel.uploadProgress.observe(viewLifecycleOwner) {
            when(it) {
                is State.Success -> {
                    binding?.uploading?.visibility = View.GONE
                    if (!it.message.isNullOrEmpty()) {
                        requireContext().showSuccessDialog(it.message) {
                            viewModel.onUploadProgressSuccessOkClicked()
                        }
                    } else {
                        // With no message, arg is resolved with getString as a string resource id.
                        requireContext().showSuccessDialog(getString(it.arg)) {
                            viewModel.onUploadProgressSuccessOkClicked()
                        }
                    }
                }
                is State.Error -> {
                    binding?.uploading?.visibility = View.GONE
                    if (!it.message.isNullOrEmpty()) {
                        showErrorDialog(it.message) { _, _ ->
                            viewModel.onUploadProgressErrorOkClicked()
                        }
                    } else {
                        showErrorDialog(it.arg) { _, _ ->
                            viewModel.onUploadProgressErrorOkClicked()
                        }
                    }
                }
                is State.Progress -> bindUploadData(it.data)
                else -> binding?.uploading?.visibility = View.GONE
            }
        }
    }

    private fun bindUploadData(progressData: VmStatsProgress) {
        binding?.apply {
            uploading.visibility = View.VISIBLE
            Timber.tag("STATS_UPLOAD").e("${progressData.progress}")
            // Only values from 0 to 100 reach setProgress: 100 is shown, while -1 or 101 keep the
            // bar visible with its last value.
            if (progressData.progress >= 0 && progressData.progress < 101) {
                uploading.setProgress(progressData.progress)
            }
        }
    }

    private fun bindData(data: VmStatsUploadSettings) {
        binding?.apply {
            fileUpload.setFileData(data.files)
            location.setLocationData(data.locations)

            // A file counts as missing if the view model has none or the picker has no selection
            // after the new list was set, for example when a refresh drops the earlier choice.
            val isNoFile = viewModel.isUploadFileEmpty() || fileUpload.selectedFile == null
            val isNoLocation = viewModel.isUploadLocationEmpty() || location.selectedLocation == null
            deleteBtn.isEnabled = !isNoFile
            uploadAndDeleteBtn.isEnabled = !isNoFile && !isNoLocation
        }
    }

    private fun showRefreshLocationProgressBar(isProgressVisible: Boolean) {
        binding?.apply {
            location.binding.apply {
                // The refresh button and spinner swap places, so no second refresh can start while
                // one is running.
                btnRefreshLocations.visibility = if (isProgressVisible) View.GONE else View.VISIBLE
                progressBarRefreshLocations.visibility = if (isProgressVisible) View.VISIBLE else View.GONE
            }

            // While locations refresh, both actions are blocked. When the spinner hides, they
            // follow the selected file and location again.
            uploadAndDeleteBtn.isEnabled = !isProgressVisible && !viewModel.isUploadFileEmpty() && !viewModel.isUploadLocationEmpty()
            deleteBtn.isEnabled = !isProgressVisible && !viewModel.isUploadFileEmpty()
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks the view tree to measure and lay out again each time the fragment resumes.
        binding?.root?.requestLayout()
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            StatsUploadFragment()
    }
}
