/*
 * Shows the member's loyalty card and dashboard actions, filling the views from the cached member
 * and rebinding them after each refresh that onResume and the refresh button start. Taps on the
 * registered views are routed by handleOnClick to other screens, and shortcut path lists under
 * "dashboard" open the same screens. Sign-out goes through a confirmation dialog. Changing the PIN
 * first refreshes the private profile; an unverified email then requires the device credential,
 * and afterAuthentication holds the pending step until onActivityResult sees request code 1
 * succeed.
 */
package com.talnevia.fashion.fragment

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.talnevia.fashion.R
import com.talnevia.fashion.api.PrivateProfileApi
import com.talnevia.fashion.common.CommonActivity
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.model.User
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.analytics.formatTalneviaDollar
import com.valralor.dialog.DialogBuilder
import com.valralor.library.util.PointsFormatter
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_privilege.view.*

class PrivilegeFragment : CommonFragment() {

    companion object {
        /**
         * Lives in the companion, so it is shared by every PrivilegeFragment. It is set by
         * newInstance and cleared only after the "rewards" shortcut opens vouchers, so that
         * shortcut opens vouchers once per newInstance call even though setupUser runs again after
         * each refresh.
         */
        var isNewInstance = false

        fun newInstance(bundle: Bundle): PrivilegeFragment {
            val fragment = PrivilegeFragment()
            fragment.arguments = bundle
            isNewInstance = true
            return fragment
        }
    }

    override val layout
        get() = R.layout.fragment_privilege

    override val title
        get() = R.string.title_fragment_privilege

