/*
 * Binds the views of the fragment_home layout to typed final fields, including four included
 * sub-layouts that are exposed as their own binding objects instead of raw views. inflate creates
 * the layout and passes its root to bind, and bind can also be called on a root inflated
 * elsewhere. bind looks up each required ID in a fixed order and wraps every included layout with
 * its binding class's bind as soon as that layout is found. It then either constructs the object
 * from all results or throws on the first missing ID.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. bind casts the passed root to NestedScrollView, so
   * the layout's top element must be of that class.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Holds the binding of an included layout rather than a view, so its inner widgets are reached
   * through this object. signMode uses the same binding class for a second copy.
   */
  @NonNull
  public final LayoutMainDeviceInfoWithHeadingValueIconBinding batteryStatus;

  @NonNull
  public final AppCompatImageButton btnConnect;

  @NonNull
  public final AppCompatImageButton btnDeviceLocation;

  @NonNull
  public final AppCompatImageButton btnDisconnect;

  @NonNull
  public final AppCompatImageView deviceImage;

  @NonNull
  public final ConstraintLayout deviceInfoLayout;

  /**
   * firmwareVersion, model and serialNumber share one binding class, so each exposes the same
   * inner fields for a different included copy of that layout.
   */
  @NonNull
  public final LayoutMainDeviceInfoWithHeadingValueBinding firmwareVersion;

  @NonNull
  public final FrameLayout flConnectDisconnect;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references, so each
   * of the two groups can switch a whole section at once.
   */
  @NonNull
  public final Group groupDeviceInfo;

  @NonNull
  public final Group groupLocation;

  @NonNull
  public final LayoutMainDeviceInfoWithHeadingValueBinding model;

  @NonNull
  public final LayoutMainDeviceInfoWithHeadingValueBinding serialNumber;

  @NonNull
  public final LayoutMainDeviceInfoWithHeadingValueIconBinding signMode;

  @NonNull
  public final AppCompatTextView tvConnectedStatus;

  @NonNull
  public final AppCompatTextView tvDeviceAddress;

  @NonNull
  public final AppCompatTextView tvDeviceName;

  @NonNull
  public final AppCompatTextView tvGsmStatus;

  @NonNull
  public final AppCompatTextView tvLocationDetails;

  @NonNull
  public final AppCompatTextView tvLocationLabel;

  /**
   * Only bind calls this constructor, after each view and nested binding has been obtained, so no
   * field is ever null.
   */
  private FragmentHomeBinding(@NonNull NestedScrollView rootView,
      @NonNull LayoutMainDeviceInfoWithHeadingValueIconBinding batteryStatus,
      @NonNull AppCompatImageButton btnConnect, @NonNull AppCompatImageButton btnDeviceLocation,
      @NonNull AppCompatImageButton btnDisconnect, @NonNull AppCompatImageView deviceImage,
      @NonNull ConstraintLayout deviceInfoLayout,
      @NonNull LayoutMainDeviceInfoWithHeadingValueBinding firmwareVersion,
      @NonNull FrameLayout flConnectDisconnect, @NonNull Group groupDeviceInfo,
      @NonNull Group groupLocation, @NonNull LayoutMainDeviceInfoWithHeadingValueBinding model,
      @NonNull LayoutMainDeviceInfoWithHeadingValueBinding serialNumber,
      @NonNull LayoutMainDeviceInfoWithHeadingValueIconBinding signMode,
      @NonNull AppCompatTextView tvConnectedStatus, @NonNull AppCompatTextView tvDeviceAddress,
      @NonNull AppCompatTextView tvDeviceName, @NonNull AppCompatTextView tvGsmStatus,
      @NonNull AppCompatTextView tvLocationDetails, @NonNull AppCompatTextView tvLocationLabel) {
    this.rootView = rootView;
    this.batteryStatus = batteryStatus;
    this.btnConnect = btnConnect;
    this.btnDeviceLocation = btnDeviceLocation;
    this.btnDisconnect = btnDisconnect;
    this.deviceImage = deviceImage;
    this.deviceInfoLayout = deviceInfoLayout;
    this.firmwareVersion = firmwareVersion;
    this.flConnectDisconnect = flConnectDisconnect;
    this.groupDeviceInfo = groupDeviceInfo;
    this.groupLocation = groupLocation;
    this.model = model;
    this.serialNumber = serialNumber;
    this.signMode = signMode;
    this.tvConnectedStatus = tvConnectedStatus;
    this.tvDeviceAddress = tvDeviceAddress;
    this.tvDeviceName = tvDeviceName;
    this.tvGsmStatus = tvGsmStatus;
    this.tvLocationDetails = tvLocationDetails;
    this.tvLocationLabel = tvLocationLabel;
  }

  /**
   * Returns the outermost view of the layout, the same object all fields and nested bindings were
   * found under.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the root stays detached
   * until the caller adds it.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root itself. When a parent is given, it
    // still supplies layout parameters, and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the resource when a required ID is absent under rootView.
   * Throws ClassCastException when rootView or a typed child is not of the declared class.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the ID just tried.
    // Only a full pass through all nineteen lookups reaches the return statement.
    missingId: {
      id = R.id.battery_status;
      // Looked up as a plain View because the ID sits on an included layout's root. Typed access
      // to its contents comes from the nested binding built on the next line.
      View batteryStatus = ViewBindings.findChildViewById(rootView, id);
      if (batteryStatus == null) {
        break missingId;
      }
      // The nested binding is built right after the null check, so only the wrapped object, not
      // the raw View, is passed on to the constructor.
      LayoutMainDeviceInfoWithHeadingValueIconBinding binding_batteryStatus = LayoutMainDeviceInfoWithHeadingValueIconBinding.bind(batteryStatus);

      id = R.id.btn_connect;
      AppCompatImageButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_device_location;
      AppCompatImageButton btnDeviceLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceLocation == null) {
        break missingId;
      }

      id = R.id.btn_disconnect;
      AppCompatImageButton btnDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnect == null) {
        break missingId;
      }

      id = R.id.device_image;
      AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.device_info_layout;
      ConstraintLayout deviceInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (deviceInfoLayout == null) {
        break missingId;
      }

      id = R.id.firmware_version;
      View firmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (firmwareVersion == null) {
        break missingId;
      }
      LayoutMainDeviceInfoWithHeadingValueBinding binding_firmwareVersion = LayoutMainDeviceInfoWithHeadingValueBinding.bind(firmwareVersion);

      id = R.id.fl_connect_disconnect;
      FrameLayout flConnectDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (flConnectDisconnect == null) {
        break missingId;
      }

      id = R.id.group_device_info;
      // A Group is looked up like any other view, so it needs its own ID in the layout even though
      // it draws nothing itself.
      Group groupDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (groupDeviceInfo == null) {
        break missingId;
      }

      id = R.id.group_location;
      Group groupLocation = ViewBindings.findChildViewById(rootView, id);
      if (groupLocation == null) {
        break missingId;
      }

      id = R.id.model;
      View model = ViewBindings.findChildViewById(rootView, id);
      if (model == null) {
        break missingId;
      }
      LayoutMainDeviceInfoWithHeadingValueBinding binding_model = LayoutMainDeviceInfoWithHeadingValueBinding.bind(model);

      id = R.id.serial_number;
      View serialNumber = ViewBindings.findChildViewById(rootView, id);
      if (serialNumber == null) {
        break missingId;
      }
      LayoutMainDeviceInfoWithHeadingValueBinding binding_serialNumber = LayoutMainDeviceInfoWithHeadingValueBinding.bind(serialNumber);

      id = R.id.sign_mode;
      View signMode = ViewBindings.findChildViewById(rootView, id);
      if (signMode == null) {
        break missingId;
      }
      LayoutMainDeviceInfoWithHeadingValueIconBinding binding_signMode = LayoutMainDeviceInfoWithHeadingValueIconBinding.bind(signMode);

      id = R.id.tv_connected_status;
      AppCompatTextView tvConnectedStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectedStatus == null) {
        break missingId;
      }

      id = R.id.tv_device_address;
      AppCompatTextView tvDeviceAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceAddress == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_gsm_status;
      AppCompatTextView tvGsmStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGsmStatus == null) {
        break missingId;
      }

      id = R.id.tv_location_details;
      AppCompatTextView tvLocationDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationDetails == null) {
        break missingId;
      }

      id = R.id.tv_location_label;
      AppCompatTextView tvLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationLabel == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose top element is not a
      // NestedScrollView fails here only after every child was found.
      return new FragmentHomeBinding((NestedScrollView) rootView, binding_batteryStatus, btnConnect,
          btnDeviceLocation, btnDisconnect, deviceImage, deviceInfoLayout, binding_firmwareVersion,
          flConnectDisconnect, groupDeviceInfo, groupLocation, binding_model, binding_serialNumber,
          binding_signMode, tvConnectedStatus, tvDeviceAddress, tvDeviceName, tvGsmStatus,
          tvLocationDetails, tvLocationLabel);
    }
    // getResourceName turns the numeric ID into its full name in the form package:id/name, for
    // instance naming battery_status when that include is absent, instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so bind either returns a binding with every field set or
    // throws and returns nothing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
