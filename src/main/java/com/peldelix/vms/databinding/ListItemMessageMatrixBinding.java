/*
 * Wraps the message matrix list item, exposing an add-image button and an image, both
 * AppCompatImageView, over a ConstraintLayout root. bind looks both up by id and builds the
 * binding only if each is present. Otherwise it throws, naming the first missing id.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;

public final class ListItemMessageMatrixBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView addImageButton;

  @NonNull
  public final AppCompatImageView image;

  private ListItemMessageMatrixBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView addImageButton, @NonNull AppCompatImageView image) {
    this.rootView = rootView;
    this.addImageButton = addImageButton;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemMessageMatrixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemMessageMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a given parent only shapes layout params. The addView below
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_message_matrix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemMessageMatrixBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.add_image_button;
      // add_image_button is checked first, so if both views are missing the error names it rather
      // than image.
      AppCompatImageView addImageButton = ViewBindings.findChildViewById(rootView, id);
      if (addImageButton == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Both lookups succeeded, so the binding holds two non-null image views and the root cast to
      // ConstraintLayout.
      return new ListItemMessageMatrixBinding((ConstraintLayout) rootView, addImageButton, image);
    }
    // Example: when add_image_button exists but image does not, id is R.id.image here and its
    // resource name is appended.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
