/*
 * Wraps the custom message list item: a LinearLayout root holding an image, a TextInputEditText
 * for the message name and its enclosing TextInputLayout, exposed as public final fields.
 * Inflating goes through bind, which resolves the three children in order and throws a
 * NullPointerException naming the first one not found.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.peldelix.vms.R;

public final class ListItemCustomMessageBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the supplied view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final TextInputEditText messageName;

  @NonNull
  public final TextInputLayout messageNameLayout;

  private ListItemCustomMessageBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull TextInputEditText messageName,
      @NonNull TextInputLayout messageNameLayout) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.messageName = messageName;
    this.messageNameLayout = messageNameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCustomMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent here, so the root is detached and its layout params come from no container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCustomMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; any attachment is the addView call below, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.list_item_custom_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCustomMessageBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.image_view;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.message_name;
      // The edit text and its TextInputLayout are separate lookups, so each must carry its own id
      // in the layout.
      TextInputEditText messageName = ViewBindings.findChildViewById(rootView, id);
      if (messageName == null) {
        break missingId;
      }

      id = R.id.message_name_layout;
      TextInputLayout messageNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageNameLayout == null) {
        break missingId;
      }

      return new ListItemCustomMessageBinding((LinearLayout) rootView, imageView, messageName,
          messageNameLayout);
    }
    // Example: if image_view and message_name exist but message_name_layout does not, id is
    // R.id.message_name_layout and its name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
