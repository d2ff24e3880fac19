/*
 * Wraps the number-input layout, exposing its two image buttons, its TextInputLayout and its
 * MinMaxTextInputEditText as public final fields. Both inflate overloads end in bind, which builds
 * the binding only when every required child is found by id. Otherwise it throws a
 * NullPointerException naming the first missing id. The private constructor makes bind the only
 * way to get an instance.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.peldelix.vms.R;
import com.peldelix.vms.utils.widgets.MinMaxTextInputEditText;

public final class LayoutNumberInputBinding implements ViewBinding {
  /**
   * Root view of the layout. bind casts whatever view it receives to ConstraintLayout, so a root
   * of another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton btnDecrement;

  @NonNull
  public final AppCompatImageButton btnIncrement;

  @NonNull
  public final TextInputLayout tilNumberInput;

  @NonNull
  public final MinMaxTextInputEditText txtNumberInput;

  private LayoutNumberInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton btnDecrement, @NonNull AppCompatImageButton btnIncrement,
      @NonNull TextInputLayout tilNumberInput, @NonNull MinMaxTextInputEditText txtNumberInput) {
    this.rootView = rootView;
    this.btnDecrement = btnDecrement;
    this.btnIncrement = btnIncrement;
    this.tilNumberInput = tilNumberInput;
    this.txtNumberInput = txtNumberInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNumberInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNumberInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so a non-null parent only supplies layout params. Attaching
    // happens through addView below, which needs parent to be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_number_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNumberInputBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.btn_decrement;
      // Lookups run in field order and stop at the first miss, so when the block is left, id holds
      // the id of the view that was not found.
      AppCompatImageButton btnDecrement = ViewBindings.findChildViewById(rootView, id);
      if (btnDecrement == null) {
        break missingId;
      }

      id = R.id.btn_increment;
      AppCompatImageButton btnIncrement = ViewBindings.findChildViewById(rootView, id);
      if (btnIncrement == null) {
        break missingId;
      }

      id = R.id.til_number_input;
      TextInputLayout tilNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (tilNumberInput == null) {
        break missingId;
      }

      id = R.id.txt_number_input;
      MinMaxTextInputEditText txtNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (txtNumberInput == null) {
        break missingId;
      }

      return new LayoutNumberInputBinding((ConstraintLayout) rootView, btnDecrement, btnIncrement,
          tilNumberInput, txtNumberInput);
    }
    // Example: with btn_decrement present but btn_increment absent, id is R.id.btn_increment here
    // and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
