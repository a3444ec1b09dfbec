/*
 * Parses the app config through MoshiUtil. SignIn holds the sign-in background image and three
 * colour strings, all nullable, and fromJson's result may itself be null.
 */
package com.talnevia.fashion.model

import com.talnevia.fashion.analytics.MoshiUtil

/**
 * The homepage settings the app keeps; signIn styles the sign-in screen.
 */
data class AppConfig(val signIn: SignIn?) {

    data class SignIn(
            val backgroundImage: String?,
            val privilegeFontColour: String?,
            val privilegeButtonFontColour: String?,
            val privilegeButtonColour: String?
    )

    companion object {
        fun fromJson(json: String): AppConfig? = MoshiUtil.fromJson(json)
    }
}
