/*
 * Holds the state and helpers every screen shares. Subclasses supply layout, title and
 * handleOnClick; onCreateView inflates the layout, and onResume sets the toolbar title and reports
 * the screen name. Account, token and member data are read through the hosting CommonActivity, so
 * all of them become null once signed out or when the host is another activity. Navigation either
 * pushes a screen onto the back stack (openFragment) or replaces the tab's whole stack
 * (openFragmentWithTitle). Network helpers collect their subscriptions in disposables and send
 * failures to showError.
 */
package com.talnevia.fashion.common

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.talnevia.fashion.R
import com.talnevia.fashion.api.LogoutMapper
import com.talnevia.fashion.api.PrivateAccountInfoApi
import com.talnevia.fashion.api.PublicLogoutRequest
import com.talnevia.fashion.model.Member
import com.talnevia.fashion.model.MemberAccountInfoResponse
import com.talnevia.fashion.model.ResponseData
import com.google.android.material.textfield.TextInputLayout
import com.talnevia.fashion.fragment.InboxFragment
import com.talnevia.fashion.api.VerifyEmailApi
import com.talnevia.fashion.fragment.MemberCodeFragment
import com.talnevia.fashion.fragment.RedeemFragment
import com.talnevia.fashion.api.VoucherDetailApi
import com.talnevia.fashion.api.VoucherSaveRequest
import com.talnevia.fashion.jsonmodel.EAIPrivateVoucherRedemptionQR
import com.talnevia.fashion.jsonmodel.EAIPublicFBLogin
import com.talnevia.fashion.api.LoginRequest
import com.talnevia.fashion.model.VoucherDetail
import com.talnevia.fashion.model.VoucherRedemptionQRResponse
import com.talnevia.fashion.util.QrCodeUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * Base of every screen: inflates [layout], shows [customTitle] or [title] in the toolbar, sends the
 * screen name on resume, owns the screen's disposables (what is subscribed while the view exists
 * ends with that view), routes registered clicks to
 * [handleOnClick] and hands a shortcut's path list to the screen's path handler.
 */
abstract class CommonFragment : Fragment() {

  /**
   * Layout resource inflated by onCreateView without attaching it to the container.
   */
  abstract val layout: Int

  /**
   * String resource shown in the toolbar through CommonActivity.setCustomTitle on each resume, but
   * only when customTitle is null.
   */
  abstract val title: Int

  open val customTitle: String?
    get() = null

  /**
   * Cleared in onDestroyView so requests end with the view, while the composite can still be
   * reused by a new view. Disposed in onDestroy, after which anything added is disposed at once.
   */
  @JvmField
  val disposables = CompositeDisposable()

  /**
   * Null when detached or hosted by an activity that is not a CommonActivity.
   */
  val accountManager: AccountManager?
    get() = (activity as? CommonActivity)?.mAccountManager

  val account: Account?
    get() = (activity as? CommonActivity)?.mAccount

  /**
   * The access token stored in the account's user data at sign-in; null with no account.
   */
  val accessToken: String?
    get() = account?.let { accountManager?.getUserData(it, "com.talnevia.fashion.key.USER_TOKEN_ACCESS") }

  /** The shortcut's path list handed in as "com.talnevia.fashion.key.SHORTCUT_ARRAY". */
  val pages: ArrayList<String>?
    get() = arguments?.getStringArrayList("com.talnevia.fashion.key.SHORTCUT_ARRAY")

  /**
   * Receives every view passed to registerClickable.
   */
  abstract fun handleOnClick(v: View?)

  abstract fun sendScreenName()

  open fun disableButtons() {}

  open fun enableButtons() {}

  /**
   * Null before onCreateView returns and after the view is destroyed.
   */
  open fun findViewById(id: Int): View? = view?.findViewById(id)

  open fun clearViewCache() {}

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
      inflater.inflate(layout, container, false)

  override fun onResume() {
    super.onResume()
    // Read once so the getter runs only once per resume. A subclass's non-null text is written
    // straight into the toolbar view.
    val text = customTitle
    if (text != null) {
      activity?.findViewById<TextView>(R.id.toolbar_title)?.text = text
    } else {
      (activity as? CommonActivity)?.setCustomTitle(title)
    }
    // Runs on every resume, including when the screen comes back from the back stack.
    sendScreenName()
  }

