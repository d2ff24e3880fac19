/*
 * Inflates or wraps the settings layout and keeps typed references to its root and five child
 * views. Both inflate overloads end in bind. bind looks up each view by id in a fixed order, then
 * either builds the binding through the private constructor or throws with the first id it could
 * not find. Instances come only from inflate or bind, and getRoot hands the root back for a
 * fragment to use as its view.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.peldelix.vms.R;
import com.peldelix.vms.utils.widgets.SignModeConstraintLayout;

/**
 * Views of the fragment_settings layout: the sign settings screen. Field names follow the layout ids.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * This is the same view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SignModeConstraintLayout messageMode;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialButton saveBtn;

  @NonNull
  public final SignModeConstraintLayout speedMessageMode;

  @NonNull
  public final SignModeConstraintLayout stealthMode;

  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SignModeConstraintLayout messageMode, @NonNull ProgressBar progressBar,
      @NonNull MaterialButton saveBtn, @NonNull SignModeConstraintLayout speedMessageMode,
      @NonNull SignModeConstraintLayout stealthMode) {
    this.rootView = rootView;
    this.messageMode = messageMode;
    this.progressBar = progressBar;
    this.saveBtn = saveBtn;
    this.speedMessageMode = speedMessageMode;
    this.stealthMode = stealthMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here, so the returned view is the layout's own root
    // and not the parent. A non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.message_mode;
      SignModeConstraintLayout messageMode = ViewBindings.findChildViewById(rootView, id);
      if (messageMode == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.save_btn;
      MaterialButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.speed_message_mode;
      SignModeConstraintLayout speedMessageMode = ViewBindings.findChildViewById(rootView, id);
      if (speedMessageMode == null) {
        break missingId;
      }

      id = R.id.stealth_mode;
      SignModeConstraintLayout stealthMode = ViewBindings.findChildViewById(rootView, id);
      if (stealthMode == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast requires the layout's root to be a
      // ConstraintLayout, or it throws ClassCastException.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, messageMode, progressBar,
          saveBtn, speedMessageMode, stealthMode);
    }
    // id still holds the lookup that failed. If only the save button is absent, the message ends
    // in something like "com.peldelix.vms:id/save_btn", because getResourceName gives package,
    // type and entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