    // The safe cast leaves this null if the system service is not a KeyguardManager;
    // showAuthenticationScreen then gets a null intent and treats the credential as confirmed.
    private var keyguardManager: KeyguardManager? = null
    // Set by showAuthenticationScreen and run at most once: onActivityResult clears it after
    // invoking it on success, and leaves it in place on failure.
    private var afterAuthentication: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's onCreateOptionsMenu is not invoked and the sign-out
        // item never appears.
        setHasOptionsMenu(true)
        keyguardManager = requireContext().getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.privilege, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_sign_out) {
            // The logout event is tracked when the menu item is tapped, before the user confirms
            // in the dialog.
            EventLogger.EventFactory.trackLogout()
            val startSignIn = {
                openFragmentWithTitle(
                    SignInFragment(),
                    getString(R.string.sign_in)
                )
            }

            // Only the positive button triggers logout, which receives startSignIn. Cancelling
            // emits nothing here.
            val disposable = DialogBuilder(
                    requireContext(),
                    requireFragmentManager(),
                    "com.talnevia.fashion.dialog.SHOW_LOGOUT"
                )
                .setMessage(R.string.text_logout)
                .setPositiveButton(R.string.sign_out)
                .setNegativeButton(R.string.cancel)
                .show()
                .onPositiveClick
                .subscribe { logout(startSignIn) }

            // The subscription joins the inherited disposables collection with the fragment's
            // other subscriptions.
            disposable.addTo(this.disposables)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These thirteen views are exactly the ids that handleOnClick dispatches on.
        registerClickable(view.ib_refresh)
        registerClickable(view.btn_vouchers)
        registerClickable(view.btn_profile)
        registerClickable(view.btn_refer)
        registerClickable(view.btn_change_password)
        registerClickable(view.btn_change_pin)
        registerClickable(view.btn_transaction_history)
        registerClickable(view.tv_expire)
        registerClickable(view.tv_amount)
        registerClickable(view.btn_member_benefits)
        registerClickable(view.ib_redeem)
        registerClickable(view.ib_scan)
        registerClickable(view.inbox_layout)

        // The view is first bound from the cached member. onResume then starts a network refresh
        // that rebinds it.
        setupUser(view)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the card is refreshed and the spinner shown
        // each time.
        startRefreshUser()
    }

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun handleOnClick(view: View?) {
        when (view?.id) {
            R.id.ib_refresh -> startRefreshUser()
            R.id.ib_scan -> {
                EventLogger.EventFactory.trackScanIDFromDashboard()
                startScan()
            }
            R.id.ib_redeem -> {
                EventLogger.EventFactory.trackRedeemFromDashboard()
                startRedeem()
            }
            // Tapping either the amount or the expiry line opens the same point summary.
            R.id.tv_amount, R.id.tv_expire -> startPointSummary()
            R.id.btn_transaction_history -> startTransactionHistory()
            R.id.btn_change_pin -> fetchPrivateProfile()
            R.id.btn_change_password -> {
                // The tag is the passwordLinked Boolean that setupUser stores. Until setupUser has
                // found a member the tag is null, and the tap does nothing.
                val tag = view?.tag
                if (tag != null) {
                    startChangePassword(Bundle().apply {
                        putBoolean("com.talnevia.fashion.key.USER_PASSWORD_LINKED", tag as Boolean)
                    })
                }
            }
            R.id.btn_refer -> openFragment(ReferFragment.newInstance())
            R.id.btn_profile -> startProfile()
            R.id.btn_member_benefits -> openFragment(MemberBenefitsFragment.newInstance())
            // An empty Bundle carries no shortcut array, unlike the vouchers opened from the
            // "rewards" path.
            R.id.btn_vouchers -> startVouchers(Bundle())
            R.id.inbox_layout -> openInbox()
        }
    }

    private fun startVouchers(args: Bundle?) {
        openFragment(VoucherScreen.newInstance(args))
    }

    private fun startChangePassword(args: Bundle?) {
        openFragment(ChangePasswordFragment.newInstance(args))
    }

    // Returns without touching the views when there is no member. The view argument may be null
    // because refresh callbacks can arrive after the view is gone, which is why every access is
    // null-safe.
    private fun setupUser(view: View?) {
        val user = getMember() ?: return

        view?.tv_name?.text = user.preferredName
        view?.tv_amount?.text = getString(
            R.string.currency_value,
            PointsFormatter.format(user.pointsBalance)
        )
        view?.tv_amount?.formatTalneviaDollar()
        // An expiry amount of -1 shows the generic summary arrow text. A null nextExpiry compares
        // unequal to -1, so it falls through to expiryText.
        view?.tv_expire?.text =
            if (user.nextExpiry?.amount == -1)
                getString(R.string.talnevia_dollar_summary_arrow)
            else {getString(
                R.string.value_arrow,
                user.expiryText
            )}
        view?.tv_expire?.formatTalneviaDollar()
        view?.tv_amount?.setTextColor(
            ResourcesCompat.getColor(resources, user.colourPrimaryOnCardAmountRes, null)
        )
        view?.tv_name?.setTextColor(
            ResourcesCompat.getColor(resources, user.colourPrimaryOnCardRes, null)
        )
        view?.tv_expire?.setTextColor(
            ResourcesCompat.getColor(resources, user.colourPrimaryOnCardRes, null)
        )
        view?.tv_membership_valid?.setTextColor(
            ResourcesCompat.getColor(resources, user.colourPrimaryOnCardRes, null)
        )
        view?.tv_member_id?.setTextColor(
            ResourcesCompat.getColor(resources, user.colourPrimaryOnCardRes, null)
        )
        view?.btn_change_pin?.text = getString(
            if (user.hasPin) R.string.change_pin else R.string.create_pin
        )
        view?.tv_membership_valid?.visibility =
            if (user.showValid) View.VISIBLE else View.GONE
        view?.tv_membership_valid?.text = user.validText
        view?.tv_member_id?.text = user.memberId
        view?.tv_tier?.text = user.tierText
        view?.tv_tier?.setTextColor(
            ResourcesCompat.getColor(resources, user.colourPrimaryOnwhiteRes, null)
        )
        view?.tv_current_tier?.text = user.tierText
        view?.tv_next_tier?.text = user.nextTierText
        view?.tv_upgrade_description?.text = user.upgradeText
        view?.cv_card?.setBackgroundResource(user.backgroundRes)
        view?.ib_scan?.setImageResource(user.scanIconRes)
        view?.ib_redeem?.setImageResource(user.redeemIconRes)
        // With max 100 the percentage maps directly: for example, a tierProgressionInPercentage of
        // 40 fills 40 of 100 units.
        view?.pb_tier?.max = 100
        view?.pb_tier?.progress = user.tierProgressionInPercentage
        view?.ll_upgrade?.setOnClickListener {
            showInfoDialog(user)
        }
        // handleOnClick reads this tag to decide whether the password screen is told the password
        // is linked.
        view?.btn_change_password?.tag = user.passwordLinked
        view?.btn_change_password?.text = getString(
            if (user.passwordLinked) R.string.change_password else R.string.create_password
        )
        // The same unReadPn > 0 test drives both the inbox badge and the activity's tab icon, so
        // they stay in step.
        view?.inbox_unread_badge?.visibility =
            if (user.unReadPn > 0) View.VISIBLE else View.GONE

        (activity as? CommonActivity)?.privilegeItem?.setIcon(
            if (user.unReadPn > 0) R.drawable.tab_privilege_badge_selector
            else R.drawable.tab_privilege_selector
        )

        // Shortcut paths of the form [_, "dashboard", <section>, ...] open the matching screen
        handlePaths { paths ->
            if(paths.getOrNull(1) == "dashboard") {
                // A path list that ends at "dashboard" names no section and opens nothing more.
                when (paths.getOrNull(2)) {
                    "rewards" ->
                        if (PrivilegeFragment.isNewInstance) {
                            // The vouchers screen receives the whole path list, including the
                            // section, under the shortcut key.
                            startVouchers(Bundle().apply {
                                putStringArrayList(
                                    "com.talnevia.fashion.key.SHORTCUT_ARRAY",
                                    paths
                                )
                            })
                            PrivilegeFragment.isNewInstance = false
                        }
                    "benefits" -> openFragment(MemberBenefitsFragment.newInstance(Bundle().apply {
                        // The benefits screen also gets the full path list. Unlike "rewards", this
                        // case has no isNewInstance guard.
                        putStringArrayList(
                            "com.talnevia.fashion.key.SHORTCUT_ARRAY",
                            paths
                        )
                    }))
                    "points-summary" -> startPointSummary()
                    "transaction-history" -> startTransactionHistory()
                    "change-password" -> startChangePassword(Bundle())
                    "change-pin" -> fetchPrivateProfile()
                    "redeem" -> startRedeem()
                    "profile" -> startProfile()
                    "qrcode" -> startScan()
                    "status" -> showInfoDialog(user)
                }
            }
            // The lambda returns false whether or not a section matched.
            false
        }
    }

    private fun startPointSummary() {
        openFragment(PointSummaryFragment.newInstance())
    }

    private fun startTransactionHistory() {
        openFragment(PointHistoryFragment.Companion.newInstance())
    }

    private fun startProfile() {
        openFragment(ProfileFragment.newInstance())
    }

    // Runs startChangePin on success and on error. On error the cached emailVerified and hasPin
    // values are left as they were, so the PIN decision uses the last known member data.
    private fun fetchPrivateProfile() {
        val disposable = PrivateProfileApi(
            requireContext(),
            accountManager,
            account
        ).fetchProfile()
            .subscribe({ response ->
                setUserDataEmailVerified(response.item?.emailVerified)
                // This updates the cached member before startChangePin reads emailVerified from it
                // through getMember.
                setUserDataHasPin(response.item?.hasPin)
                startChangePin()
            }, {
                startChangePin()
            })

        disposable.addTo(disposables)
    }

    // Clearing the animation ends the spin that showRefreshSpinner started on the same button.
    override fun stopRefreshSpinner() {
        view?.ib_refresh?.clearAnimation()
    }

    private fun showRefreshSpinner() {
        val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.spin)
        view?.ib_refresh?.startAnimation(anim)
    }

    // The spinner starts before the request. The callback stores the fresh item and then rebinds
    // the current view, which may be null.
    private fun startRefreshUser() {
        showRefreshSpinner()
        requestUserRefresh {
            setUserData(it.item)
            setupUser(view)
        }
    }

    // A verified email opens the PIN screen directly. A missing member or an unverified email goes
    // through the device credential first.
    private fun startChangePin() {
        val user = getMember()

        if (user != null && user.emailVerified) {
            openFragment(ChangePinFragment.newInstance())
        } else {
            showAuthenticationScreen()
        }
    }

    // Code 1 is the only code this fragment starts an activity with. Other codes are ignored here
    // and not passed to super.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                afterAuthentication?.invoke()
                afterAuthentication = null
            } else {
                // On failure afterAuthentication stays set, and the next showAuthenticationScreen
                // call overwrites it.
                Toast.makeText(requireContext(), "Authentication failed.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** The device credential screen; a confirmed credential opens the PIN screen. */
    private fun showAuthenticationScreen() {
        // The action must be stored before the credential screen starts, because the result
        // arrives later in onActivityResult.
        afterAuthentication = { openFragment(ChangePinFragment.newInstance()) }
        // The change-PIN string is passed as the title of the credential confirmation screen.
        val intent = keyguardManager?.createConfirmDeviceCredentialIntent(getString(R.string.change_pin), null)
        // A device without a secure lock screen has no credential to confirm.
        if (intent != null) startActivityForResult(intent, 1) else onActivityResult(1, Activity.RESULT_OK, null)
    }

    // Shows the upgrade text with the tier progression as a sub-message. It sets no buttons and
    // subscribes to no clicks, so it is display only.
    private fun showInfoDialog(user: User) {
        DialogBuilder(
            requireContext(),
            fragmentManager,
            "com.talnevia.fashion.dialog.SHOW_INFO"
        )
            .setMessage(user.upgradeText)
            .setSubMessage(user.tierProgressionInfo)
            .show()
    }
}
