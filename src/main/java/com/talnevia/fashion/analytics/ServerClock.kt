/*
 * Keeps the last server timestamp in one process-wide value.
 */
package com.talnevia.fashion.analytics

/**
 * The server's clock, from the "timestamp" of the register and reset-password responses.
 */
object ServerClock {
    /**
     * Stays 0 until setTimestamp first runs.
     */
    @JvmStatic
    var serverTime: Long = 0

    fun setTimestamp(timestamp: Long) {
        serverTime = timestamp
    }
}
