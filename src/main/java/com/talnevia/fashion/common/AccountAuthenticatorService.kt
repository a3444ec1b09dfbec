/*
 * Bound service that hands the system an authenticator for the app's account type, so
 * AccountManager can hold the account and its user data. onBind builds a fresh authenticator per
 * bind and returns its binder. Every authenticator operation returns null without calling the
 * response, so none of them adds, confirms or updates anything.
 */
package com.talnevia.fashion.common

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

/**
 * Declares the app's account type (`com.talnevia`) to the system, so that AccountManager keeps the
 * account that sign-in adds and its user data. Accounts are only added by the app itself.
 */
class AccountAuthenticatorService : Service() {

  /**
   * A new Authenticator is created on every bind; it keeps no state, so separate instances behave
   * alike.
   */
  override fun onBind(intent: Intent?): IBinder? = Authenticator(this).iBinder

  /**
   * Each override returns null and leaves the response untouched. Adding an account, issuing auth
   * tokens or editing properties therefore produces no result through this authenticator.
   */
  private class Authenticator(context: Context) : AbstractAccountAuthenticator(context) {
    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle? = null
    override fun addAccount(response: AccountAuthenticatorResponse?, accountType: String?, authTokenType: String?,
        requiredFeatures: Array<out String>?, options: Bundle?): Bundle? = null
    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle? = null
    override fun getAuthToken(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?,
        options: Bundle?): Bundle? = null
    override fun getAuthTokenLabel(authTokenType: String?): String? = null
    override fun updateCredentials(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?,
        options: Bundle?): Bundle? = null
    override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle? = null
  }
}
