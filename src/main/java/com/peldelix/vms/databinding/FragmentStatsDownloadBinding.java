/*
 * Inflates or wraps the statistics download layout and holds typed references to its two buttons,
 * the seek-bar layout and the two multi-text layouts. Both inflate overloads end in bind. bind
 * resolves each view by id in declaration order and stops at the first one absent, throwing with
 * that id's resource name. Otherwise it returns a binding built by the private constructor, and
 * getRoot returns the root for the fragment.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.peldelix.vms.R;
import com.peldelix.vms.utils.widgets.MultipleTextViewCustomLayout;
import com.peldelix.vms.utils.widgets.SeekBarCustomLayout;

/**
 * Views of the fragment_stats_download layout: the statistics download tab. Field names follow the layout ids.
 */
public final class FragmentStatsDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton downloadAndEraseBtn;

  @NonNull
  public final SeekBarCustomLayout downloading;

  @NonNull
  public final MaterialButton eraseBtn;

  @NonNull
  public final MultipleTextViewCustomLayout pageCountView;

  @NonNull
  public final MultipleTextViewCustomLayout pageSizeView;

  private FragmentStatsDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton downloadAndEraseBtn, @NonNull SeekBarCustomLayout downloading,
      @NonNull MaterialButton eraseBtn, @NonNull MultipleTextViewCustomLayout pageCountView,
      @NonNull MultipleTextViewCustomLayout pageSizeView) {
    this.rootView = rootView;
    this.downloadAndEraseBtn = downloadAndEraseBtn;
    this.downloading = downloading;
    this.eraseBtn = eraseBtn;
    this.pageCountView = pageCountView;
    this.pageSizeView = pageSizeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatsDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither given container layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatsDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false at inflation, so the layout root is returned even when a
    // parent is given. The parent then only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_stats_download, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatsDownloadBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The layout mixes id styles, such as downloadAndEraseBtn here and erase_btn below. Each
      // lookup must use the id exactly as the layout declares it, or the lookup returns null and
      // bind throws.
      id = R.id.downloadAndEraseBtn;
      MaterialButton downloadAndEraseBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadAndEraseBtn == null) {
        break missingId;
      }

      id = R.id.downloading;
      SeekBarCustomLayout downloading = ViewBindings.findChildViewById(rootView, id);
      if (downloading == null) {
        break missingId;
      }

      id = R.id.erase_btn;
      MaterialButton eraseBtn = ViewBindings.findChildViewById(rootView, id);
      if (eraseBtn == null) {
        break missingId;
      }

      id = R.id.page_count_view;
      // The page count and page size views share a type, so only their distinct ids keep them
      // apart.
      MultipleTextViewCustomLayout pageCountView = ViewBindings.findChildViewById(rootView, id);
      if (pageCountView == null) {
        break missingId;
      }

      id = R.id.page_size_view;
      MultipleTextViewCustomLayout pageSizeView = ViewBindings.findChildViewById(rootView, id);
      if (pageSizeView == null) {
        break missingId;
      }

      // All five views are present at this point. The cast requires the layout root to be a
      // ConstraintLayout.
      return new FragmentStatsDownloadBinding((ConstraintLayout) rootView, downloadAndEraseBtn,
          downloading, eraseBtn, pageCountView, pageSizeView);
    }
    // If both buttons are missing, only downloadAndEraseBtn is named, because the lookups stop at
    // the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
