package com.talnevia.fashion.common

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talnevia.fashion.R
import com.talnevia.fashion.fragment.InboxFragment
import com.talnevia.fashion.api.VerifyEmailApi
import com.talnevia.fashion.fragment.MemberCodeFragment
import com.talnevia.fashion.fragment.RedeemFragment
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
        am.getUserData(account, "com.talnevia.fashion.key.USER_TIER")?.let { UserTier.valueOf(it) },
        am.getUserData(account, "com.talnevia.fashion.key.USER_MEMBER_ID"),
        am.getUserData(account, "com.talnevia.fashion.key.USER_POINTS_BALANCE")?.toIntOrNull(),
        am.getUserData(account, "com.talnevia.fashion.key.USER_HAS_PIN") == "true"
    )
  }

  fun openInbox() {
    openFragment(InboxFragment.newInstance())
  }

  /** A web page shows in the app through [openInApp]; any other link goes to the app that handles it. */
  fun openUrl(url: String?, openInApp: (String) -> Unit) {
    if (url.isNullOrEmpty()) return
    if (url.startsWith("http")) openInApp(url) else startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
  }

  /** Opens the screen that redeems points at the counter: amount and PIN, then the QR code. */
  fun startRefer() {
    openFragment(RedeemFragment.newInstance())
  }

  /** Opens the member's ID as a code to scan. */
  fun startScan() {
    openFragment(MemberCodeFragment.newInstance())
  }

  /** Sends the verification email to the account's address (again), then runs the block. */
  fun runWithRetry(block: () -> Unit) {
    VerifyEmailApi(requireContext(), accountManager, account).verifyEmail()
        .subscribe({ block() }, { showError(it) })
        .addTo(disposables)
  }
}
