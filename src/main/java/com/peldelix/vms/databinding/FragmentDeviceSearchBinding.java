/*
 * Wraps the device search layout so callers get typed references to its logo, search button,
 * spacer and three text views without looking each one up. inflate builds the tree from
 * R.layout.fragment_device_search and passes it to bind, and a tree that is already inflated can
 * go to bind directly. bind resolves all six views before calling the private constructor, so a
 * binding exists only when every view was found.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.peldelix.vms.R;

public final class FragmentDeviceSearchBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot; it is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appLogo;

  @NonNull
  public final MaterialButton buttonSearchForDevice;

  @NonNull
  public final Space space;

  @NonNull
  public final AppCompatTextView subheadingText;

  @NonNull
  public final AppCompatTextView tvAppName;

  @NonNull
  public final AppCompatTextView tvAppVersion;

  private FragmentDeviceSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appLogo, @NonNull MaterialButton buttonSearchForDevice,
      @NonNull Space space, @NonNull AppCompatTextView subheadingText,
      @NonNull AppCompatTextView tvAppName, @NonNull AppCompatTextView tvAppVersion) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.buttonSearchForDevice = buttonSearchForDevice;
    this.space = space;
    this.subheadingText = subheadingText;
    this.tvAppName = tvAppName;
    this.tvAppVersion = tvAppVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root takes no layout parameters from a container and stays
   * detached.
   */
  @NonNull
  public static FragmentDeviceSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, so the inflater uses the parent only for layout parameters and
   * bind still gets the layout's own root rather than the parent; attaching is done afterwards by
   * addView, which needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static FragmentDeviceSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_device_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // id is set before each search, so the break leaves it naming the first absent view: if
    // app_logo is found but button_search_for_device is not, the message names
    // button_search_for_device and the last four views are never searched.
    missingId: {
      id = R.id.app_logo;
      AppCompatImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.button_search_for_device;
      MaterialButton buttonSearchForDevice = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearchForDevice == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.subheading_text;
      AppCompatTextView subheadingText = ViewBindings.findChildViewById(rootView, id);
      if (subheadingText == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      AppCompatTextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      AppCompatTextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast requires the root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentDeviceSearchBinding((ConstraintLayout) rootView, appLogo,
          buttonSearchForDevice, space, subheadingText, tvAppName, tvAppVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
