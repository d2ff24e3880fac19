/*
 * Binds a dropdown layout that has a refresh control. Under a ConstraintLayout root it holds a
 * TextInputLayout, an AutoCompleteTextView, a title, a LinearLayout, a FrameLayout, an image
 * button and a progress bar. inflate builds the tree from R.layout.layout_dropdown_with_refresh.
 * bind then resolves each of the seven children by id and fails on the first one that is absent.
 * Because the fields are public and final, callers use these references directly, and getRoot
 * gives the view to place on screen.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.peldelix.vms.R;

public final class LayoutDropdownWithRefreshBinding implements ViewBinding {
  /**
   * bind casts the root it is given to ConstraintLayout, so this field holds the inflated layout's
   * top element.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout autoCompleteLayout;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final AppCompatImageButton btnRefreshLocations;

  @NonNull
  public final FrameLayout flRefreshLocations;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ProgressBar progressBarRefreshLocations;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private; bind is the only caller and passes eight non-null views in field order.
   */
  private LayoutDropdownWithRefreshBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout autoCompleteLayout,
      @NonNull AutoCompleteTextView autoCompleteTextView,
      @NonNull AppCompatImageButton btnRefreshLocations, @NonNull FrameLayout flRefreshLocations,
      @NonNull LinearLayout linearLayout, @NonNull ProgressBar progressBarRefreshLocations,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.autoCompleteLayout = autoCompleteLayout;
    this.autoCompleteTextView = autoCompleteTextView;
    this.btnRefreshLocations = btnRefreshLocations;
    this.flRefreshLocations = flRefreshLocations;
    this.linearLayout = linearLayout;
    this.progressBarRefreshLocations = progressBarRefreshLocations;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDropdownWithRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDropdownWithRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root, not parent, and bind
    // relies on getting that root; parent, if non-null, still supplies layout params.
    View root = inflater.inflate(R.layout.layout_dropdown_with_refresh, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDropdownWithRefreshBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // The order sets which id a failure reports: if both fl_refresh_locations and title are
    // missing, the exception names fl_refresh_locations and no later lookup runs.
    missingId: {
      id = R.id.auto_complete_layout;
      TextInputLayout autoCompleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteLayout == null) {
        break missingId;
      }

      id = R.id.auto_complete_text_view;
      AutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.btn_refresh_locations;
      AppCompatImageButton btnRefreshLocations = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshLocations == null) {
        break missingId;
      }

      id = R.id.fl_refresh_locations;
      FrameLayout flRefreshLocations = ViewBindings.findChildViewById(rootView, id);
      if (flRefreshLocations == null) {
        break missingId;
      }

      id = R.id.linear_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar_refresh_locations;
      ProgressBar progressBarRefreshLocations = ViewBindings.findChildViewById(rootView, id);
      if (progressBarRefreshLocations == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast happens only once all seven children are found, so a root of another type throws
      // ClassCastException rather than the missing-view message.
      return new LayoutDropdownWithRefreshBinding((ConstraintLayout) rootView, autoCompleteLayout,
          autoCompleteTextView, btnRefreshLocations, flRefreshLocations, linearLayout,
          progressBarRefreshLocations, title);
    }
    // Reached only through a break; id still holds the failed lookup, and getResourceName turns it
    // into a full name such as com.peldelix.vms:id/progress_bar_refresh_locations.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
