/*
 * Login screen that fills its fields from optional arguments, passes edits and login clicks to
 * LoginViewModel, and reacts to the view model's flows. initView sets up the username suggestions
 * adapter and the listeners, and initViewModel observes loginState, userAccounts, shouldNavigateUp
 * and loginResult. The error display state lives in viewModel.errorIsVisible, which the text
 * watchers, the focus listeners and showError all read or write. A successful login posts a
 * fragment result under LOGIN_REQUEST_KEY and then pops the back stack.
 */
package com.peldelix.vms.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import com.peldelix.vms.R
import com.peldelix.vms.databinding.FragmentLoginBinding
import com.peldelix.vms.utils.LoginTextFieldState
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.extensions.setState
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LoginFragment : Hilt_LoginFragment<LoginViewModel>() {

    // views
    private var userNamesAdapter: ArrayAdapter<String>? = null

    // saved stated
    private var savedStateHandle: SavedStateHandle? = null

    // view models
    override val viewModel: LoginViewModel by viewModels()

    /**
     * Casts the base _binding, so this is null whenever _binding is null, which is why every use
     * below goes through binding?.
     */
    override val binding: FragmentLoginBinding?
        get() = _binding as FragmentLoginBinding?

    // arguments
    private var username: String? = null
    private var password: String? = null

    companion object {
        const val ARG_USERNAME = "ARG_USERNAME"
        const val ARG_PASSWORD = "ARG_PASSWORD"
        const val LOGIN_SUCCESSFUL: String = "LOGIN_SUCCESSFUL"
        const val LOGIN_REQUEST_KEY: String = "LOGIN_REQUEST_KEY"
        @JvmStatic
        fun newInstance(username: String, password: String) =
            LoginFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_USERNAME, username)
                    putString(ARG_PASSWORD, password)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, both fields stay null and initView later fills the text fields with
        // empty strings.
        arguments?.let {
            username = it.getString(ARG_USERNAME)
            password = it.getString(ARG_PASSWORD)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun initView() {
        super.initView()
        navView.visibility = View.GONE
        // previousBackStackEntry is null when this screen has nothing beneath it, and then the set
        // below is skipped.
        savedStateHandle = navController.previousBackStackEntry?.savedStateHandle
        savedStateHandle?.set(LOGIN_SUCCESSFUL, false)
        userNamesAdapter = ArrayAdapter(
            requireContext(),
            R.layout.list_item_usernames,
            R.id.auto_complete_item
        )
        binding?.apply {
            loginBtn.setOnClickListener {
                // Moving focus to txtDummy takes it off the text fields, so their focus listeners
                // run before the login request starts.
                txtDummy.requestFocus()
                hideKeyboard()
                viewModel.onLoginOkClicked(
                    txtUsername.text.toString().trim(),
                    txtPassword.text.toString().trim(),
                    rememberMeCheckbox.isChecked
                )
            }
            txtUsername.setAdapter(userNamesAdapter)
            // If no account matches the chosen name, the password field is left unchanged.
            txtUsername.setOnItemClickListener { _, _, position, _ ->
                // The position is in the filtered suggestions, so the account is found by name.
                viewModel.userAccounts.value?.find { it.username == userNamesAdapter?.getItem(position) }?.let { userAccount ->
                    txtPassword.setText(userAccount.password)
                }
            }
            // These texts are set before the watchers below are attached, so the initial values
            // are not copied into viewModel.userName or viewModel.password.
            txtUsername.setText(username ?: "")
            txtPassword.setText(password ?: "")
            txtUsername.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The raw text is compared with the stored trimmed value. For example, typing
                    // "bob " against a stored "bob" counts as a change: the error is still
                    // cleared, and "bob" is stored again.
                    if (s.toString() != viewModel.userName ) {
                        // The error is cleared only while it is shown, so normal typing does not
                        // reset the field states each time.
                        if(viewModel.errorIsVisible)
                            showError(false)
                        viewModel.userName = s.toString().trim()
                    }
                }
                override fun afterTextChanged(s: Editable?) {
                }
            })
            txtPassword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (s.toString() != viewModel.password ) {
                        if(viewModel.errorIsVisible)
                            showError(false)
                        viewModel.password = s.toString().trim()
                    }
                }
                override fun afterTextChanged(s: Editable?) {
                }
            })
            // The listener ignores whether focus was gained or lost and just applies the state
            // that matches errorIsVisible.
            txtUsername.setOnFocusChangeListener { _, _ ->
                txtUsername.setState(if (viewModel.errorIsVisible)
                    LoginTextFieldState.ERROR
                else
                    LoginTextFieldState.NORMAL)
            }
            txtPassword.setOnFocusChangeListener { _, _ ->
                txtPassword.setState(if (viewModel.errorIsVisible)
                    LoginTextFieldState.ERROR
                else
                    LoginTextFieldState.NORMAL)
            }
        }
    }
    override fun initViewModel() {
        super.initViewModel()
        // The loginResult observer below also sets isEnabled, so the button follows whichever of
        // the two flows emitted last.
        viewModel.loginState.asLiveData().observe(viewLifecycleOwner) { isEnabled ->
            binding?.loginBtn?.isEnabled = isEnabled
        }
        viewModel.userAccounts.asLiveData().observe(viewLifecycleOwner) { userAccounts ->
            userNamesAdapter?.apply {
                clear()
                // A null account list leaves the adapter empty instead of failing.
                addAll(userAccounts?.map { it.username } ?: emptyList())
                notifyDataSetChanged()
            }
        }
        viewModel.shouldNavigateUp.asLiveData().observe(viewLifecycleOwner) { shouldNavigateUp ->
            if (shouldNavigateUp) {
                navController.popBackStack()
            }
        }
        // Idle and Error hide the progress bar. Loading also disables the button, and Success
        // re-enables it before leaving the screen. Any other State is ignored.
        viewModel.loginResult.asLiveData().observe(viewLifecycleOwner) {
            when(it) {
                is State.Idle -> {
                    showProgressBar(false)
                }
                is State.Loading -> {
                    showProgressBar(true)
                    binding?.loginBtn?.isEnabled = false
                }
                is State.Success -> {
                    showProgressBar(false)
                    binding?.loginBtn?.isEnabled = true
                    // The result is posted on the activity's supportFragmentManager, so a listener
                    // has to be registered on that manager with LOGIN_REQUEST_KEY to receive it.
                    requireActivity().supportFragmentManager.setFragmentResult(LOGIN_REQUEST_KEY, Bundle().apply {
                        putBoolean(LOGIN_SUCCESSFUL, true)
                    })
                    navController.popBackStack()
                }
                is State.Error ->{
                    showProgressBar(false)
                    showError(true, getString(R.string.error_username_or_password))
                    binding?.loginBtn?.isEnabled = true
                }
                else -> {}
            }
        }
    }
    private fun showProgressBar(isVisible: Boolean) {
        binding?.apply {
            // The layout is disabled while the progress bar is visible and enabled again when it
            // is hidden.
            linearLayout.isEnabled = !isVisible
            loginProgress.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }
    private fun showError(isError: Boolean, errorMessage: String? = null) {
        // The shared flag is set first, so later focus changes pick the same state that is applied
        // below.
        viewModel.errorIsVisible = isError
        binding?.apply {
            userNameTextField.isErrorEnabled = isError //display error state box around edit text
            passwordTextField.isErrorEnabled = isError
            //creating box around field and not displaying any text above, just an empty space
            userNameTextField.error = if(errorMessage != null) " " else null
            // The message text appears only under the password field. Passing no message clears
            // the text on both fields.
            passwordTextField.error = errorMessage
            if(isError) {
                txtPassword.setState(LoginTextFieldState.ERROR)
                txtUsername.setState(LoginTextFieldState.ERROR)
            } else {
                txtPassword.setState(LoginTextFieldState.NORMAL)
                txtUsername.setState(LoginTextFieldState.NORMAL)
            }
        }
    }
    override fun doHideActionBar(): Boolean = true
}
