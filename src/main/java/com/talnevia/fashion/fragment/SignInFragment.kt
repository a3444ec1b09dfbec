/*
 * Runs a sign-in screen offering email and password, Facebook and Google login, and hands each
 * server reply to a matching success or error consumer along with shortcutBundle. onViewCreated
 * wires the buttons, colours the screen from the stored homepage config, registers the Facebook
 * callback, records shortcut paths and builds the GoogleApiClient. handleOnClick starts each
 * login. Google results return through onActivityResult under RC_SIGN_IN, and every other result
 * is forwarded to callbackManager, which drives FacebookLoginCallback. Every request subscription
 * is added to disposables, and the three login buttons are disabled on submit until enableButtons
 * runs again.
 */
package com.talnevia.fashion.fragment

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.button.MaterialButton
import com.talnevia.fashion.R
import com.talnevia.fashion.jsonmodel.EAIPublicFBLogin
import com.talnevia.fashion.api.GoogleLoginRequest
import com.talnevia.fashion.api.GoogleLoginRequest.GoogleLoginMapper
import com.talnevia.fashion.jsonmodel.EAIPublicFBLogin.LoginResultMapper
import com.talnevia.fashion.common.CommonActivity
import com.talnevia.fashion.common.CommonFragment
import com.talnevia.fashion.common.GoogleLoginErrorConsumer
import com.talnevia.fashion.common.GoogleLoginSuccessConsumer
import com.talnevia.fashion.common.LoginErrorConsumer
import com.talnevia.fashion.common.LoginSuccessConsumer
import com.talnevia.fashion.model.AppConfig
import com.talnevia.fashion.analytics.ImageLoader
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.analytics.setDefaultTypeFace
import com.valralor.library.validation.ValidationException
import com.valralor.library.validation.ValidationListener
import com.valralor.library.validation.validate
import com.valralor.library.preference.PreferenceHelper
import com.valralor.library.view.CustomTextInputLayout
import java.util.Arrays

/**
 * Implements ValidationListener so that the validate calls in handleOnClick can report a refused
 * field back through onInvalid.
 */
class SignInFragment : CommonFragment(), ValidationListener {

    private var googleApiClient: GoogleApiClient? = null
    /**
     * Request code that marks the Google sign-in activity, so onActivityResult can tell its result
     * apart from Facebook's.
     */
    private val RC_SIGN_IN = 9001
    /**
     * Receives the activity results forwarded from onActivityResult and passes them to
     * loginManager, which then calls the FacebookLoginCallback registered in onViewCreated.
     */
    private val callbackManager = CallbackManager.Factory.create()
    private val loginManager: LoginManager = LoginManager.getInstance()
    /**
     * Holds the shortcut path captured in handlePaths. It is passed to every login consumer
     * (email, Google, Facebook) so the shortcut can still be used after sign-in succeeds.
     */
    private val shortcutBundle = Bundle()

    /**
     * Null when the fragment has no arguments or the key is absent.
     */
    private val navigate: String?
        get() {
            return arguments?.getString("com.talnevia.fashion.key.NAVIGATE")
        }

    override val layout: Int
        get() = R.layout.fragment_sign_in

    override val title: Int
        get() = R.string.title_fragment_sign_in

