/*
 * Gives typed access to the display settings layout: a heading text view and three
 * SliderEditTextLayout controls. inflate builds the tree from R.layout.fragment_display_setting
 * and hands it to bind, which looks up all four views before the private constructor stores them,
 * so no field of a returned binding is null.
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
import com.peldelix.vms.utils.widgets.SliderEditTextLayout;

public final class FragmentDisplaySettingBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot; it is the object passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView settingHeading;

  @NonNull
  public final SliderEditTextLayout tvSpeedLimit;

  @NonNull
  public final SliderEditTextLayout tvToleratedSpeed;

  @NonNull
  public final SliderEditTextLayout tvTurnStrobe;

  private FragmentDisplaySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView settingHeading, @NonNull SliderEditTextLayout tvSpeedLimit,
      @NonNull SliderEditTextLayout tvToleratedSpeed, @NonNull SliderEditTextLayout tvTurnStrobe) {
    this.rootView = rootView;
    this.settingHeading = settingHeading;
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
  public static FragmentDisplaySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters, because attachToRoot is fixed at false; addView
   * attaches the root afterwards, so parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static FragmentDisplaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_display_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisplaySettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first view that is missing.
    int id;
    // Views are searched in field order and id changes before each search: with setting_heading
    // present and tv_speed_limit absent, the message names tv_speed_limit and the last two views
    // are never looked up.
    missingId: {
      id = R.id.setting_heading;
      AppCompatTextView settingHeading = ViewBindings.findChildViewById(rootView, id);
      if (settingHeading == null) {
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

      return new FragmentDisplaySettingBinding((ConstraintLayout) rootView, settingHeading,
          tvSpeedLimit, tvToleratedSpeed, tvTurnStrobe);
    }
    // getResourceName turns the numeric ID into its full resource name, so the
    // NullPointerException names the absent view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
