/*
 * Keeps typed references to the MessageSelectionLayout children of the
 * fragment_message_mode_for_speed_and_message_mode layout. inflate() creates the hierarchy and
 * passes it to bind(), which either finds all four by id or throws a NullPointerException naming
 * the first one absent.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;
import com.peldelix.vms.utils.widgets.MessageSelectionLayout;

/**
 * Views of the fragment_message_mode_for_speed_and_message_mode layout: the four speed-band message pickers. Field names follow the layout ids.
 */
public final class FragmentMessageModeForSpeedAndMessageModeBinding implements ViewBinding {
  /**
   * Private; reached through getRoot(), typed as the NestedScrollView at the top of the layout.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MessageSelectionLayout aboveSpeedRange;

  @NonNull
  public final MessageSelectionLayout aboveToleratedMaximum;

  @NonNull
  public final MessageSelectionLayout insideToleratedRange;

  @NonNull
  public final MessageSelectionLayout minSpeedLimit;

  /**
   * Only bind() calls this, after each lookup has returned a view.
   */
  private FragmentMessageModeForSpeedAndMessageModeBinding(@NonNull NestedScrollView rootView,
      @NonNull MessageSelectionLayout aboveSpeedRange,
      @NonNull MessageSelectionLayout aboveToleratedMaximum,
      @NonNull MessageSelectionLayout insideToleratedRange,
      @NonNull MessageSelectionLayout minSpeedLimit) {
    this.rootView = rootView;
    this.aboveSpeedRange = aboveSpeedRange;
    this.aboveToleratedMaximum = aboveToleratedMaximum;
    this.insideToleratedRange = insideToleratedRange;
    this.minSpeedLimit = minSpeedLimit;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageModeForSpeedAndMessageModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageModeForSpeedAndMessageModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent only lends layout params, and attaching
    // happens below.
    View root = inflater.inflate(R.layout.fragment_message_mode_for_speed_and_message_mode, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageModeForSpeedAndMessageModeBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order is aboveSpeedRange, above_tolerated_maximum, inside_tolerated_range,
      // minSpeedLimit; if both the first and the last are missing, only aboveSpeedRange is
      // reported.
      id = R.id.aboveSpeedRange;
      MessageSelectionLayout aboveSpeedRange = ViewBindings.findChildViewById(rootView, id);
      if (aboveSpeedRange == null) {
        break missingId;
      }

      id = R.id.above_tolerated_maximum;
      MessageSelectionLayout aboveToleratedMaximum = ViewBindings.findChildViewById(rootView, id);
      if (aboveToleratedMaximum == null) {
        break missingId;
      }

      id = R.id.inside_tolerated_range;
      MessageSelectionLayout insideToleratedRange = ViewBindings.findChildViewById(rootView, id);
      if (insideToleratedRange == null) {
        break missingId;
      }

      id = R.id.minSpeedLimit;
      MessageSelectionLayout minSpeedLimit = ViewBindings.findChildViewById(rootView, id);
      if (minSpeedLimit == null) {
        break missingId;
      }

      // The cast to NestedScrollView throws ClassCastException if bind() is given a view of
      // another type, even when all four children are found.
      return new FragmentMessageModeForSpeedAndMessageModeBinding((NestedScrollView) rootView,
          aboveSpeedRange, aboveToleratedMaximum, insideToleratedRange, minSpeedLimit);
    }
    // Turns the int id into its resource name; for example, a missing minSpeedLimit yields a
    // message ending in :id/minSpeedLimit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
