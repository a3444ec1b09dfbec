/*
 * Holds the shared flow. onViewCreated hides the current field when there is nothing to change and
 * wires the save button. handleOnClick validates the fields, disables the button, runs change or
 * create from the subclass and leaves on success. Subclasses give only the three field ids, the
 * exists flag and the two requests.
 */
package com.talnevia.fashion.fragment

import android.os.Bundle
import android.view.View
import com.talnevia.fashion.R
import com.talnevia.fashion.analytics.EventLogger
import com.talnevia.fashion.common.CommonFragment
import com.valralor.library.util.ViewHelper
import com.valralor.library.validation.ValidationListener
import com.valralor.library.validation.validate
import com.valralor.library.view.CustomTextInputLayout
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

/**
 * Changes a secret (the current one, then the new one twice), or creates the first one when the
 * member has none. Done, it goes back. The password and PIN screens differ only in their fields
 * and requests.
 */
abstract class ChangeSecretFragment(
    private val currentId: Int,
    private val newId: Int,
    private val confirmId: Int
) : CommonFragment(), ValidationListener {

    /** Whether the member has one to change; without, the first one is created. */
    protected abstract val exists: Boolean

    protected abstract fun change(current: String?, new: String): Observable<*>

    protected abstract fun create(new: String): Observable<*>

    override fun sendScreenName() {
        EventLogger.EventFactory.setScreen(requireActivity(), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!exists) ViewHelper.hideView(view.findViewById(currentId))
        registerClickable(view.findViewById(R.id.btn_save))
    }

    override fun handleOnClick(v: View?) {
        val view = view ?: return
        // Read once, so the validation and the choice of request use the same value.
        val exists = exists
        val current = view.findViewById<CustomTextInputLayout>(currentId)
        val new = view.findViewById<CustomTextInputLayout>(newId)
        val newSecret = new.editText?.text?.toString().orEmpty()
        // Every field is checked so each shows its own error.
        val valid = listOf(
            !exists || current.validate(this) { it.isNotEmpty() },
            new.validate(this) { it.isNotEmpty() },
            view.findViewById<CustomTextInputLayout>(confirmId).validate(this) { it == newSecret }
        )
        // For example, create mode with new abc and confirm abd gives true, true, false, so
        // nothing is sent.
        if (false in valid) return
        // Disabled so a second tap cannot send the request again while it runs. Only the error
        // path enables it again, since success leaves the screen.
        v?.isEnabled = false
        // The current value is passed as typed; a missing edit text gives null.
        val request = if (exists) change(current.editText?.text?.toString(), newSecret) else create(newSecret)
        request.subscribe({
            requireFragmentManager().popBackStack()
        }, {
            v?.isEnabled = true
            showError(it)
        }).addTo(disposables)
    }
}
