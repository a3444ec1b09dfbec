/*
 * A validation rule. It returns true for text matching Android's Patterns.EMAIL_ADDRESS and
 * otherwise throws ValidationException with a fixed message.
 */
package com.talnevia.fashion.fragment

import android.util.Patterns
import com.valralor.library.validation.ValidationException

/**
 * An email address: a blank or malformed one is refused.
 */
object ValidateEmailRule : (String) -> Boolean {
    override fun invoke(email: String): Boolean {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) throw ValidationException("Please enter a valid email address")
        return true
    }
}
