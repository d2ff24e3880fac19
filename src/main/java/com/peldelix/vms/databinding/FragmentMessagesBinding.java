/*
 * Typed references to the views of the fragment_messages layout: inflate() creates the hierarchy,
 * and bind() looks up five children by id. bind() returns a binding holding all of them, or throws
 * a NullPointerException with the name of the first one it could not find.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.peldelix.vms.R;
import com.peldelix.vms.utils.widgets.NumberInputConstraintLayout;

/**
 * Views of the fragment_messages layout: the custom messages screen. Field names follow the layout ids.
 */
public final class FragmentMessagesBinding implements ViewBinding {
  /**
   * Private; getRoot() returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberInputConstraintLayout animationSpeed;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialButton saveBtn;

  @NonNull
  public final View view;

  /**
   * Called only by bind(), once all five lookups have returned views.
   */
  private FragmentMessagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberInputConstraintLayout animationSpeed, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull MaterialButton saveBtn, @NonNull View view) {
    this.rootView = rootView;
    this.animationSpeed = animationSpeed;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.saveBtn = saveBtn;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root is detached and gets no layout params from its
   * layout_ attributes.
   */
  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching; a non-null parent still shapes the root's layout
    // params.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    // Needs a non-null parent when true, because addView runs on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run animation_speed, progress_bar, recycler_view, save_btn, view; if progress_bar
      // and view are both absent, the error names progress_bar.
      id = R.id.animation_speed;
      NumberInputConstraintLayout animationSpeed = ViewBindings.findChildViewById(rootView, id);
      if (animationSpeed == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // Casting rootView to ConstraintLayout throws ClassCastException for any other root type.
      return new FragmentMessagesBinding((ConstraintLayout) rootView, animationSpeed, progressBar,
          recyclerView, saveBtn, view);
    }
    // For example, a missing save_btn gives a message ending in :id/save_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
