/*
 * Pairs a heading text with a value text under a ConstraintLayout root. inflate builds the tree
 * from R.layout.layout_main_device_info_with_heading_value, and bind resolves both children by id
 * before it constructs the binding.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;

public final class LayoutMainDeviceInfoWithHeadingValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvHeading;

  @NonNull
  public final AppCompatTextView tvValue;

  private LayoutMainDeviceInfoWithHeadingValueBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvHeading, @NonNull AppCompatTextView tvValue) {
    this.rootView = rootView;
    this.tvHeading = tvHeading;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainDeviceInfoWithHeadingValueBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainDeviceInfoWithHeadingValueBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is this layout's root, which bind expects;
    // attaching, if asked for, is done by addView on a parent that must then be non-null.
    View root = inflater.inflate(R.layout.layout_main_device_info_with_heading_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainDeviceInfoWithHeadingValueBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // tv_heading is checked first, so if both children are absent the exception names tv_heading.
    missingId: {
      id = R.id.tv_heading;
      AppCompatTextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tv_value;
      AppCompatTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      return new LayoutMainDeviceInfoWithHeadingValueBinding((ConstraintLayout) rootView,
          tvHeading, tvValue);
    }
    // Only a break reaches here; the message reads like "Missing required view with ID:
    // com.peldelix.vms:id/tv_value".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
