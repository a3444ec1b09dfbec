/*
 * Parses the two identifiers of the registered member through MoshiUtil, both nullable.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * The member a registration created or linked.
 */
data class MemberResponse(val memberSystemId: String?, val memberId: String?) {
    companion object {
        fun fromJson(json: String): MemberResponse? = MoshiUtil.fromJson(json)
    }
}
