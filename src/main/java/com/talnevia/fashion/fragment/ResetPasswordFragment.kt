/*
 * Asks the backend to reset a member's password from the email field. The send button is
 * registered in onViewCreated. A tap on it logs the event and checks the field with
 * ValidateEmailRule. Only then does it post the address as the "email" parameter. The reply passes
 * through ResetPasswordResponseMapper: on success a message dialog shows and the fragment pops
 * itself off the back stack, and a failure goes to showError. The subscription is kept in the
 * inherited disposables.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.api.ResetPasswordRequest
import com.talnevia.fashion.common.CommonFragment
import com.valralor.dialog.DialogBuilder
import com.valralor.library.validation.ValidationListener
import com.valralor.library.validation.validate
import com.valralor.library.view.CustomTextInputLayout
import io.reactivex.rxkotlin.addTo

/**
 * A forgotten password: the backend emails a temporary one, then the sign-in screen comes back.
 */
class ResetPasswordFragment : CommonFragment(), ValidationListener {

    override val layout: Int
        get() = R.layout.fragment_reset_password

    override val title: Int
        get() = R.string.reset_password

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerClickable(view.findViewById(R.id.btn_send))
    }

    override fun handleOnClick(v: View?) {
        if (v?.id != R.id.btn_send) return
        // The event is logged before validation, so a refused address still counts as an attempt.
        EventLogger.EventFactory.trackForgotPassword()
        val emailField = requireView().findViewById<CustomTextInputLayout>(R.id.til_email)
        // When validate returns false, the method stops here and no request is sent.
        if (!emailField.validate(this, ValidateEmailRule)) return
        ResetPasswordRequest(requireContext())
                .request(null, hashMapOf("email" to emailField.editText?.text.toString()))
                .map(ResetPasswordRequest.ResetPasswordResponseMapper.INSTANCE)
                .subscribe({
                    DialogBuilder(requireContext(), requireFragmentManager(), "com.talnevia.fashion.dialog.RESET_PASSWORD")
                            .setMessage(R.string.text_reset_password)
                            .show()
                    // Popping right after show returns to the previous screen while the dialog
                    // stays up.
                    requireFragmentManager().popBackStack()
                }, { showError(it) })
                .addTo(disposables)
    }

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    companion object {
        fun newInstance() = ResetPasswordFragment()
    }
}
