/*
 * Hosts the bottom navigation and routes tab taps through checks instead of selecting them
 * directly. A tap first asks the current fragment about unsaved changes, then goes to
 * MainActivityViewModel, which answers on its navigationItem flow. A Success answer checks the
 * menu item and navigates to it, while a Warning answer is shown as a dialog by the visible
 * BaseFragment. Selecting a tab from code via navigateTo takes the same path.
 */
package com.peldelix.vms

import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.asLiveData
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.peldelix.vms.databinding.ActivityMainBinding
import com.peldelix.vms.ui.base.BaseFragment
import com.peldelix.vms.utils.BottomNavViewSelectionIndicator
import com.peldelix.vms.utils.ConditionalNavigationListener
import com.peldelix.vms.utils.State
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), ConditionalNavigationListener {

    private lateinit var binding: ActivityMainBinding

    /**
     * Lazy because the NavHostFragment exists only once the layout is set, and the first read
     * comes after setContentView in onCreate.
     */
    private val navController by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment).navController
    }

    private val viewModel: MainActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val navView: BottomNavigationView = binding.navView

        // Only nav_home is top level, so the action bar shows an up arrow on every other
        // destination; when up has nowhere to go, the fallback makes navigating up report false.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(R.id.nav_home)
        ).setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()

        setupActionBarWithNavController(navController, appBarConfiguration)

        // Returning false leaves the tapped item unchecked here; it is checked only when the view
        // model answers with Success, so a blocked or warned tap keeps the old tab selected.
        navView.setOnItemSelectedListener {
            val hasNoChanges = !doHaveAnyChanges(it.itemId)

            if (hasNoChanges) {
                viewModel.onNavigationItem(it.itemId)
            }

            false
        }

        // Idle answers match neither branch and are ignored.
        viewModel.navigationItem.asLiveData().observe(this) {
            if (it is State.Warning) {
                // The warning goes to the top fragment: the last fragment of the activity or, when
                // that is the NavHostFragment, the last fragment inside it.
                val lastFragment = supportFragmentManager.fragments.last().let { fragment ->
                    if (fragment is NavHostFragment) {
                        fragment.childFragmentManager.fragments.last()
                    } else {
                        fragment
                    }
                }

                if (lastFragment is BaseFragment<*>) {
                    // Prefers the message text and falls back to arg when message is null or
                    // empty.
                    if (!it.message.isNullOrEmpty()) {
                        lastFragment.showWarningDialog(it.message, null)
                    } else {
                        lastFragment.showWarningDialog(it.arg, null)
                    }
                }
            } else if (it is State.Success) {
                binding.navView.menu.findItem(it.data).let { item ->
                    item.isChecked = true
                    NavigationUI.onNavDestinationSelected(item, navController)
                }
            }
        }
    }

    /**
     * Only a tap on nav_home is checked: the current fragment decides if it implements
     * BottomNavViewSelectionIndicator, and a true result keeps the request from reaching the view
     * model; any other destination or fragment counts as no changes.
     */
    private fun doHaveAnyChanges(destination: Int): Boolean {
        return when (destination) {
            R.id.nav_home -> {
                getCurrentFragment().let { (it as? BottomNavViewSelectionIndicator)?.onBottomNavViewSelected(destination) } ?: false
            }
            else -> false
        }
    }

    private fun getCurrentFragment(): Fragment? {
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)
        // The first child of the nav host is taken as the current screen.
        return navHostFragment?.childFragmentManager?.fragments?.get(0)
    }

    override fun navigateTo(id: Int) {
        // Setting selectedItemId fires the item-selected listener, so code-driven navigation goes
        // through the same change check and connection check as a tap.
        binding.navView.selectedItemId = id
    }
}
