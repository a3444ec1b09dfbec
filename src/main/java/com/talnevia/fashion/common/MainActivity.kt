/*
 * Hosts the tab screens in framelayout and drives the bottom navigation. setupView drops menu
 * items with no screen and wires tab taps to showScreen. It stores the homepage settings, then
 * opens the shortcut's tab or the first tab when the container is empty. Switching tabs always
 * clears the back stack.
 */
package com.talnevia.fashion.common

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.fragment.BrandsFragment
import com.talnevia.fashion.fragment.InsiderFragment
import com.talnevia.fashion.fragment.PrivilegeFragment
import com.talnevia.fashion.fragment.PromotionFragment
import com.talnevia.fashion.fragment.SignInFragment
import com.valralor.library.preference.PreferenceHelper
import com.valralor.library.preference.set
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.rxkotlin.addTo

/**
 * The launcher: the toolbar, the screen of the selected tab in `framelayout`, and the bottom
 * navigation. A `mlmfashion://` shortcut in the SHORTCUT extra opens its tab at start.
 */
class MainActivity : CommonActivity() {

  override val layout: Int
    get() = R.layout.activity_main

  private val navigation: BottomNavigationView
    get() = findViewById(R.id.navigation)

  override fun setupView() {
    val menu = navigation.menu
    // A tab whose screen isn't there yet stays out of the menu.
    for (itemId in TABS.values) {
      // Any id without a branch in screenFor gives null and is removed, leaving only tabs that can
      // actually open.
      if (screenFor(itemId, null) == null) menu.removeItem(itemId)
    }
    privilegeItem = menu.findItem(R.id.navigation_privilege)
    // Returning the showScreen result lets the navigation view mark the item selected only when a
    // screen was shown.
    navigation.setOnNavigationItemSelectedListener { showScreen(it.itemId, null) }
    // The homepage settings, kept for the sign-in screens shown after they come.
    VolleyRequestBuilder(this, ApiConfig.getUrl(this, "cmsHomepage"))
        .putHeaders(ApiConfig.getHeaders(this))
        .add()
        .subscribe({ PreferenceHelper.getPreferences(this)["com.talnevia.fashion.sp.HOMEPAGE"] = it.value }, {})
        .addTo(compositeDisposable)
    // Skipped when the fragment manager already restored a screen, such as after recreation, so
    // the user's tab is kept.
    if (supportFragmentManager.findFragmentById(R.id.framelayout) == null) {
      val paths = paths
      // With no shortcut the first remaining menu item opens; an empty menu leaves the container
      // empty.
      if (paths != null) display(paths) else if (menu.size() > 0) selectTab(menu.getItem(0).itemId, null)
    }
  }

  /** paths[0] picks the tab; a longer list goes to its screen as SHORTCUT_ARRAY, the tab alone opens as a tap does. */
  override fun display(paths: List<String>) {
    // An unknown first segment is ignored. For example, ["insider"] opens the Insider tab as a tap
    // does, while ["insider","x"] passes the whole list, first segment included.
    val itemId = TABS[paths[0]] ?: return
    selectTab(itemId, if (paths.size < 2) null else Bundle().apply {
      putStringArrayList("com.talnevia.fashion.key.SHORTCUT_ARRAY", ArrayList(paths))
    })
  }

  fun selectTab(itemId: Int, args: Bundle?) {
    // The item is checked only when a screen was shown, so an unknown id leaves the selection
    // unchanged.
    if (showScreen(itemId, args)) navigation.menu.findItem(itemId)?.isChecked = true
  }

  private fun showScreen(itemId: Int, args: Bundle?): Boolean {
    val screen = screenFor(itemId, args) ?: return false
    // Pops every back-stack entry so Back never returns into another tab.
    supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    supportFragmentManager.beginTransaction().replace(R.id.framelayout, screen).commit()
    return true
  }

  private fun screenFor(itemId: Int, args: Bundle?): CommonFragment? = when (itemId) {
    R.id.navigation_brands -> BrandsFragment().apply { arguments = args }
    R.id.navigation_insider -> InsiderFragment().apply { arguments = args }
    // Promotions take no arguments, so any shortcut list for them is dropped.
    R.id.navigation_promotions -> PromotionFragment()
    // Signed out, the shortcut bundle goes to SignInFragment, where the login passes it on to the
    // privilege tab afterwards.
    R.id.navigation_privilege -> if (mAccount == null) SignInFragment.newInstance(args ?: Bundle()) else PrivilegeFragment.newInstance(args ?: Bundle())
    else -> null
  }

  companion object {
    /**
     * Keys are the first path segment of a shortcut; the values are the menu ids that setupView
     * checks.
     */
    private val TABS = mapOf(
        "brands" to R.id.navigation_brands,
        "promotions" to R.id.navigation_promotions,
        "insider" to R.id.navigation_insider,
        "privilege" to R.id.navigation_privilege
    )
  }
}
