/*
 * Typed references to the five child views of fragment_select_message: inflate() builds the layout
 * and passes the root to bind(). bind() resolves each child by id and returns a binding only if
 * every one is found; otherwise it throws a NullPointerException with the missing id's name.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.peldelix.vms.R;

/**
 * Views of the fragment_select_message layout: the select-message screen. Field names follow the layout ids.
 */
public final class FragmentSelectMessageBinding implements ViewBinding {
  /**
   * Private; getRoot() hands it out as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView colorImage;

  @NonNull
  public final LinearLayout colorLinerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton saveBtn;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Private: only bind() builds a binding, after checking that each view is non-null.
   */
  private FragmentSelectMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView colorImage, @NonNull LinearLayout colorLinerLayout,
      @NonNull RecyclerView recyclerView, @NonNull MaterialButton saveBtn,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.colorImage = colorImage;
    this.colorLinerLayout = colorLinerLayout;
    this.recyclerView = recyclerView;
    this.saveBtn = saveBtn;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): with no parent, the root is returned detached
   * and without layout params from its layout_ attributes.
   */
  @NonNull
  public static FragmentSelectMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; a given parent only provides layout params.
    View root = inflater.inflate(R.layout.fragment_select_message, parent, false);
    // A null parent with attachToParent true is not allowed, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectMessageBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups go color_image, color_liner_layout, recycler_view, save_btn, title; if color_image
      // is absent, none of the others is looked up.
      id = R.id.color_image;
      AppCompatImageView colorImage = ViewBindings.findChildViewById(rootView, id);
      if (colorImage == null) {
        break missingId;
      }

      id = R.id.color_liner_layout;
      LinearLayout colorLinerLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorLinerLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.save_btn;
      MaterialButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new FragmentSelectMessageBinding((ConstraintLayout) rootView, colorImage,
          colorLinerLayout, recyclerView, saveBtn, title);
    }
    // For example, a missing title gives a message ending in :id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