    override fun handleOnClick(clickedView: View?) {
        when (clickedView?.id) {
            // The three login buttons are disabled before validation so that repeated taps cannot
            // start a second login at the same time.
            R.id.btn_login -> {
                EventLogger.EventFactory.trackLogin()

                view?.run {
                    findViewById<MaterialButton>(R.id.btn_login)?.isEnabled = false
                    findViewById<ImageButton>(R.id.btn_facebook)?.isEnabled = false
                    findViewById<ImageButton>(R.id.btn_google)?.isEnabled = false

                    // Both fields are validated as separate statements rather than with a
                    // short-circuiting &&, so a bad email still lets the password field show its
                    // own error.
                    val isEmailValid = findViewById<CustomTextInputLayout>(R.id.til_email).validate(this@SignInFragment,
                            ValidateEmailRule)

                    val isPasswordValid = findViewById<CustomTextInputLayout>(R.id.til_password).validate(this@SignInFragment,
                            ValidatePasswordRule(this@SignInFragment))

                    if (isEmailValid && isPasswordValid) {
                        // The text stays null if the layout has no edit text, and login receives
                        // it as a nullable value.
                        val userEmail = findViewById<CustomTextInputLayout>(R.id.til_email).editText?.text?.toString()
                        val userPassword = findViewById<CustomTextInputLayout>(R.id.til_password).editText?.text?.toString()

                        login(userEmail, userPassword, shortcutBundle)
                    }
                }
            }
            // The Facebook login result comes back through onActivityResult, which hands it to
            // callbackManager.
            R.id.btn_facebook -> loginManager.logInWithReadPermissions(this, emailPermissions)
            // If googleApiClient was never built because there was no activity in onViewCreated,
            // the tap does nothing.
            R.id.btn_google -> googleApiClient?.let {
                val signInIntent = Auth.GoogleSignInApi.getSignInIntent(it)
                startActivityForResult(signInIntent, RC_SIGN_IN)
            }
            R.id.btn_forgot_password -> openFragment(ResetPasswordFragment.newInstance())
            // false opens registration for a new member; the existing-member branch below passes
            // true.
            R.id.btn_new_member -> {
                EventLogger.EventFactory.trackNewMemberRegistration()
                openFragment(RegisterFragment.newInstance(false))
            }
            R.id.btn_existing -> {
                EventLogger.EventFactory.trackExistingMemberRegistration()
                openFragment(RegisterFragment.newInstance(true))
            }
        }
    }

    /**
     * Does nothing once the view is gone, because view is null then.
     */
    override fun enableButtons() {
        view?.run {
            findViewById<MaterialButton>(R.id.btn_login)?.isEnabled = true
            findViewById<ImageButton>(R.id.btn_facebook)?.isEnabled = true
            findViewById<ImageButton>(R.id.btn_google)?.isEnabled = true
        }
    }

    /**
     * A refused field shows its error, and the buttons disabled for the submit come back on.
     */
    override fun onInvalid(view: View, exception: ValidationException, tag: String) {
        super.onInvalid(view, exception, tag)
        enableButtons()
    }

