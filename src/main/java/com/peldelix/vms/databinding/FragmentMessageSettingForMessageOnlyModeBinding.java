/*
 * Gives typed access to the four child views of fragment_message_setting_for_message_only_mode.
 * inflate() builds the layout, and bind() resolves the children, returning a binding only when all
 * four are present and otherwise throwing a NullPointerException.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;

/**
 * Views of the fragment_message_setting_for_message_only_mode layout: the full-message playlist page. Field names follow the layout ids.
 */
public final class FragmentMessageSettingForMessageOnlyModeBinding implements ViewBinding {
  /**
   * Private; exposed through getRoot() as the layout's ConstraintLayout root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatImageButton playButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView textInfo;

  /**
   * Reached only from bind(), so every argument has passed its null check.
   */
  private FragmentMessageSettingForMessageOnlyModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView image, @NonNull AppCompatImageButton playButton,
      @NonNull RecyclerView recyclerView, @NonNull AppCompatTextView textInfo) {
    this.rootView = rootView;
    this.image = image;
    this.playButton = playButton;
    this.recyclerView = recyclerView;
    this.textInfo = textInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): a detached root whose layout_ attributes are not
   * turned into layout params.
   */
  @NonNull
  public static FragmentMessageSettingForMessageOnlyModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageSettingForMessageOnlyModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; a given parent only supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.fragment_message_setting_for_message_only_mode, parent, false);
    // parent has to be non-null whenever this is true, as addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageSettingForMessageOnlyModeBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Checked in the order image, play_button, recycler_view, text_info; the first null stops
      // the search, so later ids are not looked up.
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.play_button;
      AppCompatImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_info;
      AppCompatTextView textInfo = ViewBindings.findChildViewById(rootView, id);
      if (textInfo == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new FragmentMessageSettingForMessageOnlyModeBinding((ConstraintLayout) rootView, image,
          playButton, recyclerView, textInfo);
    }
    // Builds the message from the id's resource name; for example, a layout lacking play_button
    // gives one ending in :id/play_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