  override fun onDestroyView() {
    // Cleared before super so that pending callbacks cannot touch views that are about to go.
    disposables.clear()
    super.onDestroyView()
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
    // Nothing runs when the arguments hold no path list. The list is read first so the handler
    // still gets it after the key is removed.
    val paths = pages ?: return
    arguments?.remove("com.talnevia.fashion.key.SHORTCUT_ARRAY")
    handler(paths)
  }

  fun openFragment(fragment: CommonFragment) {
    // The back-stack entry lets Back return to this screen; the four animations are enter, exit,
    // pop-enter and pop-exit.
    requireFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
        .replace(R.id.framelayout, fragment)
        .addToBackStack(null)
        .commit()
  }

  /**
   * Does nothing unless the host is MainActivity.
   */
  @JvmOverloads
  fun navigate(itemId: Int, args: Bundle? = null) {
    (activity as? MainActivity)?.selectTab(itemId, args)
  }

  fun showError(throwable: Throwable) {
    (activity as? CommonActivity)?.handleError(throwable)
  }

  /** The signed-in member, from the user data CommonActivity.setUserData keeps; null when signed out. */
  fun getMember(): Member? {
    // Either missing means no signed-in member, so the result is null.
    val account = account ?: return null
    val accountManager = accountManager ?: return null
    // Member reads each field lazily by key, so for a key "K" it looks up the user data stored
    // under the prefixed name ending in ".K".
    return Member(resources) { key -> accountManager.getUserData(account, "com.talnevia.fashion.key.$key") }
  }

  open fun stopRefreshSpinner() {}

  /** Shows the fragment as the tab's screen (no way back to the one it replaces) under the title. */
  fun openFragmentWithTitle(fragment: CommonFragment, title: String) {
    val manager = requireFragmentManager()
    // A null name with the inclusive flag pops every entry, leaving this tab with no way back.
    manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    manager.beginTransaction().replace(R.id.framelayout, fragment).commit()
    activity?.findViewById<TextView>(R.id.toolbar_title)?.text = title
  }

  /** Ends the session at the backend, then removes the account; onDone runs after the removal. */
  fun logout(onDone: () -> Unit) {
    // With no CommonActivity host the method returns, and onDone is never run.
    val activity = activity as? CommonActivity ?: return
    val params = HashMap<String, String?>()
    // Null when signed out; the request is still sent.
    params["refreshToken"] = account?.let { accountManager?.getUserData(it, "com.talnevia.fashion.key.USER_TOKEN_REFRESH") }
    // Both success and error remove the account, so the local sign-out happens even when the
    // backend call fails.
    PublicLogoutRequest(activity, accountManager, account).request(null, params)
        .map(LogoutMapper.INSTANCE)
        .subscribe({ activity.removeAccount(onDone) }, { activity.removeAccount(onDone) })
        .addTo(disposables)
  }

  /** Fetches the account info; onDone gets it, and the refresh spinner stops either way. */
  fun requestUserRefresh(onDone: (ResponseData<MemberAccountInfoResponse?>) -> Unit) {
    // Both branches stop the spinner first. On error onDone is not called, and the error goes to
    // showError.
    PrivateAccountInfoApi(requireContext(), accountManager, account).fetchAccountInfo()
        .subscribe({
          stopRefreshSpinner()
          onDone(it)
        }, {
          stopRefreshSpinner()
          showError(it)
        })
        .addTo(disposables)
  }

  fun setUserData(response: MemberAccountInfoResponse?) {
    (activity as? CommonActivity)?.setUserData(response)
  }

  fun setUserDataEmailVerified(emailVerified: Boolean?) {
    (activity as? CommonActivity)?.setUserDataEmailVerified(emailVerified)
  }

  fun setUserDataHasPin(hasPin: Boolean?) {
    (activity as? CommonActivity)?.setUserDataHasPin(hasPin)
  }

  fun openInbox() {
    openFragment(InboxFragment.newInstance())
  }

  /** A web page shows in the app through [openInApp]; any other link goes to the app that handles it. */
  fun openUrl(url: String?, openInApp: (String) -> Unit) {
    // Null or empty links are ignored.
    if (url.isNullOrEmpty()) return
    // The "http" prefix also matches "https". A link such as "tel:" or "mailto:" goes to
    // ACTION_VIEW instead.
    if (url.startsWith("http")) openInApp(url) else startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
  }

