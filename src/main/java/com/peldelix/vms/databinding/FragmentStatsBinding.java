/*
 * Inflates or wraps the stats layout and exposes its root and the single container that holds
 * child fragments. Both inflate overloads end in bind. bind looks the container up by id and
 * either returns a binding through the private constructor or throws with the missing id's
 * resource name.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;

/**
 * Views of the fragment_stats layout: the statistics screen, which hosts the stats tab layout. Field names follow the layout ids.
 */
public final class FragmentStatsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bind guarantees this is non-null, so callers can hand it straight to fragment transactions
   * without checking.
   */
  @NonNull
  public final FragmentContainerView childFragmentContainerView;

  private FragmentStatsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView childFragmentContainerView) {
    this.rootView = rootView;
    this.childFragmentContainerView = childFragmentContainerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when given, only supplies layout params. Any attaching happens next, so bind
    // always receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.fragment_stats, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatsBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.child_fragment_container_view;
      FragmentContainerView childFragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentContainerView == null) {
        break missingId;
      }

      // Reached only once the container is found. The cast expects a ConstraintLayout root.
      return new FragmentStatsBinding((ConstraintLayout) rootView, childFragmentContainerView);
    }
    // child_fragment_container_view is the only id this binding can report as missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
