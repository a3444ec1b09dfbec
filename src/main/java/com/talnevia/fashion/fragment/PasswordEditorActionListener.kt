/*
 * Listens to a text field's editor actions and, on done, clicks the login button found under the
 * given root view.
 */
package com.talnevia.fashion.fragment

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.talnevia.fashion.R

/**
 * The keyboard's "done" on the password field signs in as the login button does.
 */
class PasswordEditorActionListener(private val root: View) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Returning false lets the field handle every other action itself.
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        return root.findViewById<View>(R.id.btn_login).performClick()
    }
}
