/*
 * A validation rule. It returns true for a long enough password and otherwise throws
 * ValidationException with the fragment's error_password text.
 */
package com.talnevia.fashion.fragment

import androidx.fragment.app.Fragment
import com.talnevia.fashion.R
import com.valralor.library.validation.ValidationException

/**
 * A password of at least 8 characters, as the backend asks.
 */
class ValidatePasswordRule(private val fragment: Fragment) : (String) -> Boolean {
    override fun invoke(password: String): Boolean {
        // Length counts UTF-16 chars, so "abcdefg" (7) fails and "abcdefgh" (8) passes. getString
        // needs the fragment attached.
        if (password.length < 8) throw ValidationException(fragment.getString(R.string.error_password))
        return true
    }
}
