package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.api.ChangePinRequest
import com.talnevia.fashion.api.CreatePinRequest
import com.talnevia.fashion.common.CommonFragment
import com.valralor.library.util.ViewHelper
import com.valralor.library.validation.ValidationListener
import com.valralor.library.validation.validate
import com.valralor.library.view.CustomTextInputLayout
import io.reactivex.rxkotlin.addTo

/**
 * Changes the PIN (the current one, then the new one twice), or creates the first one, as the
 * member's hasPin says. Done, it goes back.
 */
class ChangePinFragment : CommonFragment(), ValidationListener {

    private val hasPin: Boolean
        get() = getMember()?.hasPin ?: false

    override val layout: Int
        get() = R.layout.fragment_change_pin

    override val title: Int
        get() = if (hasPin) R.string.change_pin else R.string.create_pin

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!hasPin) ViewHelper.hideView(view.findViewById(R.id.til_current_pin))
        registerClickable(view.findViewById(R.id.btn_save))
    }

    override fun handleOnClick(v: View?) {
        val view = view ?: return
        val hasPin = hasPin
        val current = view.findViewById<CustomTextInputLayout>(R.id.til_current_pin)
        val new = view.findViewById<CustomTextInputLayout>(R.id.til_new_pin)
        val newPin = new.editText?.text?.toString().orEmpty()
        // Every field is checked so each shows its own error.
        val valid = listOf(
            !hasPin || current.validate(this) { it.isNotEmpty() },
            new.validate(this) { it.isNotEmpty() },
            view.findViewById<CustomTextInputLayout>(R.id.til_confirm_pin).validate(this) { it == newPin }
        )
        if (false in valid) return
        v?.isEnabled = false
        val request = if (hasPin) {
            ChangePinRequest(requireContext(), accountManager, account).changePin(current.editText?.text?.toString(), newPin)
        } else {
            CreatePinRequest(requireContext(), accountManager, account).createPin(newPin)
        }
        request.subscribe({
            requireFragmentManager().popBackStack()
        }, {
            v?.isEnabled = true
            showError(it)
        }).addTo(disposables)
    }

    companion object {
        fun newInstance() = ChangePinFragment()
    }
}
