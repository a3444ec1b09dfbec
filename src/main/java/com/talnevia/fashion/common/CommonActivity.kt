/*
 * Base activity that handles the shared setup for its subclasses. It inflates the layout, sets up
 * the toolbar, loads the first account of the app's type and hands control to setupView. It also
 * stores member profile fields as AccountManager user data on that account and registers the saved
 * push token. Failed requests become dialogs, navigation or account removal. Every subscription it
 * makes goes into compositeDisposable, which onDestroy disposes. onCreate must run before any
 * method that touches mAccountManager.
 */
package com.talnevia.fashion.common

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.ReminderHelper
import com.talnevia.fashion.api.PublicRegisterNotificationRequest
import com.talnevia.fashion.model.ErrorResponse
import com.talnevia.fashion.model.MemberAccountInfoResponse
import com.talnevia.fashion.util.MUtil
import com.valralor.dialog.DialogBuilder
import com.valralor.library.preference.PreferenceHelper
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

/**
 * Subclasses supply layout, setupView and display; display receives shortcut paths already split
 * into segments.
 */
abstract class CommonActivity : AppCompatActivity() {

  abstract val layout: Int

  lateinit var mAccountManager: AccountManager

  /**
   * Disposed in onDestroy, so the push registration and the dialog click subscriptions added here
   * end with the activity.
   */
  val compositeDisposable = CompositeDisposable()

  /**
   * Null until loadAccount finds an account, and set back to null by removeAccount's callback.
   */
  var mAccount: Account? = null

  var privilegeItem: MenuItem? = null

  protected val shortcut: String?
    get() = intent.getStringExtra("com.talnevia.fashion.key.SHORTCUT")

  protected val paths: List<String>?
    get() = shortcut?.removePrefix("mlmfashion://")?.split("/")

  var automationListener: AutomationListener? = null

  private fun loadAccount() {
    // Looks up only while no account is held, so a held account is kept across onResume calls.
    if (mAccount == null) {
      // firstOrNull leaves mAccount null when no account of this type exists.
      mAccount = mAccountManager.getAccountsByType(ReminderHelper.getType(this)).firstOrNull()
    }
  }

  abstract fun setupView()

