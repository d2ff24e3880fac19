/*
 * Wraps a dropdown layout made of a TextInputLayout, an AutoCompleteTextView and a title text
 * under a ConstraintLayout root. inflate builds the tree from R.layout.layout_dropdown_customview
 * and passes the root to bind, which checks that all three children exist before it builds the
 * instance.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.peldelix.vms.R;

public final class LayoutDropdownCustomviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout autoCompleteLayout;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private, so every instance comes through bind with all references already checked for null.
   */
  private LayoutDropdownCustomviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout autoCompleteLayout,
      @NonNull AutoCompleteTextView autoCompleteTextView, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.autoCompleteLayout = autoCompleteLayout;
    this.autoCompleteTextView = autoCompleteTextView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDropdownCustomviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDropdownCustomviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns this layout's own root for bind; a parent,
    // when given, only supplies layout params.
    View root = inflater.inflate(R.layout.layout_dropdown_customview, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDropdownCustomviewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // The lookups run in a fixed order, so when several children are absent the exception names
    // the first of them: auto_complete_layout, then auto_complete_text_view, then title.
    missingId: {
      id = R.id.auto_complete_layout;
      TextInputLayout autoCompleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteLayout == null) {
        break missingId;
      }

      id = R.id.auto_complete_text_view;
      AutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LayoutDropdownCustomviewBinding((ConstraintLayout) rootView, autoCompleteLayout,
          autoCompleteTextView, title);
    }
    // Reached only by a break; the message carries the full resource name of the first missing id,
    // such as com.peldelix.vms:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
