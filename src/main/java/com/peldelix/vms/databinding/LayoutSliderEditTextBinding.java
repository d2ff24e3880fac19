/*
 * Wraps the slider-with-text layout as public final fields: a label and unit label, a single
 * Slider and a RangeSlider, a Group named rangeSliderGroup, a SwitchCompat toggle, from/to text
 * labels and two NumberInputConstraintLayout inputs. inflate builds the tree and hands it to bind.
 * bind checks all ten children by id in field order and constructs the binding only if every one
 * is present. If any is missing, bind throws a NullPointerException naming the first absent id,
 * and no partial binding is returned.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.RangeSlider;
import com.google.android.material.slider.Slider;
import com.peldelix.vms.R;
import com.peldelix.vms.utils.widgets.NumberInputConstraintLayout;

public final class LayoutSliderEditTextBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind requires it to be a ConstraintLayout and fails on the cast
   * otherwise.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final AppCompatTextView labelUnit;

  @NonNull
  public final RangeSlider rangeSlider;

  /**
   * The Group is looked up like any other child, so its id has to be present in the inflated tree
   * for bind to succeed.
   */
  @NonNull
  public final Group rangeSliderGroup;

  @NonNull
  public final Slider slider;

  @NonNull
  public final SwitchCompat switchToggle;

  @NonNull
  public final AppCompatTextView textFrom;

  @NonNull
  public final NumberInputConstraintLayout textInputFrom;

  @NonNull
  public final NumberInputConstraintLayout textInputTo;

  @NonNull
  public final AppCompatTextView textTo;

  private LayoutSliderEditTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView label, @NonNull AppCompatTextView labelUnit,
      @NonNull RangeSlider rangeSlider, @NonNull Group rangeSliderGroup, @NonNull Slider slider,
      @NonNull SwitchCompat switchToggle, @NonNull AppCompatTextView textFrom,
      @NonNull NumberInputConstraintLayout textInputFrom,
      @NonNull NumberInputConstraintLayout textInputTo, @NonNull AppCompatTextView textTo) {
    this.rootView = rootView;
    this.label = label;
    this.labelUnit = labelUnit;
    this.rangeSlider = rangeSlider;
    this.rangeSliderGroup = rangeSliderGroup;
    this.slider = slider;
    this.switchToggle = switchToggle;
    this.textFrom = textFrom;
    this.textInputFrom = textInputFrom;
    this.textInputTo = textInputTo;
    this.textTo = textTo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSliderEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a root inflated without a parent, so it is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSliderEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent shape layout params without
    // attaching. The addView that follows requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_slider_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSliderEditTextBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.label;
      // Each lookup overwrites id before searching, so at any break id names exactly the view that
      // came back null.
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.label_unit;
      AppCompatTextView labelUnit = ViewBindings.findChildViewById(rootView, id);
      if (labelUnit == null) {
        break missingId;
      }

      id = R.id.range_slider;
      RangeSlider rangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (rangeSlider == null) {
        break missingId;
      }

      id = R.id.range_slider_Group;
      Group rangeSliderGroup = ViewBindings.findChildViewById(rootView, id);
      if (rangeSliderGroup == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.switch_toggle;
      SwitchCompat switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.text_from;
      AppCompatTextView textFrom = ViewBindings.findChildViewById(rootView, id);
      if (textFrom == null) {
        break missingId;
      }

      id = R.id.text_input_from;
      // The two NumberInputConstraintLayout inputs are checked separately, so a missing from-input
      // stops the search before the to-input is looked for.
      NumberInputConstraintLayout textInputFrom = ViewBindings.findChildViewById(rootView, id);
      if (textInputFrom == null) {
        break missingId;
      }

      id = R.id.text_input_to;
      NumberInputConstraintLayout textInputTo = ViewBindings.findChildViewById(rootView, id);
      if (textInputTo == null) {
        break missingId;
      }

      id = R.id.text_to;
      AppCompatTextView textTo = ViewBindings.findChildViewById(rootView, id);
      if (textTo == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views, so every @NonNull field is set.
      return new LayoutSliderEditTextBinding((ConstraintLayout) rootView, label, labelUnit,
          rangeSlider, rangeSliderGroup, slider, switchToggle, textFrom, textInputFrom, textInputTo,
          textTo);
    }
    // Example: if switch_toggle is absent, the five lookups before it pass, id is
    // R.id.switch_toggle, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