  /**
   * Each profile field is written as a string under its own key on mAccount; with a null response,
   * keys written with ?.toString() get null.
   */
  fun setUserData(
      response: MemberAccountInfoResponse?
  ) {
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_MEMBER_SYSTEM_ID",
        response?.memberSystemId
    )
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_MEMBER_ID",
        response?.memberId
    )
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_PREFERRED_NAME",
        response?.preferredName
    )
    setUserDataPointsBalance(
        response?.pointsBalance
    )
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_TIER",
        response?.tier?.name
    )
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_TIER_PROGRESSION",
        response?.tierProgression?.toString()
    )
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_TIER_PROGRESSION_INFO",
        response?.tierProgressionInfo
    )
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_NEXT_EXPIRY_DATE",
        response?.nextExpiry?.expiryDate
    )
    // A missing expiry amount is stored as "-1" rather than null.
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_NEXT_EXPIRY_POINTS",
        response?.nextExpiry?.amount?.toString() ?: "-1"
    )
    // This toString has no safe call, so a null response or date is stored as the text "null".
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_MEMBERSHIP_VALIDITY_END_DATE",
        response?.membershipValidityEndDate.toString()
    )
    setUserDataHasPin(response?.hasPin)
    setUserDataEmailVerified(response?.emailVerified)
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_SOCIAL_MEDIA_LINKED",
        response?.socialMediaLinked?.toString()
    )
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_UNREAD_PN_LINKED",
        response?.unreadPN?.toString()
    )
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_PASSWORD_LINKED",
        response?.passwordLinked?.toString()
    )
  }

  /**
   * A null flag is stored as the text "null", not as an absent value.
   */
  fun setUserDataEmailVerified(emailVerified: Boolean?) {
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_EMAIL_VERIFIED",
        emailVerified.toString()
    )
  }

  fun setCustomTitle(titleRes: Int?) {
    // A null resource id clears the title text.
    findViewById<TextView>(R.id.toolbar_title).text = titleRes?.let { getString(it) }
  }

  fun executeShortcut(uri: String) {
    display(
        uri.removePrefix("mlmfashion://")
            .split("/")
    )
  }

  abstract fun display(paths: List<String>)

  @Suppress("DEPRECATION")
  fun removeAccount(
      onRemoved: () -> Unit
  ) {
    // From API 22 the overload that takes an Activity is used; older devices use the deprecated
    // overload. In both cases mAccount is cleared before onRemoved runs, so onRemoved already sees
    // no account.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      mAccountManager.removeAccount(
          mAccount,
          this,
          AccountManagerCallback {
            mAccount = null
            onRemoved.invoke()
          },
          null
      )
    } else {
      mAccountManager.removeAccount(
          mAccount,
          AccountManagerCallback {
            mAccount = null
            onRemoved.invoke()
          },
          null
      )
    }
  }

  fun setUserDataHasPin(hasPin: Boolean?) {
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_HAS_PIN",
        hasPin.toString()
    )
  }

  fun setUserDataPointsBalance(pointsBalance: Int?) {
    mAccountManager.setUserData(
        mAccount,
        "com.talnevia.fashion.key.USER_POINTS_BALANCE",
        pointsBalance.toString()
    )
  }

  fun startRegisterNotification(
      memberSystemId: String?
  ) {
    // The token is read with an empty default, and an empty token skips registration.
    val preferences: SharedPreferences = PreferenceHelper.getPreferences(this)
    val token: String = preferences.getString(
        "com.talnevia.fashion.sp.TOKEN",
        ""
    ) as String
    if (token.isNotEmpty()) {
      // Both the result and any error are ignored; the subscription only lives until the activity
      // is destroyed.
      PublicRegisterNotificationRequest(this)
          .registerPushToken(
              memberSystemId.orEmpty(),
              token
          )
          .subscribe(
              {},
              {}
          )
          .addTo(compositeDisposable)
    }
  }

  fun handleError(
      throwable: Throwable
  ) {
    // Any throwable of another type leaves responseError null.
    val responseError: VolleyRequestBuilder.ResponseError? = throwable as? VolleyRequestBuilder.ResponseError
    val errorResponse: ErrorResponse? = ErrorResponse.fromJson(responseError)
    // With no parsed ErrorResponse, the dialog is built from the raw responseError. If a response
    // parses but its error is null, no branch below runs and nothing is shown.
    if (errorResponse == null) {
      MUtil.getErrorDisplay(
          this,
          responseError
      )
          .apply {
            DialogBuilder(
                this@CommonActivity,
                supportFragmentManager,
                "com.talnevia.fashion.dialog.SHOW_ERROR"
            )
                .setTitle(titleDisplay)
                .setMessage(messageDisplay)
                .show()
          }
    } else if (errorResponse.error != null) {
      val code = errorResponse.error
          ?.code
      // Codes in this range are handed whole to MUtil.handleCustomErrorMessage, which also gets the
      // disposable so any subscription it makes ends with the activity.
      if (code in 99000000..99999999) {
        // These codes are checked first, so they never fall through to the statusCode check below.
        MUtil.handleCustomErrorMessage(
            this,
            compositeDisposable,
            errorResponse
        )
      } else if (code == 30010009) {
        // The account is removed first; only in the removal callback does the app navigate to the
        // privilege screen and show the error.
        removeAccount {
          MUtil.getErrorDisplay(
              this@CommonActivity,
              errorResponse
          )
              .apply {
                executeShortcut("mlmfashion://privilege")
                DialogBuilder(
                    this@CommonActivity,
                    supportFragmentManager,
                    "com.talnevia.fashion.dialog.SHOW_ERROR"
                )
                    .setTitle(titleDisplay)
                    .setMessage(messageDisplay)
                    .show()
              }
        }
      } else if (code == 30020011) {
        // Shows the error with a verify button, and a click on it goes to the profile screen.
        MUtil.getErrorDisplay(
            this,
            errorResponse
        )
            .apply {
              DialogBuilder(
                  this@CommonActivity,
                  supportFragmentManager,
                  "com.talnevia.fashion.dialog.SHOW_ERROR"
              )
                  .setTitle(titleDisplay)
                  .setMessage(messageDisplay)
                  .setNegativeButton(R.string.verify)
                  .show()
                  .onNegativeClick
                  .subscribe(
                      Consumer {
                        executeShortcut("mlmfashion://privilege/dashboard/profile")
                      }
                  )
                  .addTo(compositeDisposable)
            }
      } else if (errorResponse.error?.statusCode in 400..499) {
        // Codes are tested before statusCode, so code 30010009 with status 401 still removes the
        // account instead of taking this branch.
        MUtil.getErrorDisplay(
            this,
            errorResponse
        )
            .apply {
              DialogBuilder(
                  this@CommonActivity,
                  supportFragmentManager,
                  "com.talnevia.fashion.dialog.SHOW_ERROR"
              )
                  .setTitle(titleDisplay)
                  .setMessage(messageDisplay)
                  .show()
            }
      } else {
        // Any other status shows the display for this fixed code instead of the server's own
        // message.
        MUtil.getErrorDisplay(
            this,
            10000001
        )
            .apply {
              DialogBuilder(
                  this@CommonActivity,
                  supportFragmentManager,
                  "com.talnevia.fashion.dialog.SHOW_ERROR"
              )
                  .setTitle(titleDisplay)
                  .setMessage(messageDisplay)
                  .show()
            }
      }

    }
  }

  interface AutomationListener

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(layout)
    setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    supportActionBar?.setDisplayShowTitleEnabled(false)
    mAccountManager = AccountManager.get(this)
    loadAccount()
    // The cast requires the toolbar's parent to be an AppBarLayout. Disabling scrolling keeps the
    // toolbar fixed.
    findViewById<Toolbar>(R.id.toolbar)?.apply {

      val params: AppBarLayout.LayoutParams = layoutParams as AppBarLayout.LayoutParams
      params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
      layoutParams = params
    }

    // Runs last, so subclasses see the content view, the action bar, mAccountManager and any
    // account already loaded.
    setupView()
  }

  override fun onDestroy() {
    // Disposed before super.onDestroy so no callback reaches a dialog or navigation after
    // teardown.
    compositeDisposable.dispose()
    super.onDestroy()
  }

  override fun onOptionsItemSelected(
      item: MenuItem
  ): Boolean {
    return when (item.itemId) {
      // The up arrow behaves like the back button.
      android.R.id.home -> {
        onBackPressed()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  override fun onResume() {
    super.onResume()
    // Picks up an account added while the activity was paused, or after removeAccount cleared
    // mAccount.
    loadAccount()
  }
}
