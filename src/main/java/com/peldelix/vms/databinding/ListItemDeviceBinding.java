/*
 * Wraps the device list item, exposing a Bluetooth image, a device title text and a right arrow
 * image as public final fields over a ConstraintLayout root. bind resolves these three by id and
 * only then constructs the binding. A missing one stops it with a NullPointerException carrying
 * that view's resource name.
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

public final class ListItemDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView bluetoothImage;

  @NonNull
  public final AppCompatTextView deviceTitle;

  @NonNull
  public final AppCompatImageView rightArrow;

  private ListItemDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView bluetoothImage, @NonNull AppCompatTextView deviceTitle,
      @NonNull AppCompatImageView rightArrow) {
    this.rootView = rootView;
    this.bluetoothImage = bluetoothImage;
    this.deviceTitle = deviceTitle;
    this.rightArrow = rightArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If a parent is given, it only supplies layout params during inflation. Attaching waits for
    // addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemDeviceBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.bluetooth_image;
      // id is set before every lookup so that a break leaves it pointing at the view that was not
      // found.
      AppCompatImageView bluetoothImage = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothImage == null) {
        break missingId;
      }

      id = R.id.device_title;
      AppCompatTextView deviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTitle == null) {
        break missingId;
      }

      id = R.id.right_arrow;
      AppCompatImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      // The cast to ConstraintLayout assumes the bound root is one; another root type throws
      // ClassCastException.
      return new ListItemDeviceBinding((ConstraintLayout) rootView, bluetoothImage, deviceTitle,
          rightArrow);
    }
    // Example: a layout lacking right_arrow passes the first two lookups and fails here with the
    // resource name of R.id.right_arrow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
