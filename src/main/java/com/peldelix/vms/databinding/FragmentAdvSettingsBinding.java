/*
 * Gives typed access to the fragment_adv_settings layout: a ConstraintLayout root holding a
 * FrameLayout, a ProgressBar, a MaterialButton, a nested ConstraintLayout, and several
 * DropDownCustomLayout and SliderEditTextLayout widgets. inflate turns the layout resource into a
 * view tree and hands its root to bind, which looks up ten children by ID in a fixed order. The
 * binding is returned only if all ten are found. Otherwise bind throws a NullPointerException
 * naming the missing ID, so callers never see a binding with a null field.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.peldelix.vms.R;
import com.peldelix.vms.utils.widgets.DropDownCustomLayout;
import com.peldelix.vms.utils.widgets.SliderEditTextLayout;

public final class FragmentAdvSettingsBinding implements ViewBinding {
  /**
   * The inflated root view; it is not a public field and is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final DropDownCustomLayout ledFlashingSpeed;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialButton saveBtn;

  /**
   * Found by R.id.strobe as a descendant of the root, so it is a separate view from rootView even
   * though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout strobe;

  @NonNull
  public final DropDownCustomLayout strobeFlashingSpeed;

  @NonNull
  public final DropDownCustomLayout strobeSeriesLength;

  @NonNull
  public final SliderEditTextLayout tvBrightnessVariations;

  @NonNull
  public final DropDownCustomLayout tvDetectionMode;

  @NonNull
  public final SliderEditTextLayout tvDetectionRange;

  private FragmentAdvSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayout, @NonNull DropDownCustomLayout ledFlashingSpeed,
      @NonNull ProgressBar progressBar, @NonNull MaterialButton saveBtn,
      @NonNull ConstraintLayout strobe, @NonNull DropDownCustomLayout strobeFlashingSpeed,
      @NonNull DropDownCustomLayout strobeSeriesLength,
      @NonNull SliderEditTextLayout tvBrightnessVariations,
      @NonNull DropDownCustomLayout tvDetectionMode,
      @NonNull SliderEditTextLayout tvDetectionRange) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.ledFlashingSpeed = ledFlashingSpeed;
    this.progressBar = progressBar;
    this.saveBtn = saveBtn;
    this.strobe = strobe;
    this.strobeFlashingSpeed = strobeFlashingSpeed;
    this.strobeSeriesLength = strobeSeriesLength;
    this.tvBrightnessVariations = tvBrightnessVariations;
    this.tvDetectionMode = tvDetectionMode;
    this.tvDetectionRange = tvDetectionRange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container supplies layout parameters and nothing is attached.
   */
  @NonNull
  public static FragmentAdvSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation always passes false for attaching, and addView runs afterwards only when
   * attachToParent is true. This lets bind receive the layout's own root; an inflate call that
   * attached would return parent instead.
   */
  @NonNull
  public static FragmentAdvSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_adv_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdvSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing ID is reported.
    int id;
    // A labelled block: each failed lookup breaks out with id set to the ID just tried, skipping
    // the constructor call at the end.
    missingId: {
      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.led_flashing_speed;
      DropDownCustomLayout ledFlashingSpeed = ViewBindings.findChildViewById(rootView, id);
      if (ledFlashingSpeed == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.save_btn;
      MaterialButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      // The order of these lookups decides which ID is reported when several are missing. For
      // example, with both strobe and tv_detection_range absent, the error names strobe.
      id = R.id.strobe;
      ConstraintLayout strobe = ViewBindings.findChildViewById(rootView, id);
      if (strobe == null) {
        break missingId;
      }

      id = R.id.strobe_flashing_speed;
      DropDownCustomLayout strobeFlashingSpeed = ViewBindings.findChildViewById(rootView, id);
      if (strobeFlashingSpeed == null) {
        break missingId;
      }

      id = R.id.strobe_series_length;
      DropDownCustomLayout strobeSeriesLength = ViewBindings.findChildViewById(rootView, id);
      if (strobeSeriesLength == null) {
        break missingId;
      }

      id = R.id.tv_brightness_variations;
      SliderEditTextLayout tvBrightnessVariations = ViewBindings.findChildViewById(rootView, id);
      if (tvBrightnessVariations == null) {
        break missingId;
      }

      id = R.id.tv_detection_mode;
      DropDownCustomLayout tvDetectionMode = ViewBindings.findChildViewById(rootView, id);
      if (tvDetectionMode == null) {
        break missingId;
      }

      id = R.id.tv_detection_range;
      SliderEditTextLayout tvDetectionRange = ViewBindings.findChildViewById(rootView, id);
      if (tvDetectionRange == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every lookup succeeds. A root of
      // another layout type that still has all ten children fails with ClassCastException instead
      // of the missing-view error.
      return new FragmentAdvSettingsBinding((ConstraintLayout) rootView, frameLayout, ledFlashingSpeed,
          progressBar, saveBtn, strobe, strobeFlashingSpeed, strobeSeriesLength,
          tvBrightnessVariations, tvDetectionMode, tvDetectionRange);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so a missing save_btn
    // gives a message ending in id/save_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
