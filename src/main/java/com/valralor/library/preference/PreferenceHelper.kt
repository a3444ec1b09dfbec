/*
 * Opens the app-wide private preferences file, named after the package (com.example.app gives
 * com.example.app_preferences), and adds indexed assignment to SharedPreferences by delegating to
 * PreferencesKt.set.
 */
package com.valralor.library.preference

import android.content.Context
import android.content.SharedPreferences
import com.valralor.library.extension.PreferencesKt

object PreferenceHelper {
    /**
     * The application's default preferences file.
     */
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
}

/**
 * Kotlin form of [PreferencesKt.set]: `prefs[key] = value`.
 */
operator fun SharedPreferences.set(key: String, value: Any?) = PreferencesKt.set(this, key, value)