  /** Opens the screen that redeems points at the counter: amount and PIN, then the QR code. */
  fun startRedeem() {
    openFragment(RedeemFragment.newInstance())
  }

  /** Opens the member's ID as a code to scan. */
  fun startScan() {
    openFragment(MemberCodeFragment.newInstance())
  }

  /** Sends the verification email to the account's address (again), then runs onSent. */
  fun sendVerificationEmail(onSent: () -> Unit) {
    // On failure onSent is not run; the error is shown instead.
    VerifyEmailApi(requireContext(), accountManager, account).verifyEmail()
        .subscribe({ onSent() }, { showError(it) })
        .addTo(disposables)
  }

  fun loadVoucherDetail(memberSystemId: String?, voucherMasterCode: String?, onLoaded: (VoucherDetail?) -> Unit) {
    // onLoaded may receive null when the response has no item.
    VoucherDetailApi(requireContext()).getVoucherDetail(memberSystemId, voucherMasterCode)
        .subscribe({ onLoaded(it.item) }, { showError(it) })
        .addTo(disposables)
  }

  fun saveVoucher(voucherMasterCode: String?, onDone: () -> Unit) {
    // Without a signed-in member the member id sent is null.
    VoucherSaveRequest(requireContext(), accountManager, account).post(getMember()?.memberSystemId, voucherMasterCode)
        .subscribe({ onDone() }, { showError(it) })
        .addTo(disposables)
  }

  /** Asks for the PIN, redeems the voucher and shows its QR code with its number, then runs onDone. */
  fun redeemVoucher(voucherMasterCode: String?, voucherCode: String?, onDone: () -> Unit) {
    // Inflated without a parent because the dialog supplies the container.
    val pinView = layoutInflater.inflate(R.layout.dialog_enter_pin, null)
    AlertDialog.Builder(requireContext())
        .setTitle(R.string.enter_your_pin)
        .setView(pinView)
        .setPositiveButton(R.string.voucher_redeem_now) { _, _ ->
          val pin = pinView.findViewById<TextInputLayout>(R.id.til_enter_pin).editText?.text?.toString()
          // The PIN is read when the button is pressed, not when the dialog opens, and is null if
          // the layout has no edit text.
          EAIPrivateVoucherRedemptionQR(requireContext(), accountManager, account)
              .post(getMember()?.memberSystemId, voucherMasterCode, voucherCode, pin)
              .subscribe({
                // The QR dialog opens before onDone, so onDone can refresh the list behind it.
                showVoucherQr(it.item)
                onDone()
              }, { showError(it) })
              .addTo(disposables)
        }
        .setNegativeButton(R.string.cancel, null)
        .show()
  }

  private fun showVoucherQr(qr: VoucherRedemptionQRResponse?) {
    val qrView = layoutInflater.inflate(R.layout.dialog_voucher_qr, null)
    // A missing response or code shows the dialog anyway, with an empty number under the image.
    qrView.findViewById<ImageView>(R.id.iv_voucher_code).setImageBitmap(QrCodeUtil.encode(qr?.qrCode.orEmpty()))
    qrView.findViewById<TextView>(R.id.tv_voucher_number).text = qr?.voucherCode
    AlertDialog.Builder(requireContext()).setView(qrView).setPositiveButton(android.R.string.ok, null).show()
  }

  /** Builds the screen again from its arguments. */
  fun reload() {
    // Detach and attach destroy and rebuild the view, so onDestroyView clears disposables and
    // onCreateView inflates again with the same arguments.
    requireFragmentManager().beginTransaction().detach(this).attach(this).commit()
  }

  /** Email and password sign-in; LoginSuccessConsumer adds the account and replays the shortcut bundle. */
  fun login(email: String?, password: String?, shortcut: Bundle) {
    // Success goes to LoginSuccessConsumer and failure to LoginErrorConsumer, which shows the
    // error and re-enables the buttons.
    LoginRequest(requireContext())
        .request(params = hashMapOf("email" to email, "password" to password))
        .map(EAIPublicFBLogin.LoginResultMapper)
        .subscribe(LoginSuccessConsumer(this, email, shortcut), LoginErrorConsumer(this))
        .addTo(disposables)
  }
}
