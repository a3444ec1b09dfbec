/*
 * Parses the server's flags for a forced update, an available update with its URL, and
 * maintenance. Each flag may be null.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * What the server says about this build of the app.
 */
data class SystemConfig(val forceUpdate: Boolean?, val updateAvailable: Boolean?, val updateUrl: String?, val maintenance: Boolean?) {
    companion object {
        fun fromJson(json: String): SystemConfig? = MoshiUtil.fromJson(json)
    }
}