    /**
     * A "navRegister" argument opens registration once. Removing the key stops a recreated
     * fragment, which keeps its arguments, from opening registration again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val navigate = navigate
        if (navigate != null && navigate == "navRegister") {
            openFragment(RegisterFragment.newInstance(false))
            arguments?.remove("com.talnevia.fashion.key.NAVIGATE")
        }
    }

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Google request code is handled here. A failed result or a null account ends
        // silently and sends no request.
        if (requestCode == RC_SIGN_IN) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result.isSuccess) {
                val account = result.signInAccount
                if (account != null) {
                    val request = GoogleLoginRequest(requireContext())
                    // The id token exists because onViewCreated built the sign-in options with
                    // requestIdToken.
                    val requestMap = HashMap<String, String?>().apply {
                        put("email", account.email)
                        put("socialMediaAccountId", account.id)
                        put("socialMediaRawTokenData", account.idToken)
                    }

                    // The subscription goes into disposables so the fragment can release it along
                    // with its other requests.
                    request
                            .request(params = requestMap)
                            .map(GoogleLoginMapper)
                            .subscribe(
                                    GoogleLoginSuccessConsumer(this, account, shortcutBundle),
                                    GoogleLoginErrorConsumer(this)).also {
                                disposables.add(it)
                            }
                }
            }
        } else {
            // Every other request code is treated as a possible Facebook login result.
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // The client was auto-managed on the host activity in onViewCreated, so it is unbound from
        // that same activity before it is disconnected.
        with(googleApiClient) {
            this?.let {
                it.stopAutoManage(activity!!)
                it.disconnect()
            }
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        with(view) {
            findViewById<MaterialButton>(R.id.btn_login)?.let { registerClickable(it) }
            findViewById<ImageButton>(R.id.btn_facebook)?.let { registerClickable(it) }
            findViewById<ImageButton>(R.id.btn_google)?.let { registerClickable(it) }
            findViewById<MaterialButton>(R.id.btn_forgot_password)?.let { registerClickable(it) }
            findViewById<MaterialButton>(R.id.btn_new_member)?.let { registerClickable(it) }
            findViewById<MaterialButton>(R.id.btn_existing)?.let { registerClickable(it) }
            findViewById<CustomTextInputLayout>(R.id.til_password)?.setDefaultTypeFace(requireContext())
            findViewById<CustomTextInputLayout>(R.id.til_email)?.setDefaultTypeFace(requireContext())
            // Attaches the editor-action listener to the password field, built around this view.
            findViewById<CustomTextInputLayout>(R.id.til_password)?.editText?.setOnEditorActionListener(PasswordEditorActionListener(this))
        }

        val preferences = PreferenceHelper.getPreferences(requireContext())
        // Defaults to an empty string when nothing is stored. If AppConfig.fromJson returns null,
        // the image URL and all three colours below are null, and the styling blocks are skipped.
        val homepageConfig = preferences.getString("com.talnevia.fashion.sp.HOMEPAGE", "") as String

        val appConfig = AppConfig.fromJson(homepageConfig)
        val imageUrl = appConfig?.signIn?.backgroundImage


        val backgroundView = view.findViewById<AppCompatImageView>(R.id.iv_background)
        ImageLoader.loadImage(imageUrl, backgroundView)


        val fontColour = appConfig?.signIn?.privilegeFontColour
        val buttonFontColour = appConfig?.signIn?.privilegeButtonFontColour
        val buttonColour = appConfig?.signIn?.privilegeButtonColour



        // Each colour is a string parsed by Color.parseColor, for example "#FF0000". Each block
        // applies only when its config value is present.
        if (fontColour != null) {
            view.findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(Color.parseColor(fontColour))
            view.findViewById<AppCompatTextView>(R.id.tv_register).setTextColor(Color.parseColor(fontColour))
            view.findViewById<MaterialButton>(R.id.btn_forgot_password).setTextColor(Color.parseColor(fontColour))
            view.findViewById<CustomTextInputLayout>(R.id.til_email).editText?.setTextColor(Color.parseColor(fontColour))
            val emailEditText = view.findViewById<CustomTextInputLayout>(R.id.til_email).editText
            // SRC_ATOP tints the edit text's background drawable, such as its underline, with the
            // font colour.
            emailEditText?.background?.setColorFilter(Color.parseColor(fontColour), PorterDuff.Mode.SRC_ATOP)

            view.findViewById<CustomTextInputLayout>(R.id.til_email).setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor(fontColour)))

            view.findViewById<CustomTextInputLayout>(R.id.til_password).editText?.setTextColor(Color.parseColor(fontColour))
            val passwordEditText = view.findViewById<CustomTextInputLayout>(R.id.til_password).editText
            passwordEditText?.background?.setColorFilter(Color.parseColor(fontColour), PorterDuff.Mode.SRC_ATOP)

            // The password visibility toggle and the hints share the font colour so they stay
            // visible on the configured background.
            view.findViewById<CustomTextInputLayout>(R.id.til_password).setPasswordVisibilityToggleTintList(ColorStateList.valueOf(Color.parseColor(fontColour)))
            view.findViewById<CustomTextInputLayout>(R.id.til_password).setDefaultHintTextColor(ColorStateList.valueOf(Color.parseColor(fontColour)))

        }



        if (buttonFontColour != null) {
            view.findViewById<MaterialButton>(R.id.btn_login).setTextColor(Color.parseColor(buttonFontColour))
            view.findViewById<MaterialButton>(R.id.btn_existing).setTextColor(Color.parseColor(buttonFontColour))
            view.findViewById<MaterialButton>(R.id.btn_new_member).setTextColor(Color.parseColor(buttonFontColour))
        }


        if (buttonColour != null) {
            // The tint replaces the button background colour and leaves its shape as it is.
            view.findViewById<MaterialButton>(R.id.btn_login).backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor(buttonColour))
            view.findViewById<MaterialButton>(R.id.btn_existing).backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor(buttonColour))
            view.findViewById<MaterialButton>(R.id.btn_new_member).backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor(buttonColour))
        }


        // This runs each time the view is created, so callbackManager delivers Facebook results to
        // a callback bound to this fragment.
        loginManager.registerCallback(callbackManager, FacebookLoginCallback(this))

        // Shortcut paths: [_, "login", "register-..."] opens registration, [_, "dashboard", ...] is kept for after sign-in
        handlePaths { shortcut ->
            if (shortcut.getOrNull(1) == "login") {
                // The third segment decides which registration screen opens. Any other value
                // leaves the sign-in screen as it is.
                when (shortcut.getOrNull(2)) {
                    "register-new-member" -> openFragment(RegisterFragment.newInstance(false))
                    "register-existing-member" -> openFragment(RegisterFragment.newInstance(true))
                }
            }
            if (shortcut.getOrNull(1) == "dashboard") {
                // The whole path list is stored, so the login consumers receive it through
                // shortcutBundle.
                shortcutBundle.putStringArrayList("com.talnevia.fashion.key.SHORTCUT_ARRAY", shortcut)
            }
            false
        }

        // requestIdToken with the web client id makes account.idToken available in
        // onActivityResult, where it is sent as socialMediaRawTokenData.
        val webClientId = getString(R.string.default_web_client_id)
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(webClientId)
                .build()
        activity?.let { act ->
            if (googleApiClient == null) {
                googleApiClient = GoogleApiClient.Builder(act)
                        .enableAutoManage(act, GoogleConnectionFailedListener(act, this, signInOptions))
                        .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                        .build()
            }
        }
        requireView().findViewById<SignInButton>(R.id.btnLoginGoogle).setSize(SignInButton.SIZE_STANDARD)

        // The privilege tab icon is set only when the host is a CommonActivity; with any other
        // host this is skipped.
        val commonActivity = activity as? CommonActivity
        commonActivity?.privilegeItem?.setIcon(R.drawable.tab_privilege_selector)
    }


    /**
     * Facebook's login result. The email comes from the Graph "me" request for profileFields, and
     * is null when the user did not share it.
     */
    class FacebookLoginCallback(private val fragment: SignInFragment) : FacebookCallback<LoginResult> {
        /**
         * The email is not in the login result itself, so an asynchronous Graph "me" request
         * fetches it before loginWithFacebook runs.
         */
        override fun onSuccess(result: LoginResult) {
            val accessToken = result.accessToken
            GraphRequest.newMeRequest(accessToken) { json, _ ->
                loginWithFacebook(fragment, accessToken, json?.optString("email", null), fragment.shortcutBundle)
            }.apply {
                // Joining profileFields gives the "fields" value "email,name".
                parameters = Bundle().apply { putString("fields", profileFields.joinToString(",")) }
            }.executeAsync()
        }

