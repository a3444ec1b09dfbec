/*
 * Writes one value into SharedPreferences, picking the typed put method from the value's runtime
 * class. Each branch opens its own editor and saves with apply. A null value is stored through
 * putString, and a value of any other unsupported type throws UnsupportedOperationException.
 */
package com.valralor.library.extension;

import android.content.SharedPreferences;

import com.valralor.library.validation.ErrorCode;

public final class PreferencesKt {
    /**
     * Checks run in the order String, Integer, Boolean, Float, Long. For example, an Integer 5
     * goes to putInt, while a Double matches no branch and throws.
     */
    public static final void set(SharedPreferences preferences, String key, Object value) {
        // A null value is written through putString.
        if (value == null || value instanceof String) {
            preferences.edit().putString(key, (String) value).apply();
        } else if (value instanceof Integer) {
            preferences.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Boolean) {
            preferences.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Float) {
            preferences.edit().putFloat(key, (Float) value).apply();
        } else {
            if (!(value instanceof Long)) {
                throw new UnsupportedOperationException(ErrorCode.NOT_IMPLEMENTED.name());
            }

            preferences.edit().putLong(key, (Long) value).apply();
        }

    }
}
