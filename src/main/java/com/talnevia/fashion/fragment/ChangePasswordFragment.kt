/*
 * Supplies the base screen with its three password fields and the two password requests. The base
 * chooses between the requests from exists, which is read from the argument bundle.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import com.talnevia.fashion.R
import com.talnevia.fashion.api.ChangePasswordRequest
import com.talnevia.fashion.api.CreatePasswordRequest

/**
 * Changes the password, or creates one for a member without a password, as the
 * USER_PASSWORD_LINKED argument says.
 */
class ChangePasswordFragment :
    ChangeSecretFragment(R.id.til_current_password, R.id.til_new_password, R.id.til_confirm_password) {

    // Without the flag (the shortcut) the member is taken to have a password.
    override val exists: Boolean
        get() = arguments?.getBoolean("com.talnevia.fashion.key.USER_PASSWORD_LINKED", true) ?: true

    override val layout: Int
        get() = R.layout.fragment_change_password

    /**
     * The title and the mode read the same flag, so a create title always comes with the current
     * field hidden.
     */
    override val title: Int
        get() = if (exists) R.string.change_password else R.string.create_password

    override fun change(current: String?, new: String) =
        ChangePasswordRequest(requireContext(), accountManager, account).changePassword(current, new)

    override fun create(new: String) = CreatePasswordRequest(requireContext(), accountManager, account).createPassword(new)

    companion object {
        // The bundle is attached as given; a null bundle, or one without the flag, gives change
        // mode.
        fun newInstance(args: Bundle?) = ChangePasswordFragment().apply { arguments = args }
    }
}
