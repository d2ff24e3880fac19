/*
 * Binds a layout of seven image views and exposes each as a public field beside its LinearLayout
 * root. The inflate methods create the view and pass it to bind. Bind looks up the children in a
 * fixed order and either builds the holder or throws, naming the first child it could not find. No
 * listeners or images are set here; the holder only carries references.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;

/**
 * The fields are final and set once, so the holder always points at the views found by the bind
 * call that built it.
 */
public final class ToolbarPopupWindowLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final AppCompatImageView colorAmber;

  @NonNull
  public final AppCompatImageView colorRed;

  @NonNull
  public final AppCompatImageView delete;

  @NonNull
  public final AppCompatImageView moveLeft;

  @NonNull
  public final AppCompatImageView moveRight;

  @NonNull
  public final AppCompatImageView replace;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every child exists.
   */
  private ToolbarPopupWindowLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView closeButton, @NonNull AppCompatImageView colorAmber,
      @NonNull AppCompatImageView colorRed, @NonNull AppCompatImageView delete,
      @NonNull AppCompatImageView moveLeft, @NonNull AppCompatImageView moveRight,
      @NonNull AppCompatImageView replace) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.colorAmber = colorAmber;
    this.colorRed = colorRed;
    this.delete = delete;
    this.moveLeft = moveLeft;
    this.moveRight = moveRight;
    this.replace = replace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params and attaching is done by hand below. Calling with
    // attachToParent true and a null parent fails at addView.
    View root = inflater.inflate(R.layout.toolbar_popup_window_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarPopupWindowLayoutBinding bind(@NonNull View rootView) {
    // The first missing child leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order. For example, if both delete and replace are missing, the
      // error names delete because its check comes first.
      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.color_amber;
      AppCompatImageView colorAmber = ViewBindings.findChildViewById(rootView, id);
      if (colorAmber == null) {
        break missingId;
      }

      id = R.id.color_red;
      AppCompatImageView colorRed = ViewBindings.findChildViewById(rootView, id);
      if (colorRed == null) {
        break missingId;
      }

      id = R.id.delete;
      AppCompatImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.move_left;
      AppCompatImageView moveLeft = ViewBindings.findChildViewById(rootView, id);
      if (moveLeft == null) {
        break missingId;
      }

      id = R.id.move_right;
      AppCompatImageView moveRight = ViewBindings.findChildViewById(rootView, id);
      if (moveRight == null) {
        break missingId;
      }

      id = R.id.replace;
      AppCompatImageView replace = ViewBindings.findChildViewById(rootView, id);
      if (replace == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even after all
      // seven lookups succeed.
      return new ToolbarPopupWindowLayoutBinding((LinearLayout) rootView, closeButton, colorAmber,
          colorRed, delete, moveLeft, moveRight, replace);
    }
    // id still holds the child whose lookup failed, and getResourceName turns it into the full
    // resource name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
