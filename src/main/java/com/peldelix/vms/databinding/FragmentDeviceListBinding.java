/*
 * Wraps the fragment_device_list layout, whose root is a NestedScrollView, in an object with a
 * typed field for each of its ten required child views. These are an image view, an image button,
 * a FrameLayout, a progress bar and, for both paired and unpaired devices, a RecyclerView plus two
 * text views. inflate builds the view tree from the layout resource and passes the root to bind.
 * bind resolves every child by ID and throws if any is absent, so a constructed binding never
 * holds a null view.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;

public final class FragmentDeviceListBinding implements ViewBinding {
  /**
   * The scrolling root returned by getRoot; it is private, so callers reach it only through that
   * method.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatImageView bluetoothImage;

  @NonNull
  public final AppCompatImageButton buttonScan;

  @NonNull
  public final FrameLayout flScan;

  @NonNull
  public final AppCompatTextView pairedDevicesNoAvailable;

  @NonNull
  public final RecyclerView pairedDevicesRecyclerView;

  @NonNull
  public final AppCompatTextView pairedDevicesTextview;

  @NonNull
  public final ProgressBar scanProgressBar;

  @NonNull
  public final AppCompatTextView unpairedDevicesNoAvailable;

  @NonNull
  public final RecyclerView unpairedDevicesRecyclerView;

  @NonNull
  public final AppCompatTextView unpairedDevicesTextview;

  /**
   * Private, so instances come only from bind, which ensures every argument was found in the view
   * tree.
   */
  private FragmentDeviceListBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatImageView bluetoothImage, @NonNull AppCompatImageButton buttonScan,
      @NonNull FrameLayout flScan, @NonNull AppCompatTextView pairedDevicesNoAvailable,
      @NonNull RecyclerView pairedDevicesRecyclerView,
      @NonNull AppCompatTextView pairedDevicesTextview, @NonNull ProgressBar scanProgressBar,
      @NonNull AppCompatTextView unpairedDevicesNoAvailable,
      @NonNull RecyclerView unpairedDevicesRecyclerView,
      @NonNull AppCompatTextView unpairedDevicesTextview) {
    this.rootView = rootView;
    this.bluetoothImage = bluetoothImage;
    this.buttonScan = buttonScan;
    this.flScan = flScan;
    this.pairedDevicesNoAvailable = pairedDevicesNoAvailable;
    this.pairedDevicesRecyclerView = pairedDevicesRecyclerView;
    this.pairedDevicesTextview = pairedDevicesTextview;
    this.scanProgressBar = scanProgressBar;
    this.unpairedDevicesNoAvailable = unpairedDevicesNoAvailable;
    this.unpairedDevicesRecyclerView = unpairedDevicesRecyclerView;
    this.unpairedDevicesTextview = unpairedDevicesTextview;
  }

  /**
   * Returns the NestedScrollView type instead of a plain View, so callers get the scroll container
   * without a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the view is created detached, with no parent involved.
   */
  @NonNull
  public static FragmentDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because addView is called
   * on it. When attachToParent is false, only the inflater uses parent, and it may be null.
   */
  @NonNull
  public static FragmentDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere, as long as it is a NestedScrollView that contains
   * all ten IDs.
   */
  @NonNull
  public static FragmentDeviceListBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing ID is reported.
    int id;
    // id is declared outside the block, so after a break it still identifies the lookup that
    // returned null.
    missingId: {
      id = R.id.bluetooth_image;
      AppCompatImageView bluetoothImage = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothImage == null) {
        break missingId;
      }

      id = R.id.button_scan;
      AppCompatImageButton buttonScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonScan == null) {
        break missingId;
      }

      id = R.id.fl_scan;
      FrameLayout flScan = ViewBindings.findChildViewById(rootView, id);
      if (flScan == null) {
        break missingId;
      }

      id = R.id.paired_devices_no_available;
      AppCompatTextView pairedDevicesNoAvailable = ViewBindings.findChildViewById(rootView, id);
      if (pairedDevicesNoAvailable == null) {
        break missingId;
      }

      // Each lookup is independent. For example, if only paired_devices_recycler_view is missing,
      // the four checks before it pass and the five after it never run.
      id = R.id.paired_devices_recycler_view;
      RecyclerView pairedDevicesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pairedDevicesRecyclerView == null) {
        break missingId;
      }

      id = R.id.paired_devices_textview;
      AppCompatTextView pairedDevicesTextview = ViewBindings.findChildViewById(rootView, id);
      if (pairedDevicesTextview == null) {
        break missingId;
      }

      id = R.id.scan_progress_bar;
      ProgressBar scanProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scanProgressBar == null) {
        break missingId;
      }

      id = R.id.unpaired_devices_no_available;
      AppCompatTextView unpairedDevicesNoAvailable = ViewBindings.findChildViewById(rootView, id);
      if (unpairedDevicesNoAvailable == null) {
        break missingId;
      }

      id = R.id.unpaired_devices_recycler_view;
      RecyclerView unpairedDevicesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (unpairedDevicesRecyclerView == null) {
        break missingId;
      }

      id = R.id.unpaired_devices_textview;
      AppCompatTextView unpairedDevicesTextview = ViewBindings.findChildViewById(rootView, id);
      if (unpairedDevicesTextview == null) {
        break missingId;
      }

      // The cast to NestedScrollView happens here, after every lookup. A root of another layout
      // type that still contains all ten IDs therefore fails with ClassCastException.
      return new FragmentDeviceListBinding((NestedScrollView) rootView, bluetoothImage, buttonScan,
          flScan, pairedDevicesNoAvailable, pairedDevicesRecyclerView, pairedDevicesTextview,
          scanProgressBar, unpairedDevicesNoAvailable, unpairedDevicesRecyclerView,
          unpairedDevicesTextview);
    }
    // Reached only through a break. The message uses the resource name of the last ID tried, for
    // example ending in id/scan_progress_bar when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
