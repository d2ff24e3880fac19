/*
 * Signs a user in against the remote service, saves the login in Android's AccountManager, then
 * loads the device list, locations and per-device message groups. Each suspend loader runs on the
 * IO dispatcher and asks RemoteManager to load. Only on success does it copy RemoteManager's data
 * into fields inherited from BaseRepo. loadCustomMessages reads the devices field, so
 * loadAuthDevices must succeed first.
 */
package com.peldelix.vms.data.repo

import android.accounts.Account
import com.peldelix.vms.MsgManager
import com.peldelix.vms.data.DataModule
import com.peldelix.vms.data.MessageGroup
import com.peldelix.vms.data.UserAccount
import com.peldelix.vms.remote.RemoteManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginRepo @Inject constructor(
  override val dataModule: DataModule,
  override val msgManager: MsgManager,
  private val remoteManager: RemoteManager
): BaseRepo(dataModule, msgManager) {

  suspend fun authenticate(username: String, password: String, rememberMe: Boolean): Boolean = withContext(Dispatchers.IO) {
    val success = remoteManager.authenticate(username, password)
    if (success) {
      dataModule.username = username //set dataModule username;
      val account = Account(username, ACCOUNT_TYPE)
      // The password and token come from DataModule.userAccount, not from the arguments; if
      // accountManager is null, nothing is stored.
      dataModule.accountManager?.addAccountExplicitly(account, DataModule.userAccount.password, null)
      // "1" marks a remembered login; userAccounts later lists only accounts flagged "1" or with
      // no flag.
      dataModule.accountManager?.setUserData(account, "userdata", if(rememberMe) "1" else "0")
      dataModule.accountManager?.setAuthToken(account, AUTH_TOKEN_TYPE, DataModule.userAccount.token)
    }
    success
  }

  suspend fun loadAuthDevices(): Boolean = withContext(Dispatchers.IO) {
    val success = remoteManager.loadDeviceList()
    if (success) {
      devices = ArrayList(remoteManager.devices)
    }
    success
  }

  suspend fun loadLocations(): Boolean = withContext(Dispatchers.IO) {
    val success = remoteManager.loadLocationList()
    if (success) {
      locations = ArrayList(remoteManager.locations)
    }
    success
  }

  suspend fun loadCustomMessages(): Boolean = withContext(Dispatchers.IO) {
    var groups: ArrayList<MessageGroup>? = null
    var success = false
    var msgGroup: MessageGroup? = null

    // With null or empty devices the loop never runs, so success stays false and messageGroups is
    // null; otherwise success is the last device's result, so fail then ok gives true.
    devices?.forEach {
      success = remoteManager.loadMessageGroup(it.messageId)

      if (success) {
        msgGroup = remoteManager.messageGroup
        if (msgGroup != null) {
          if (groups == null) {
            groups = ArrayList()
          }
          groups?.add(msgGroup!!)
        }
      }
    }

    messageGroups = groups
    success
  }

  val userAccounts: List<UserAccount>? get() {
    return try {
      dataModule.accountManager?.getAccountsByType(ACCOUNT_TYPE)?.filter {
        val userdata: String? = dataModule.accountManager?.getUserData(it, "userdata")
        val isEmpty = userdata.isNullOrEmpty()
        // Accounts saved with rememberMe false ("0") are dropped, while entries with no flag are
        // kept.
        if (userdata == "1" || isEmpty) {
          return@filter true
        } else {
          return@filter false
        }
      }?.map {
        UserAccount(it.name, dataModule.accountManager?.getPassword(it), dataModule.accountManager?.peekAuthToken(it, ACCOUNT_TYPE))
      }
    } catch (e: Exception) {
      null
    }
  }

  fun getGlobalUserAccount(username: String?): UserAccount? {
    return try {
      var userAccount: UserAccount? = null
      // first throws NoSuchElementException when no name matches, including a null username; the
      // catch turns that into null.
      dataModule.accountManager?.getAccountsByType(ACCOUNT_TYPE)?.first {
        if (username == it.name) {
          userAccount = UserAccount(it.name, dataModule.accountManager?.getPassword(it), dataModule.accountManager?.peekAuthToken(it, ACCOUNT_TYPE))
          return@first true
        } else {
          return@first false
        }
      }
      userAccount
    } catch (e: Exception) {
      null
    }
  }

  val statusMsg get() = remoteManager.statusMsg

  val statusCode get() = remoteManager.statusCode

  companion object {
    const val ACCOUNT_TYPE = "com.peldelix.vms"
    const val AUTH_TOKEN_TYPE = "com.peldelix.vms"
  }

}
