/*
 * Binds a heading text, an image view and a value text under a ConstraintLayout root. inflate
 * builds the tree from R.layout.layout_main_device_info_with_heading_value_icon. bind resolves the
 * three children by id, in that order, before it constructs the binding.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;

public final class LayoutMainDeviceInfoWithHeadingValueIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvHeading;

  @NonNull
  public final AppCompatImageView tvIcon;

  @NonNull
  public final AppCompatTextView tvValue;

  /**
   * Private; instances come only from bind, which has null-checked every view passed here.
   */
  private LayoutMainDeviceInfoWithHeadingValueIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvHeading, @NonNull AppCompatImageView tvIcon,
      @NonNull AppCompatTextView tvValue) {
    this.rootView = rootView;
    this.tvHeading = tvHeading;
    this.tvIcon = tvIcon;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainDeviceInfoWithHeadingValueIconBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMainDeviceInfoWithHeadingValueIconBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives this layout's own root rather than parent;
    // parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.layout_main_device_info_with_heading_value_icon, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMainDeviceInfoWithHeadingValueIconBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // If tv_icon and tv_value are both absent, the second lookup breaks out first and the
    // exception names tv_icon.
    missingId: {
      id = R.id.tv_heading;
      AppCompatTextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.tv_icon;
      AppCompatImageView tvIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvIcon == null) {
        break missingId;
      }

      id = R.id.tv_value;
      AppCompatTextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The cast runs after all lookups succeed, so a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new LayoutMainDeviceInfoWithHeadingValueIconBinding((ConstraintLayout) rootView,
          tvHeading, tvIcon, tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