        /**
         * A cancelled Facebook login does nothing. The Facebook button was not disabled on tap, so
         * no button needs restoring here.
         */
        override fun onCancel() {}

        override fun onError(error: FacebookException) {
            fragment.showError(error)
        }
    }

    companion object {
        /**
         * Only the email read permission is requested; the name is fetched through the Graph
         * fields.
         */
        private val emailPermissions: List<String> = Arrays.asList("email")

        private val profileFields: List<String> = Arrays.asList("email", "name")

        /**
         * The bundle becomes the arguments, which is where navigate reads its key.
         */
        fun newInstance(bundle: Bundle): SignInFragment {
            val fragment = SignInFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Posts the Facebook identity to the login request. Email may be null, and the user id and
         * token come from the access token. The subscription is stored in the fragment's
         * disposables.
         */
        fun loginWithFacebook(fragment: SignInFragment, accessToken: AccessToken, email: String?, shortcut: Bundle) {

            val request = EAIPublicFBLogin(fragment.requireContext())
            val map = HashMap<String, String?>().apply {
                put("email", email)
                put("socialMediaAccountId", accessToken.userId)
                put("socialMediaRawTokenData", accessToken.token)
            }

            request.request(params = map).map(LoginResultMapper).subscribe(
                    LoginSuccessConsumer(fragment, email, shortcut),
                    LoginErrorConsumer(fragment)).also {
                fragment.disposables.add(it)
            }
        }
    }

}
