/*
 * Handles a successful login in order. It adds the account with its tokens, sets it on the host,
 * and fetches account info with that account. It then stores the info, registers for push and
 * navigates to the privilege tab with the shortcut bundle. Any failure of the second request goes
 * to LoginErrorConsumer.
 */
package com.talnevia.fashion.common

import android.accounts.Account
import android.os.Bundle
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.ReminderHelper
import com.talnevia.fashion.api.PrivateAccountInfoApi
import com.talnevia.fashion.model.MemberLoginResponse
import com.talnevia.fashion.model.ResponseData
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

/**
 * A login answer: adds the account (named by the email) with its tokens, writes the member's
 * account info into it, registers for push, then opens the privilege tab with the shortcut bundle
 * (its SHORTCUT_ARRAY, when one was saved, is replayed there).
 */
open class LoginSuccessConsumer(
    private val fragment: CommonFragment,
    private val email: String?,
    private val shortcut: Bundle
) : Consumer<ResponseData<MemberLoginResponse?>> {

  override fun accept(response: ResponseData<MemberLoginResponse?>) {
    // A hard cast: the fragment must be hosted by a CommonActivity when the answer arrives.
    val activity = fragment.activity as CommonActivity
    val accountManager = activity.mAccountManager
    val account = Account(email, ReminderHelper.getType(activity))
    // Added with no password or user data. The tokens are stored separately below, keyed by the
    // email the account is named with.
    accountManager.addAccountExplicitly(account, null, null)
    accountManager.setUserData(account, "com.talnevia.fashion.key.USER_TOKEN_ACCESS", response.item?.accessToken)
    accountManager.setUserData(account, "com.talnevia.fashion.key.USER_TOKEN_REFRESH", response.item?.refreshToken)
    // Set before the fetch, so PrivateAccountInfoApi and screenFor see a signed-in account. The
    // privilege tab then opens PrivilegeFragment rather than SignInFragment.
    activity.mAccount = account
    PrivateAccountInfoApi(activity, accountManager, account)
        .fetchAccountInfo()
        .subscribe(
            Consumer {
              activity.setUserData(it.item)
              activity.startRegisterNotification(it.item?.memberSystemId)
              // Runs only after the user data is written, so the privilege screen reads the new
              // member.
              fragment.navigate(R.id.navigation_privilege, shortcut)
            },
            LoginErrorConsumer(fragment)
        )
        .addTo(fragment.disposables)
  }
}
