package com.talnevia.fashion.common

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talnevia.fashion.R
import com.talnevia.fashion.api.LoginRequest
import com.talnevia.fashion.model.Member
import com.talnevia.fashion.model.UserTier
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * Base of every screen: inflates [layout], shows [customTitle] or [title] in the toolbar, sends the
 * screen name on resume, owns the screen's disposables, routes registered clicks to
 * [handleOnClick] and hands a shortcut's path list to the screen's path handler.
 */
abstract class CommonFragment : Fragment() {

  abstract val layout: Int

  abstract val title: Int

  open val customTitle: String?
    get() = null

  @JvmField
  val disposables = CompositeDisposable()

  val accountManager: AccountManager?
    get() = (activity as? CommonActivity)?.mAccountManager

  val account: Account?
    get() = (activity as? CommonActivity)?.mAccount

  val accessToken: String?
    get() = account?.let { accountManager?.getUserData(it, "com.talnevia.fashion.key.USER_TOKEN_ACCESS") }

  /** The shortcut's path list handed in as "com.talnevia.fashion.key.SHORTCUT_ARRAY". */
  val pages: ArrayList<String>?
    get() = arguments?.getStringArrayList("com.talnevia.fashion.key.SHORTCUT_ARRAY")

  abstract fun handleOnClick(v: View?)

  abstract fun sendScreenName()

  open fun disableButtons() {}

  open fun enableButtons() {}

  open fun findViewById(id: Int): View? = view?.findViewById(id)

  open fun clearViewCache() {}

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
      inflater.inflate(layout, container, false)

  override fun onResume() {
    super.onResume()
    val text = customTitle
    if (text != null) {
      activity?.findViewById<TextView>(R.id.toolbar_title)?.text = text
    } else {
      (activity as? CommonActivity)?.setCustomTitle(title)
    }
    sendScreenName()
  }

  override fun onDestroy() {
    disposables.dispose()
    super.onDestroy()
  }

  fun registerClickable(v: View) {
    v.setOnClickListener { handleOnClick(it) }
  }

  /** Runs the handler with the shortcut's paths, once: the paths are taken out of the arguments. */
  fun handlePaths(handler: (ArrayList<String>) -> Boolean) {
    val paths = pages ?: return
    arguments?.remove("com.talnevia.fashion.key.SHORTCUT_ARRAY")
    handler(paths)
  }

  fun openFragment(fragment: CommonFragment) {
    requireFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
        .replace(R.id.framelayout, fragment)
        .addToBackStack(null)
        .commit()
  }

  @JvmOverloads
  fun navigate(itemId: Int, args: Bundle? = null) {
    (activity as? MainActivity)?.selectTab(itemId, args)
  }

  fun showError(throwable: Throwable) {
    (activity as? CommonActivity)?.handleError(throwable)
  }

  /** The signed-in member, from the user data CommonActivity.setUserData keeps; null when signed out. */
  fun getMember(): Member? {
    val account = account ?: return null
    val am = accountManager ?: return null
    return Member(
        am.getUserData(account, "com.talnevia.fashion.key.USER_MEMBER_SYSTEM_ID"),
        am.getUserData(account, "com.talnevia.fashion.key.USER_TIER")?.let { UserTier.valueOf(it) }
    )
  }

  /** Email and password sign-in; LoginSuccessConsumer adds the account and replays the shortcut bundle. */
  fun login(email: String?, password: String?, shortcut: Bundle) {
    LoginRequest(requireContext())
        .request(params = hashMapOf("email" to email, "password" to password))
        .map(LoginRequest.LoginMapper)
        .subscribe(LoginSuccessConsumer(this, email, shortcut), LoginErrorConsumer(this))
        .addTo(disposables)
  }
}
