/*
 * Wraps the color popup list item, a CardView root holding an amber and a red AppCompatImageView
 * exposed as public final fields. bind requires both images and otherwise throws with the missing
 * one's resource name.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;

public final class ListItemColorPopupBinding implements ViewBinding {
  /**
   * The root type is CardView, so bind fails with ClassCastException if given a root of another
   * class.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView colorAmber;

  @NonNull
  public final AppCompatImageView colorRed;

  private ListItemColorPopupBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView colorAmber, @NonNull AppCompatImageView colorRed) {
    this.rootView = rootView;
    this.colorAmber = colorAmber;
    this.colorRed = colorRed;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemColorPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemColorPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; addView below does, and it needs parent to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_color_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemColorPopupBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.color_amber;
      // color_amber is looked up first, so when both images are missing the error names
      // color_amber.
      AppCompatImageView colorAmber = ViewBindings.findChildViewById(rootView, id);
      if (colorAmber == null) {
        break missingId;
      }

      id = R.id.color_red;
      AppCompatImageView colorRed = ViewBindings.findChildViewById(rootView, id);
      if (colorRed == null) {
        break missingId;
      }

      // Both images were found, so the binding is built with only non-null fields.
      return new ListItemColorPopupBinding((CardView) rootView, colorAmber, colorRed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
