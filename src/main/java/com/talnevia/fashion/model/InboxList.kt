/*
 * Parses the inbox reply into a nullable list of InboxItem. read defaults to false when absent,
 * and createdDate stays the server's text.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

data class InboxList(val inboxes: List<InboxItem>?) {
    companion object {
        fun fromJson(json: String): InboxList? = MoshiUtil.fromJson(json)
    }
}

/**
 * A message in the member's inbox; inboxId names it to mark it read or delete it.
 */
data class InboxItem(
        val inboxId: String?,
        val title: String?,
        val body: String?,
        val imageUrl: String?,
        val deeplink: String?,
        val read: Boolean = false,
        val createdDate: String?
)
