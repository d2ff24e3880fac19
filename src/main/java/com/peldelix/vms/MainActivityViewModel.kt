/*
 * Decides whether a bottom-navigation request may go ahead and publishes the answer on
 * navigationItem for MainActivity to act on. Each request first emits Idle, waits 200 ms, then
 * emits Success with the item id. For destinations that need a device, it emits a Warning instead
 * when MainActivityRepo reports no connection.
 */
package com.peldelix.vms

import androidx.lifecycle.viewModelScope
import com.peldelix.vms.data.repo.MainActivityRepo
import com.peldelix.vms.ui.base.BaseViewModel
import com.peldelix.vms.utils.State
import com.peldelix.vms.utils.mutableEventFlow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MainActivityViewModel @Inject constructor(
    private val mainActivityRepo: MainActivityRepo
) : BaseViewModel() {

    /**
     * Private mutable flow behind the public read-only navigationItem, so only this class emits.
     */
    private val _navigationItem: MutableSharedFlow<State<Int>> = mutableEventFlow<State<Int>>()
    val navigationItem: SharedFlow<State<Int>> = _navigationItem.asSharedFlow()

    fun onNavigationItem(itemId: Int) {
        viewModelScope.launch {
            // MainActivity ignores Idle, so it acts only on the answer that follows the pause.
            _navigationItem.tryEmit(State.Idle<Int>())

            delay(200)

            when (itemId) {
                // These destinations need a connected device
                R.id.nav_adv_settings, R.id.nav_messages, R.id.nav_settings -> {
                    if (!mainActivityRepo.isDeviceConnected()) {
                        // If MainApplication.instance or its resources is null, nothing follows
                        // the Idle, and the tap has no visible effect.
                        MainApplication.instance?.resources?.let {
                            // The two strings are joined as "%s.\n%s": "A" and "B" give "A.", a
                            // line break, then "B".
                            _navigationItem.tryEmit(
                                State.Warning(
                                    message = String.format(
                                        "%s.\n%s",
                                        it.getString(R.string.device_not_connected),
                                        it.getString(R.string.device_must_be_connected_first)
                                    )
                                )
                            )
                        }
                    } else {
                        _navigationItem.tryEmit(State.Success(itemId))
                    }
                }
                else -> {
                    // All other destinations pass without a connection check.
                    _navigationItem.tryEmit(State.Success(itemId))
                }
            }
        }
    }
}
