/*
 * Writes debug-level log lines only while Config.enabled is set; the flag is read on every call,
 * so changing it takes effect on the next log.
 */
package com.valralor.library.logging;

import android.util.Log;

import com.valralor.library.Config;

/**
 * Debug log of the library and the app, written while the library is enabled.
 */
public final class Logger {
    public static final Logger instance = new Logger();

    private Logger() {
    }

    public static void log(String tag, String message) {
        if (Config.enabled) {
            Log.d(tag, message);
        }
    }
}
