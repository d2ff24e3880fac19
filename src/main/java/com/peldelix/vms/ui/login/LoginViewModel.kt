/*
 * Backs the login screen by holding the typed user name and password and exposing whether both are
 * filled in. It runs authentication plus the follow-up data loads through LoginRepo and publishes
 * the outcome as a State flow. Editing either field resets the result to Idle, so an old error or
 * success disappears once the user types. Saved user accounts are read from the repo once, when
 * the view model is created.
 */
package com.peldelix.vms.ui.login

import android.accounts.Account
import androidx.lifecycle.viewModelScope
import com.peldelix.vms.data.UserAccount
import com.peldelix.vms.data.repo.LoginRepo
import com.peldelix.vms.ui.base.BaseViewModel
import com.peldelix.vms.utils.State
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@dagger.hilt.android.lifecycle.HiltViewModel
class LoginViewModel @Inject constructor(
    private val loginRepo: LoginRepo
) : BaseViewModel() {


    private val _loginResult = MutableStateFlow<State<Boolean>>(State.Idle())
    val loginResult: StateFlow<State<Boolean>> = _loginResult.asStateFlow()


    private val _userAccounts = MutableStateFlow<List<UserAccount>?>(null)
    val userAccounts :StateFlow<List<UserAccount>?> = _userAccounts.asStateFlow()

    private var availableAccounts: Array<Account>? = null

    var errorIsVisible = false

    private val _userNameInput: MutableStateFlow<String> = MutableStateFlow("")
    private val _password: MutableStateFlow<String> = MutableStateFlow("")


    var userName: String
        get() = _userNameInput.value
        set(value) {
            // Clearing the result first keeps an error from a previous attempt from showing next
            // to new input.
            _loginResult.value = State.Idle()
            _userNameInput.value = value
        }

    var password: String
        get() = _password.value
        set(value) {
            _loginResult.value = State.Idle()
            _password.value = value
        }

    private suspend fun loginProcessing(
        loginName: String,
        loginPwd: String,
        rememberMe:Boolean
    ): State<Boolean> {
        return try {
            // Read before authenticate, so the comparison below is with the user from before this
            // attempt.
            val previousUser = loginRepo.username
            val result = loginRepo.authenticate(loginName, loginPwd,rememberMe)
            if(!result)
                // Returns from the whole function with the repo's status code and message; nothing
                // is loaded.
                return State.Error(loginRepo.statusCode, loginRepo.statusMsg)
            // A different user logged in: drop the cached data of the previous one
            if (loginName != previousUser) {
                loginRepo.devices = ArrayList()
                loginRepo.messageGroups = ArrayList()
            }
            // Loads run in order after authentication; an exception in any of them turns the
            // result into Error(0, …) even though authentication succeeded.
            loginRepo.loadAuthDevices()
            loginRepo.loadLocations()
            loginRepo.loadCustomMessages()
            State.Success(result)
        } catch (e: Exception) {
            State.Error(0, e.toString())
        }
    }

    fun onLoginOkClicked(
        loginName: String,
        loginPwd: String,
        rememberMe: Boolean
    ) {
        viewModelScope.launch {
            // tryEmit on a MutableStateFlow always succeeds, so observers see Loading followed by
            // the final result.
            _loginResult.tryEmit(State.Loading())
            val result = loginProcessing(loginName, loginPwd, rememberMe)
            _loginResult.tryEmit(result)
        }
    }

    init {
        viewModelScope.launch {
            // The repo's accounts are read once here; later changes in the repo are not reflected.
            _userAccounts.tryEmit(
                getUserAccounts()
            )
        }
    }

    private fun getUserAccounts():List<UserAccount>? =
        loginRepo.userAccounts

    // Login is possible only when both user name and password are filled in
    val loginState: Flow<Boolean> = combine(_userNameInput, _password){ userName,password ->
        return@combine userName.isNotEmpty() && password.isNotEmpty()
    }

}
