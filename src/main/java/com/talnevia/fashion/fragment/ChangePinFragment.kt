/*
 * Supplies the base screen with the PIN fields and PIN requests; whether a PIN exists comes from
 * the stored member rather than from arguments.
 */
package com.talnevia.fashion.fragment

import com.talnevia.fashion.R
import com.talnevia.fashion.api.ChangePinRequest
import com.talnevia.fashion.api.CreatePinRequest

/**
 * Changes the PIN, or creates the first one, as the member's hasPin says.
 */
class ChangePinFragment : ChangeSecretFragment(R.id.til_current_pin, R.id.til_new_pin, R.id.til_confirm_pin) {

    override val exists: Boolean
        get() = getMember()?.hasPin ?: false

    override val layout: Int
        get() = R.layout.fragment_change_pin

    override val title: Int
        get() = if (exists) R.string.change_pin else R.string.create_pin

    override fun change(current: String?, new: String) =
        ChangePinRequest(requireContext(), accountManager, account).changePin(current, new)

    override fun create(new: String) = CreatePinRequest(requireContext(), accountManager, account).createPin(new)

    companion object {
        fun newInstance() = ChangePinFragment()
    }
}
