/*
 * Holds direct references to the login screen's views so callers skip findViewById: inflate()
 * builds the fragment_login hierarchy and hands the root to bind(), which looks up nine child
 * views by id. bind() either returns a binding holding all of them or throws a
 * NullPointerException naming the first one absent. A caller may also call bind() on a view it
 * inflated itself.
 */
package com.peldelix.vms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.peldelix.vms.R;
import com.peldelix.vms.utils.widgets.InstantAutoComplete;

/**
 * Views of the fragment_login layout: the login screen. Field names follow the layout ids.
 */
public final class FragmentLoginBinding implements ViewBinding {
  /**
   * Not public; getRoot() returns it, typed as the layout's ConstraintLayout root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final MaterialButton loginBtn;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final TextInputLayout passwordTextField;

  @NonNull
  public final AppCompatCheckBox rememberMeCheckbox;

  @NonNull
  public final View txtDummy;

  @NonNull
  public final TextInputEditText txtPassword;

  @NonNull
  public final InstantAutoComplete txtUsername;

  @NonNull
  public final TextInputLayout userNameTextField;

  /**
   * Private, so instances come only from bind(), which has already checked that every argument is
   * non-null.
   */
  private FragmentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull MaterialButton loginBtn,
      @NonNull ProgressBar loginProgress, @NonNull TextInputLayout passwordTextField,
      @NonNull AppCompatCheckBox rememberMeCheckbox, @NonNull View txtDummy,
      @NonNull TextInputEditText txtPassword, @NonNull InstantAutoComplete txtUsername,
      @NonNull TextInputLayout userNameTextField) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.loginBtn = loginBtn;
    this.loginProgress = loginProgress;
    this.passwordTextField = passwordTextField;
    this.rememberMeCheckbox = rememberMeCheckbox;
    this.txtDummy = txtDummy;
    this.txtPassword = txtPassword;
    this.txtUsername = txtUsername;
    this.userNameTextField = userNameTextField;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no parent to build layout
   * params from, and the root is left detached.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent, if given, still supplies layout
    // params, and attaching is left to the addView below.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is looked up below rootView in a fixed order, linear_layout first and
   * user_name_text_field last, so when several views are missing the message names the earliest.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.linear_layout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.login_btn;
      MaterialButton loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.password_text_field;
      TextInputLayout passwordTextField = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextField == null) {
        break missingId;
      }

      id = R.id.remember_me_checkbox;
      AppCompatCheckBox rememberMeCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rememberMeCheckbox == null) {
        break missingId;
      }

      id = R.id.txt_dummy;
      View txtDummy = ViewBindings.findChildViewById(rootView, id);
      if (txtDummy == null) {
        break missingId;
      }

      id = R.id.txt_password;
      TextInputEditText txtPassword = ViewBindings.findChildViewById(rootView, id);
      if (txtPassword == null) {
        break missingId;
      }

      id = R.id.txt_username;
      InstantAutoComplete txtUsername = ViewBindings.findChildViewById(rootView, id);
      if (txtUsername == null) {
        break missingId;
      }

      id = R.id.user_name_text_field;
      TextInputLayout userNameTextField = ViewBindings.findChildViewById(rootView, id);
      if (userNameTextField == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout, so a root of another type throws ClassCastException
      // even after all nine lookups succeed.
      return new FragmentLoginBinding((ConstraintLayout) rootView, linearLayout, loginBtn,
          loginProgress, passwordTextField, rememberMeCheckbox, txtDummy, txtPassword, txtUsername,
          userNameTextField);
    }
    // getResourceName turns the int id into its resource name, so a layout without login_btn gives
    // "Missing required view with ID: " followed by a name ending in :id/login_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
