package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.api.ChangePasswordRequest
import com.talnevia.fashion.api.CreatePasswordRequest
import com.talnevia.fashion.common.CommonFragment
import com.valralor.library.util.ViewHelper
import com.valralor.library.validation.ValidationListener
import com.valralor.library.validation.validate
import com.valralor.library.view.CustomTextInputLayout
import io.reactivex.rxkotlin.addTo

/**
 * Changes the password (the current one, then the new one twice), or creates one for a member
 * without a password, as the USER_PASSWORD_LINKED argument says. Done, it goes back.
 */
class ChangePasswordFragment : CommonFragment(), ValidationListener {

    // Without the flag (the shortcut) the member is taken to have a password.
    private val passwordLinked: Boolean
        get() = arguments?.getBoolean("com.talnevia.fashion.key.USER_PASSWORD_LINKED", true) ?: true

    override val layout: Int
        get() = R.layout.fragment_change_password

    override val title: Int
        get() = if (passwordLinked) R.string.change_password else R.string.create_password

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!passwordLinked) ViewHelper.hideView(view.findViewById(R.id.til_current_password))
        registerClickable(view.findViewById(R.id.btn_save))
    }

    override fun handleOnClick(v: View?) {
        val view = view ?: return
        val current = view.findViewById<CustomTextInputLayout>(R.id.til_current_password)
        val new = view.findViewById<CustomTextInputLayout>(R.id.til_new_password)
        val newPassword = new.editText?.text?.toString().orEmpty()
        // Every field is checked so each shows its own error.
        val valid = listOf(
            !passwordLinked || current.validate(this) { it.isNotEmpty() },
            new.validate(this) { it.isNotEmpty() },
            view.findViewById<CustomTextInputLayout>(R.id.til_confirm_password).validate(this) { it == newPassword }
        )
        if (false in valid) return
        v?.isEnabled = false
        val request = if (passwordLinked) {
            ChangePasswordRequest(requireContext(), accountManager, account)
                .changePassword(current.editText?.text?.toString(), newPassword)
        } else {
            CreatePasswordRequest(requireContext(), accountManager, account).createPassword(newPassword)
        }
        request.subscribe({
            requireFragmentManager().popBackStack()
        }, {
            v?.isEnabled = true
            showError(it)
        }).addTo(disposables)
    }

    companion object {
        fun newInstance(args: Bundle?) = ChangePasswordFragment().apply { arguments = args }
    }
}
