/*
 * Exposes a selection layout whose nine views sit under a ConstraintLayout root: a
 * TextInputLayout, an AutoCompleteTextView, a title, a RecyclerView, a FrameLayout, a
 * LinearLayout, an image button and two image views. inflate builds the tree from
 * R.layout.layout_message_selection. bind resolves every child by id in a fixed order and then
 * hands them all to the private constructor. The binding only holds references; nothing here
 * configures the views.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.peldelix.vms.R;

public final class LayoutMessageSelectionBinding implements ViewBinding {
  /**
   * Holds the root passed to bind after the ConstraintLayout cast; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout autoCompleteLayout;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final FrameLayout colorFrame;

  @NonNull
  public final AppCompatImageView colorImage;

  @NonNull
  public final AppCompatImageButton colorImageBtn;

  @NonNull
  public final LinearLayout colorLinerLayout;

  @NonNull
  public final AppCompatImageView offImage;

  /**
   * Found by id only; no adapter or layout manager is set here, so it shows nothing until a caller
   * adds them.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private; bind is its only caller and passes ten non-null views, root first, in field order.
   */
  private LayoutMessageSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout autoCompleteLayout,
      @NonNull AutoCompleteTextView autoCompleteTextView, @NonNull FrameLayout colorFrame,
      @NonNull AppCompatImageView colorImage, @NonNull AppCompatImageButton colorImageBtn,
      @NonNull LinearLayout colorLinerLayout, @NonNull AppCompatImageView offImage,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.autoCompleteLayout = autoCompleteLayout;
    this.autoCompleteTextView = autoCompleteTextView;
    this.colorFrame = colorFrame;
    this.colorImage = colorImage;
    this.colorImageBtn = colorImageBtn;
    this.colorLinerLayout = colorLinerLayout;
    this.offImage = offImage;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessageSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessageSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this layout's root instead of parent, which
    // bind needs; parent, if given, only shapes the layout params.
    View root = inflater.inflate(R.layout.layout_message_selection, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessageSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // The nine lookups run in order and stop at the first null: if color_image and recycler_view
    // are both absent, only color_image is reported.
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

      id = R.id.color_frame;
      FrameLayout colorFrame = ViewBindings.findChildViewById(rootView, id);
      if (colorFrame == null) {
        break missingId;
      }

      id = R.id.color_image;
      AppCompatImageView colorImage = ViewBindings.findChildViewById(rootView, id);
      if (colorImage == null) {
        break missingId;
      }

      id = R.id.color_image_btn;
      AppCompatImageButton colorImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (colorImageBtn == null) {
        break missingId;
      }

      id = R.id.color_liner_layout;
      LinearLayout colorLinerLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorLinerLayout == null) {
        break missingId;
      }

      id = R.id.off_image;
      AppCompatImageView offImage = ViewBindings.findChildViewById(rootView, id);
      if (offImage == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast comes after all nine children are found, so a root of another type throws
      // ClassCastException instead of the missing-view message.
      return new LayoutMessageSelectionBinding((ConstraintLayout) rootView, autoCompleteLayout,
          autoCompleteTextView, colorFrame, colorImage, colorImageBtn, colorLinerLayout, offImage,
          recyclerView, title);
    }
    // Only a break reaches here, with id holding the failed lookup; getResourceName gives a full
    // name such as com.peldelix.vms:id/color_liner_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
