/*
 * Holds a row layout whose only required child is one text view, giving typed access to that view
 * and to the root. Both inflate methods build the view and hand it to bind. Bind looks up the
 * child by id and either returns the holder or throws.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldelix.vms.R;

public final class ListItemUsernamesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView autoCompleteItem;

  private ListItemUsernamesBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView autoCompleteItem) {
    this.rootView = rootView;
    this.autoCompleteItem = autoCompleteItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemUsernamesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemUsernamesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here. Attaching happens next and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.list_item_usernames, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemUsernamesBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.auto_complete_item;
      AppCompatTextView autoCompleteItem = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteItem == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ListItemUsernamesBinding((LinearLayout) rootView, autoCompleteItem);
    }
    // getResourceName turns the stored id into its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
