/*
 * Wraps a Boolean check so that a false result becomes a thrown ValidationException before
 * ValidationKt.validate sees it.
 */
package com.valralor.library.validation

import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout

/**
 * Kotlin form of [ValidationKt.validate]: the text is invalid when the condition returns false or
 * throws a [ValidationException].
 */
fun TextInputLayout.validate(fragment: Fragment, condition: (String) -> Boolean): Boolean {
    // Hint "Email" gives the message "Email is not valid"; with no hint it reads "This field is
    // not valid". The wrapper itself only ever returns true.
    val checked: (String) -> Boolean = {
        if (!condition(it)) throw ValidationException("${hint ?: "This field"} is not valid")
        true
    }
    return ValidationKt.validate(this, fragment, checked)
}
