/*
 * Wraps the sign-mode layout, exposing a check image, a LinearLayout named mode, a start icon and
 * a title text as public final fields. Each inflate call ends in bind, which resolves the four
 * children by id in a fixed order and creates the binding only if none is null. A missing child
 * aborts with a NullPointerException whose message carries that child's resource name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;

public final class LayoutSignModeBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; it is the view bind was given, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView check;

  @NonNull
  public final LinearLayout mode;

  @NonNull
  public final AppCompatImageView startIcon;

  @NonNull
  public final AppCompatTextView title;

  private LayoutSignModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView check, @NonNull LinearLayout mode,
      @NonNull AppCompatImageView startIcon, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.check = check;
    this.mode = mode;
    this.startIcon = startIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSignModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSignModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only provides layout params during inflation. If attachment is
    // asked for, it follows through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_sign_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSignModeBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.check;
      // Order matters only for the error: the first id that finds no view is the one reported.
      AppCompatImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.mode;
      LinearLayout mode = ViewBindings.findChildViewById(rootView, id);
      if (mode == null) {
        break missingId;
      }

      id = R.id.start_icon;
      AppCompatImageView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LayoutSignModeBinding((ConstraintLayout) rootView, check, mode, startIcon, title);
    }
    // Example: if check, mode and start_icon resolve but title does not, id is R.id.title and its
    // resource name ends up in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
