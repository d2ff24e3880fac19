/*
 * Wraps the seekbar custom view layout, exposing a cancel ImageView, a text label and a Material
 * Slider as public final fields. inflate creates the view tree from
 * R.layout.layout_seekbar_customview and passes it to bind. bind checks the three children in
 * order and throws with the first missing view's resource name.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.peldelix.vms.R;

public final class LayoutSeekbarCustomviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final Slider progress;

  private LayoutSeekbarCustomviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCancel, @NonNull AppCompatTextView label, @NonNull Slider progress) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.label = label;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSeekbarCustomviewBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form gives a detached root whose layout params come from no container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSeekbarCustomviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_seekbar_customview, parent, false);
    // Attachment is done here rather than by the inflater, so parent must be non-null when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSeekbarCustomviewBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.label;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.progress;
      Slider progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // All three lookups succeeded; the cast requires the bound root to be a ConstraintLayout.
      return new LayoutSeekbarCustomviewBinding((ConstraintLayout) rootView, ivCancel, label,
          progress);
    }
    // Reached only through a break, with id still set to the lookup that returned null. For
    // example, it is R.id.label when the cancel image exists but the label does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
