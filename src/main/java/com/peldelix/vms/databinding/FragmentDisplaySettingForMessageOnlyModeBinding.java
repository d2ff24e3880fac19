/*
 * Binds the display settings layout for message-only mode, exposing two ConstraintLayout views,
 * two label text views, two SwitchCompat toggles and five SliderEditTextLayout controls. inflate
 * builds the tree from R.layout.fragment_display_setting_for_message_only_mode and passes it to
 * bind. bind must find all eleven views before the constructor runs, and the constructor only
 * stores them. A failed lookup ends in a NullPointerException naming the view, not in a partial
 * binding.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;
import com.peldelix.vms.utils.widgets.SliderEditTextLayout;

public final class FragmentDisplaySettingForMessageOnlyModeBinding implements ViewBinding {
  /**
   * Private; getRoot hands out this object, which is the root bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout displayIsAlwaysOn;

  @NonNull
  public final AppCompatTextView displayIsAlwaysOnLabel;

  @NonNull
  public final SwitchCompat displayIsAlwaysOnSwitchToggle;

  /**
   * In this layout the ID toggleTurnMaxDisplaySpeed names a ConstraintLayout, while the
   * speed-and-message layout uses the same ID for a SwitchCompat; the switch here is
   * toggleTurnMaxDisplaySpeedSwitchToggle, so code shared by both modes cannot treat this field as
   * the toggle.
   */
  @NonNull
  public final ConstraintLayout toggleTurnMaxDisplaySpeed;

  @NonNull
  public final AppCompatTextView toggleTurnMaxDisplaySpeedLabel;

  @NonNull
  public final SwitchCompat toggleTurnMaxDisplaySpeedSwitchToggle;

  /**
   * These five sliders use the same IDs and type as in the speed-and-message layout, and
   * tv_speed_limit, tv_tolerated_speed and tv_turn_strobe also appear in the plain display
   * settings layout.
   */
  @NonNull
  public final SliderEditTextLayout tvDisplaySpeed;

  @NonNull
  public final SliderEditTextLayout tvFlashMessages;

  @NonNull
  public final SliderEditTextLayout tvSpeedLimit;

  @NonNull
  public final SliderEditTextLayout tvToleratedSpeed;

  @NonNull
  public final SliderEditTextLayout tvTurnStrobe;

  private FragmentDisplaySettingForMessageOnlyModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout displayIsAlwaysOn,
      @NonNull AppCompatTextView displayIsAlwaysOnLabel,
      @NonNull SwitchCompat displayIsAlwaysOnSwitchToggle,
      @NonNull ConstraintLayout toggleTurnMaxDisplaySpeed,
      @NonNull AppCompatTextView toggleTurnMaxDisplaySpeedLabel,
      @NonNull SwitchCompat toggleTurnMaxDisplaySpeedSwitchToggle,
      @NonNull SliderEditTextLayout tvDisplaySpeed, @NonNull SliderEditTextLayout tvFlashMessages,
      @NonNull SliderEditTextLayout tvSpeedLimit, @NonNull SliderEditTextLayout tvToleratedSpeed,
      @NonNull SliderEditTextLayout tvTurnStrobe) {
    this.rootView = rootView;
    this.displayIsAlwaysOn = displayIsAlwaysOn;
    this.displayIsAlwaysOnLabel = displayIsAlwaysOnLabel;
    this.displayIsAlwaysOnSwitchToggle = displayIsAlwaysOnSwitchToggle;
    this.toggleTurnMaxDisplaySpeed = toggleTurnMaxDisplaySpeed;
    this.toggleTurnMaxDisplaySpeedLabel = toggleTurnMaxDisplaySpeedLabel;
    this.toggleTurnMaxDisplaySpeedSwitchToggle = toggleTurnMaxDisplaySpeedSwitchToggle;
    this.tvDisplaySpeed = tvDisplaySpeed;
    this.tvFlashMessages = tvFlashMessages;
    this.tvSpeedLimit = tvSpeedLimit;
    this.tvToleratedSpeed = tvToleratedSpeed;
    this.tvTurnStrobe = tvTurnStrobe;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisplaySettingForMessageOnlyModeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot stays false, so the parent only provides layout parameters and bind receives this
   * layout's root; addView then attaches it, which needs a non-null parent when attachToParent is
   * true.
   */
  @NonNull
  public static FragmentDisplaySettingForMessageOnlyModeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_display_setting_for_message_only_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisplaySettingForMessageOnlyModeBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // Each failed lookup stops the search at that point: if the first six views are found but
    // tv_display_speed is not, id holds R.id.tv_display_speed when the block exits, and
    // tv_flash_messages through tv_turn_strobe are never searched.
    missingId: {
      id = R.id.display_is_always_on;
      ConstraintLayout displayIsAlwaysOn = ViewBindings.findChildViewById(rootView, id);
      if (displayIsAlwaysOn == null) {
        break missingId;
      }

      id = R.id.display_is_always_on_label;
      AppCompatTextView displayIsAlwaysOnLabel = ViewBindings.findChildViewById(rootView, id);
      if (displayIsAlwaysOnLabel == null) {
        break missingId;
      }

      id = R.id.display_is_always_on_switch_toggle;
      SwitchCompat displayIsAlwaysOnSwitchToggle = ViewBindings.findChildViewById(rootView, id);
      if (displayIsAlwaysOnSwitchToggle == null) {
        break missingId;
      }

      id = R.id.toggleTurnMaxDisplaySpeed;
      // The found view is cast to the declared type at this assignment, so if the layout gave this
      // ID a different class the call would throw ClassCastException instead of reaching the
      // missing-view branch.
      ConstraintLayout toggleTurnMaxDisplaySpeed = ViewBindings.findChildViewById(rootView, id);
      if (toggleTurnMaxDisplaySpeed == null) {
        break missingId;
      }

      id = R.id.toggle_turn_max_display_speed_label;
      AppCompatTextView toggleTurnMaxDisplaySpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (toggleTurnMaxDisplaySpeedLabel == null) {
        break missingId;
      }

      id = R.id.toggle_turn_max_display_speed_switch_toggle;
      SwitchCompat toggleTurnMaxDisplaySpeedSwitchToggle = ViewBindings.findChildViewById(rootView, id);
      if (toggleTurnMaxDisplaySpeedSwitchToggle == null) {
        break missingId;
      }

      id = R.id.tv_display_speed;
      SliderEditTextLayout tvDisplaySpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplaySpeed == null) {
        break missingId;
      }

      id = R.id.tv_flash_messages;
      SliderEditTextLayout tvFlashMessages = ViewBindings.findChildViewById(rootView, id);
      if (tvFlashMessages == null) {
        break missingId;
      }

      id = R.id.tv_speed_limit;
      SliderEditTextLayout tvSpeedLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedLimit == null) {
        break missingId;
      }

      id = R.id.tv_tolerated_speed;
      SliderEditTextLayout tvToleratedSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvToleratedSpeed == null) {
        break missingId;
      }

      id = R.id.tv_turn_strobe;
      SliderEditTextLayout tvTurnStrobe = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnStrobe == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the field order; the
      // root cast needs a ConstraintLayout root.
      return new FragmentDisplaySettingForMessageOnlyModeBinding((ConstraintLayout) rootView,
          displayIsAlwaysOn, displayIsAlwaysOnLabel, displayIsAlwaysOnSwitchToggle,
          toggleTurnMaxDisplaySpeed, toggleTurnMaxDisplaySpeedLabel,
          toggleTurnMaxDisplaySpeedSwitchToggle, tvDisplaySpeed, tvFlashMessages, tvSpeedLimit,
          tvToleratedSpeed, tvTurnStrobe);
    }
    // The resource name, not the raw integer, goes into the message, so the failure names the view
    // in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
