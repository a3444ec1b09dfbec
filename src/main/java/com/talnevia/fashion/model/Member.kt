package com.talnevia.fashion.model

/** The signed-in member as the screens read it from the account's user data. */
class Member(
    val memberSystemId: String?,
    val tier: UserTier?,
    val memberId: String?,
    val pointsBalance: Int?,
    val hasPin: Boolean
)
