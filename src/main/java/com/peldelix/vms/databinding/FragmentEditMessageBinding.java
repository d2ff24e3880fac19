/*
 * Binds the views of the fragment_edit_message layout to typed final fields, so callers reach each
 * widget without repeated lookups. A caller gets an instance from inflate, which creates the
 * layout and hands its root to bind, or by calling bind directly on a root inflated elsewhere.
 * bind resolves every required child by ID in a fixed order. It either builds the object from all
 * of them or throws on the first ID that is absent, so a returned binding never holds a null
 * field. The private constructor sets each field once.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.peldelix.vms.R;
import com.peldelix.vms.utils.widgets.DrawingImageView;

public final class FragmentEditMessageBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. bind casts the passed root to NestedScrollView, so
   * the layout's top element must be of that class.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton applyBtn;

  @NonNull
  public final TextInputLayout autoCompleteLayout;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final AppCompatImageButton clearBtn;

  @NonNull
  public final TextView drawText;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final AppCompatImageButton eraseBtn;

  @NonNull
  public final LinearLayout fontSizeLinearLayout;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Typed with the app's own DrawingImageView class, so the layout element with ID image must be
   * that class or a subclass; any other view class there makes bind fail with a ClassCastException
   * at the lookup.
   */
  @NonNull
  public final DrawingImageView image;

  @NonNull
  public final ConstraintLayout imageEditLayout;

  @NonNull
  public final ConstraintLayout messageEditLayout;

  @NonNull
  public final AppCompatImageView moveDown;

  @NonNull
  public final AppCompatImageView moveLeft;

  @NonNull
  public final AppCompatImageView moveRight;

  @NonNull
  public final AppCompatImageView moveUp;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatImageButton replaceBtn;

  @NonNull
  public final MaterialButton saveBtn;

  @NonNull
  public final SwitchCompat switchToggle;

  @NonNull
  public final TextView text;

  private FragmentEditMessageBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton applyBtn, @NonNull TextInputLayout autoCompleteLayout,
      @NonNull AutoCompleteTextView autoCompleteTextView, @NonNull AppCompatImageButton clearBtn,
      @NonNull TextView drawText, @NonNull AppCompatEditText editText,
      @NonNull AppCompatImageButton eraseBtn, @NonNull LinearLayout fontSizeLinearLayout,
      @NonNull FrameLayout frameLayout, @NonNull DrawingImageView image,
      @NonNull ConstraintLayout imageEditLayout, @NonNull ConstraintLayout messageEditLayout,
      @NonNull AppCompatImageView moveDown, @NonNull AppCompatImageView moveLeft,
      @NonNull AppCompatImageView moveRight, @NonNull AppCompatImageView moveUp,
      @NonNull ProgressBar progressBar, @NonNull AppCompatImageButton replaceBtn,
      @NonNull MaterialButton saveBtn, @NonNull SwitchCompat switchToggle, @NonNull TextView text) {
    this.rootView = rootView;
    this.applyBtn = applyBtn;
    this.autoCompleteLayout = autoCompleteLayout;
    this.autoCompleteTextView = autoCompleteTextView;
    this.clearBtn = clearBtn;
    this.drawText = drawText;
    this.editText = editText;
    this.eraseBtn = eraseBtn;
    this.fontSizeLinearLayout = fontSizeLinearLayout;
    this.frameLayout = frameLayout;
    this.image = image;
    this.imageEditLayout = imageEditLayout;
    this.messageEditLayout = messageEditLayout;
    this.moveDown = moveDown;
    this.moveLeft = moveLeft;
    this.moveRight = moveRight;
    this.moveUp = moveUp;
    this.progressBar = progressBar;
    this.replaceBtn = replaceBtn;
    this.saveBtn = saveBtn;
    this.switchToggle = switchToggle;
    this.text = text;
  }

  /**
   * Returns the outermost view of the layout, the same object every other field was looked up
   * under in bind.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attaching, so the returned root has no
   * parent until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentEditMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root itself. When a parent is given, it
    // is still used to build matching layout parameters, and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_edit_message, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the resource when a required ID is not found under
   * rootView. Throws ClassCastException when rootView or a found child is not of the declared
   * class.
   */
  @NonNull
  public static FragmentEditMessageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code after it, with id
    // still holding the ID that was just tried. Only a full pass through all twenty-one lookups
    // reaches the return statement.
    missingId: {
      id = R.id.apply_btn;
      // findChildViewById searches the descendants of rootView for the ID and gives null when none
      // matches. The result is cast to the variable's declared type.
      MaterialButton applyBtn = ViewBindings.findChildViewById(rootView, id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.auto_complete_layout;
      TextInputLayout autoCompleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteLayout == null) {
        break missingId;
      }

      id = R.id.auto_complete_text_view;
      AutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      AppCompatImageButton clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.draw_text;
      TextView drawText = ViewBindings.findChildViewById(rootView, id);
      if (drawText == null) {
        break missingId;
      }

      id = R.id.edit_text;
      AppCompatEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.erase_btn;
      AppCompatImageButton eraseBtn = ViewBindings.findChildViewById(rootView, id);
      if (eraseBtn == null) {
        break missingId;
      }

      id = R.id.font_size_linear_layout;
      LinearLayout fontSizeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeLinearLayout == null) {
        break missingId;
      }

      // This ID is written in camel case, unlike the snake-case IDs around it, so renaming it in
      // the layout means changing R.id.frameLayout here too.
      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.image;
      DrawingImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_edit_layout;
      ConstraintLayout imageEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageEditLayout == null) {
        break missingId;
      }

      id = R.id.message_edit_layout;
      ConstraintLayout messageEditLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageEditLayout == null) {
        break missingId;
      }

      id = R.id.move_down;
      AppCompatImageView moveDown = ViewBindings.findChildViewById(rootView, id);
      if (moveDown == null) {
        break missingId;
      }

      id = R.id.move_left;
      AppCompatImageView moveLeft = ViewBindings.findChildViewById(rootView, id);
      if (moveLeft == null) {
        break missingId;
      }

      id = R.id.move_right;
      AppCompatImageView moveRight = ViewBindings.findChildViewById(rootView, id);
      if (moveRight == null) {
        break missingId;
      }

      id = R.id.move_up;
      AppCompatImageView moveUp = ViewBindings.findChildViewById(rootView, id);
      if (moveUp == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.replace_btn;
      AppCompatImageButton replaceBtn = ViewBindings.findChildViewById(rootView, id);
      if (replaceBtn == null) {
        break missingId;
      }

      id = R.id.save_btn;
      MaterialButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.switch_toggle;
      SwitchCompat switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose top element is not a
      // NestedScrollView fails here only after all children were found.
      return new FragmentEditMessageBinding((NestedScrollView) rootView, applyBtn,
          autoCompleteLayout, autoCompleteTextView, clearBtn, drawText, editText, eraseBtn,
          fontSizeLinearLayout, frameLayout, image, imageEditLayout, messageEditLayout, moveDown,
          moveLeft, moveRight, moveUp, progressBar, replaceBtn, saveBtn, switchToggle, text);
    }
    // getResourceName turns the numeric ID into its full name in the form package:id/name, so the
    // message says which view, for instance apply_btn, was absent rather than printing a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only when a lookup broke out of the block, so bind either returns a fully filled
    // binding or throws and returns nothing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
