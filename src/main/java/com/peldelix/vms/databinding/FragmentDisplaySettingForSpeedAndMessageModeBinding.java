/*
 * Binds the display settings layout for speed-and-message mode, exposing a ConstraintLayout, a
 * SwitchCompat toggle, a text view and seven SliderEditTextLayout controls. inflate builds the
 * tree from R.layout.fragment_display_setting_for_speed_and_message_mode and passes it to bind.
 * bind looks up all ten views in a fixed order and calls the private constructor only once every
 * lookup has succeeded. If any view is absent, it throws a NullPointerException naming that view.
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

public final class FragmentDisplaySettingForSpeedAndMessageModeBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; it holds the root bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  /**
   * Here toggleTurnMaxDisplaySpeed is a SwitchCompat looked up directly, while the message-only
   * layout uses that ID for a ConstraintLayout and keeps its switch under a separate ID.
   */
  @NonNull
  public final SwitchCompat toggleTurnMaxDisplaySpeed;

  @NonNull
  public final AppCompatTextView turnOnStrobeAboveMax;

  @NonNull
  public final SliderEditTextLayout tvDisplaySpeed;

  /**
   * Of the four bindings, only this one has tvFlashDigitSpeed and tvShowDigits; the other five
   * sliders share their IDs with the message-only layout.
   */
  @NonNull
  public final SliderEditTextLayout tvFlashDigitSpeed;

  @NonNull
  public final SliderEditTextLayout tvFlashMessages;

  @NonNull
  public final SliderEditTextLayout tvShowDigits;

  @NonNull
  public final SliderEditTextLayout tvSpeedLimit;

  @NonNull
  public final SliderEditTextLayout tvToleratedSpeed;

  @NonNull
  public final SliderEditTextLayout tvTurnStrobe;

  private FragmentDisplaySettingForSpeedAndMessageModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout2,
      @NonNull SwitchCompat toggleTurnMaxDisplaySpeed,
      @NonNull AppCompatTextView turnOnStrobeAboveMax,
      @NonNull SliderEditTextLayout tvDisplaySpeed,
      @NonNull SliderEditTextLayout tvFlashDigitSpeed,
      @NonNull SliderEditTextLayout tvFlashMessages, @NonNull SliderEditTextLayout tvShowDigits,
      @NonNull SliderEditTextLayout tvSpeedLimit, @NonNull SliderEditTextLayout tvToleratedSpeed,
      @NonNull SliderEditTextLayout tvTurnStrobe) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.toggleTurnMaxDisplaySpeed = toggleTurnMaxDisplaySpeed;
    this.turnOnStrobeAboveMax = turnOnStrobeAboveMax;
    this.tvDisplaySpeed = tvDisplaySpeed;
    this.tvFlashDigitSpeed = tvFlashDigitSpeed;
    this.tvFlashMessages = tvFlashMessages;
    this.tvShowDigits = tvShowDigits;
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
  public static FragmentDisplaySettingForSpeedAndMessageModeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters, because attachToRoot is false; addView attaches
   * afterwards, so parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static FragmentDisplaySettingForSpeedAndMessageModeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_display_setting_for_speed_and_message_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisplaySettingForSpeedAndMessageModeBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // id is set before each lookup, so the break leaves it on the first absent view: if
    // constraintLayout2 is missing, id stays R.id.constraintLayout2 and none of the other nine
    // views is searched.
    missingId: {
      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.toggleTurnMaxDisplaySpeed;
      // The result is cast to SwitchCompat at this assignment, so a view of another class under
      // this ID throws ClassCastException instead of reaching the missing-view branch.
      SwitchCompat toggleTurnMaxDisplaySpeed = ViewBindings.findChildViewById(rootView, id);
      if (toggleTurnMaxDisplaySpeed == null) {
        break missingId;
      }

      id = R.id.turn_on_strobe_above_max;
      AppCompatTextView turnOnStrobeAboveMax = ViewBindings.findChildViewById(rootView, id);
      if (turnOnStrobeAboveMax == null) {
        break missingId;
      }

      id = R.id.tv_display_speed;
      SliderEditTextLayout tvDisplaySpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplaySpeed == null) {
        break missingId;
      }

      id = R.id.tv_flash_digit_speed;
      SliderEditTextLayout tvFlashDigitSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvFlashDigitSpeed == null) {
        break missingId;
      }

      id = R.id.tv_flash_messages;
      SliderEditTextLayout tvFlashMessages = ViewBindings.findChildViewById(rootView, id);
      if (tvFlashMessages == null) {
        break missingId;
      }

      id = R.id.tv_show_digits;
      SliderEditTextLayout tvShowDigits = ViewBindings.findChildViewById(rootView, id);
      if (tvShowDigits == null) {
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

      // Reached only after all ten lookups succeed; the root cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentDisplaySettingForSpeedAndMessageModeBinding((ConstraintLayout) rootView,
          constraintLayout2, toggleTurnMaxDisplaySpeed, turnOnStrobeAboveMax, tvDisplaySpeed,
          tvFlashDigitSpeed, tvFlashMessages, tvShowDigits, tvSpeedLimit, tvToleratedSpeed,
          tvTurnStrobe);
    }
    // getResourceName expands the numeric ID into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
