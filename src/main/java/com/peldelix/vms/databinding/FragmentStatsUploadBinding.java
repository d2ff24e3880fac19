/*
 * Inflates or wraps the statistics upload layout and keeps typed references to two buttons, two
 * drop-downs with refresh and a seek-bar layout. Both inflate overloads end in bind. bind looks up
 * each view by id in a fixed order and either builds the binding through the private constructor
 * or throws with the first missing id. getRoot returns the root view for the fragment.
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
import com.peldelix.vms.utils.widgets.DropDownWithRefresh;
import com.peldelix.vms.utils.widgets.SeekBarCustomLayout;

/**
 * Views of the fragment_stats_upload layout: the statistics upload tab. Field names follow the layout ids.
 */
public final class FragmentStatsUploadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton deleteBtn;

  /**
   * fileUpload and location share the DropDownWithRefresh type, so callers must pick the right
   * field. Only their ids tell them apart in the layout.
   */
  @NonNull
  public final DropDownWithRefresh fileUpload;

  @NonNull
  public final DropDownWithRefresh location;

  @NonNull
  public final MaterialButton uploadAndDeleteBtn;

  @NonNull
  public final SeekBarCustomLayout uploading;

  private FragmentStatsUploadBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton deleteBtn, @NonNull DropDownWithRefresh fileUpload,
      @NonNull DropDownWithRefresh location, @NonNull MaterialButton uploadAndDeleteBtn,
      @NonNull SeekBarCustomLayout uploading) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.fileUpload = fileUpload;
    this.location = location;
    this.uploadAndDeleteBtn = uploadAndDeleteBtn;
    this.uploading = uploading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatsUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatsUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the returned view is the layout root and not the
    // parent.
    View root = inflater.inflate(R.layout.fragment_stats_upload, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatsUploadBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.delete_btn;
      MaterialButton deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      // Ids here mix camel case and snake case, for example fileUpload and delete_btn. Each must
      // match the layout's spelling exactly.
      id = R.id.fileUpload;
      DropDownWithRefresh fileUpload = ViewBindings.findChildViewById(rootView, id);
      if (fileUpload == null) {
        break missingId;
      }

      id = R.id.location;
      DropDownWithRefresh location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.uploadAndDeleteBtn;
      MaterialButton uploadAndDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (uploadAndDeleteBtn == null) {
        break missingId;
      }

      id = R.id.uploading;
      SeekBarCustomLayout uploading = ViewBindings.findChildViewById(rootView, id);
      if (uploading == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root and fails with ClassCastException otherwise.
      return new FragmentStatsUploadBinding((ConstraintLayout) rootView, deleteBtn, fileUpload,
          location, uploadAndDeleteBtn, uploading);
    }
    // Gives the resource name of the first missing view, such as one ending in id/location when
    // only that drop-down is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
