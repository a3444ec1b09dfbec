package com.talnevia.fashion.common

import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

/**
 * A Google login answer: the same steps as an email login, the account named by the Google email.
 */
class GoogleLoginSuccessConsumer(fragment: CommonFragment, account: GoogleSignInAccount, shortcut: Bundle) :
    LoginSuccessConsumer(fragment, account.email, shortcut)
