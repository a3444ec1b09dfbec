/*
 * Receives a Google API client's connection failure and writes the ConnectionResult's text to the
 * log under the GoogleSignIn tag; no retry or message to the user follows.
 */
package com.talnevia.fashion.fragment

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.valralor.library.logging.Logger

/**
 * The Google API client could not connect (e.g. no Play services): the failure is logged.
 */
class GoogleConnectionFailedListener(activity: FragmentActivity, fragment: SignInFragment, signInOptions: GoogleSignInOptions) : GoogleApiClient.OnConnectionFailedListener {
    override fun onConnectionFailed(result: ConnectionResult) {
        Logger.log("GoogleSignIn", result.toString())
    }
}
