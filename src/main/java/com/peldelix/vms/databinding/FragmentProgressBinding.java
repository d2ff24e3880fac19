/*
 * Holds typed references to the fragment_progress views: inflate() builds the hierarchy, and
 * bind() looks up six children by id. A missing child makes bind() throw a NullPointerException
 * instead of returning a binding.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.peldelix.vms.R;

/**
 * Views of the fragment_progress layout: the progress dialog content. Field names follow the layout ids.
 */
public final class FragmentProgressBinding implements ViewBinding {
  /**
   * Private; getRoot() returns it, typed as the LinearLayout at the top of the layout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonAbort;

  @NonNull
  public final LinearLayout llElapsedTime;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView textViewInfo;

  @NonNull
  public final AppCompatTextView textViewTitle;

  @NonNull
  public final AppCompatTextView tvElapsedTimeValue;

  /**
   * Only bind() constructs instances, after every lookup has succeeded.
   */
  private FragmentProgressBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonAbort, @NonNull LinearLayout llElapsedTime,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView textViewInfo,
      @NonNull AppCompatTextView textViewTitle, @NonNull AppCompatTextView tvElapsedTimeValue) {
    this.rootView = rootView;
    this.buttonAbort = buttonAbort;
    this.llElapsedTime = llElapsedTime;
    this.progressBar = progressBar;
    this.textViewInfo = textViewInfo;
    this.textViewTitle = textViewTitle;
    this.tvElapsedTimeValue = tvElapsedTimeValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false); the root stays detached, and its layout_
   * attributes go unused for lack of a parent.
   */
  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent, if present, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_progress, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order is button_abort, ll_elapsed_time, progress_bar, text_view_info,
      // text_view_title, tv_elapsed_time_value; the first one missing is the one reported.
      id = R.id.button_abort;
      MaterialButton buttonAbort = ViewBindings.findChildViewById(rootView, id);
      if (buttonAbort == null) {
        break missingId;
      }

      // findChildViewById searches the views below rootView, so this LinearLayout is found at any
      // depth, but the root itself is never matched.
      id = R.id.ll_elapsed_time;
      LinearLayout llElapsedTime = ViewBindings.findChildViewById(rootView, id);
      if (llElapsedTime == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_view_info;
      AppCompatTextView textViewInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewInfo == null) {
        break missingId;
      }

      id = R.id.text_view_title;
      AppCompatTextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.tv_elapsed_time_value;
      AppCompatTextView tvElapsedTimeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvElapsedTimeValue == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentProgressBinding((LinearLayout) rootView, buttonAbort, llElapsedTime,
          progressBar, textViewInfo, textViewTitle, tvElapsedTimeValue);
    }
    // For example, a layout without button_abort yields a message ending in :id/button_abort.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
