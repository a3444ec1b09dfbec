package com.valralor.library.validation

import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout

/**
 * Kotlin form of [ValidationKt.validate]: only a thrown [ValidationException] marks the text invalid.
 */
fun TextInputLayout.validate(fragment: Fragment, condition: (String) -> Boolean): Boolean =
    ValidationKt.validate(this, fragment, condition)
