/*
 * Runs a two-step sign-up on one screen. The create-account tap validates the email and password
 * and posts them, with the card number for an existing member; on success it reveals the code
 * field and the next button. The next tap verifies the email with the typed code, then signs in
 * through login with the same email and password. Both requests are reduced to completion or
 * error, and any error goes to showError.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.api.MemberExistingRequest
import com.talnevia.fashion.api.PublicMemberNewRequest
import com.talnevia.fashion.api.VerifyEmailRequest
import com.talnevia.fashion.common.CommonFragment
import com.valralor.library.validation.ValidationListener
import com.valralor.library.validation.validate
import com.valralor.library.view.CustomTextInputLayout
import io.reactivex.rxkotlin.addTo

/**
 * Registers a new member, or (existing) a member card issued at a counter. The backend emails a
 * code; once it is verified the member is signed in.
 */
class RegisterFragment : CommonFragment(), ValidationListener {

    private val existing: Boolean
        get() = arguments?.getBoolean(EXISTING) ?: false

    override val layout: Int
        get() = R.layout.fragment_register

    override val title: Int
        get() = if (existing) R.string.existing_member else R.string.new_member

    /**
     * Reads a field's text at call time, so each step uses what is typed at that moment.
     */
    private fun text(id: Int) = requireView().findViewById<CustomTextInputLayout>(id).editText?.text.toString()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerClickable(view.findViewById(R.id.btn_create_account))
        registerClickable(view.findViewById(R.id.btn_next))
        // The card number field shows only for an existing member, matching the cardNumber
        // parameter sent below.
        view.findViewById<View>(R.id.til_card_number).visibility = if (existing) View.VISIBLE else View.GONE
    }

    override fun handleOnClick(v: View?) {
        when (v?.id) {
            R.id.btn_create_account -> {
                val isEmailValid = requireView().findViewById<CustomTextInputLayout>(R.id.til_email).validate(this, ValidateEmailRule)
                val isPasswordValid = requireView().findViewById<CustomTextInputLayout>(R.id.til_password).validate(this, ValidatePasswordRule(this))
                // Both rules run before this check, so both fields show their errors together.
                if (!isEmailValid || !isPasswordValid) return
                val params = hashMapOf<String, String?>("email" to text(R.id.til_email), "password" to text(R.id.til_password))
                if (existing) params["cardNumber"] = text(R.id.til_card_number)
                // Both answers carry the server time (ServerClock); the code step comes next.
                (if (existing) MemberExistingRequest(requireContext()).post(params) else PublicMemberNewRequest(requireContext()).registerMember(params))
                        .ignoreElements()
                        .subscribe({
                            // Nothing here disables the first fields, so any edits made before
                            // next are what verification and sign-in use.
                            requireView().findViewById<View>(R.id.til_verify).visibility = View.VISIBLE
                            requireView().findViewById<View>(R.id.btn_next).visibility = View.VISIBLE
                        }, { showError(it) })
                        .addTo(disposables)
            }
            // The email and password are read again here rather than kept from the first step, and
            // login is given an empty Bundle.
            R.id.btn_next -> VerifyEmailRequest(requireContext())
                    .verifyEmail(text(R.id.til_email), text(R.id.til_verify))
                    .ignoreElements()
                    .subscribe({ login(text(R.id.til_email), text(R.id.til_password), Bundle()) }, { showError(it) })
                    .addTo(disposables)
        }
    }

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    companion object {
        private const val EXISTING = "com.talnevia.fashion.key.EXISTING"

        fun newInstance(existing: Boolean) = RegisterFragment().apply {
            arguments = Bundle().apply { putBoolean(EXISTING, existing) }
        }
    }
}
