/*
 * Binds a layout that holds a TabLayout and a ViewPager2 pager, giving typed access to both and to
 * the root. Inflating goes through bind, which looks up the tab layout first, then the pager. If a
 * child is missing, bind throws and names the first one not found. Nothing here links the tabs to
 * the pager's pages.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.peldelix.vms.R;

public final class TablayoutStatsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout statesTabLayout;

  @NonNull
  public final ViewPager2 statsViewPager;

  private TablayoutStatsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout statesTabLayout, @NonNull ViewPager2 statsViewPager) {
    this.rootView = rootView;
    this.statesTabLayout = statesTabLayout;
    this.statsViewPager = statsViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TablayoutStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TablayoutStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the parent only shapes the layout params. The addView
    // below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.tablayout_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TablayoutStatsBinding bind(@NonNull View rootView) {
    // The first missing child leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.statesTabLayout;
      TabLayout statesTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (statesTabLayout == null) {
        break missingId;
      }

      id = R.id.statsViewPager;
      ViewPager2 statsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (statsViewPager == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new TablayoutStatsBinding((ConstraintLayout) rootView, statesTabLayout, statsViewPager);
    }
    // If both children are absent, only the tab layout's id is reported, because its lookup fails
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
