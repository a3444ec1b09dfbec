/*
 * Parses the two tokens through MoshiUtil. Either may be null, and so may the whole result.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * The token pair of a login or refresh response.
 */
data class MemberLoginResponse(val accessToken: String?, val refreshToken: String?) {
    companion object {
        fun fromJson(json: String): MemberLoginResponse? = MoshiUtil.fromJson(json)
    }
}
