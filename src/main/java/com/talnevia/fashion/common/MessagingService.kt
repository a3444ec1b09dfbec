/*
 * Stores each new push token in preferences, and turns every received message's data payload into
 * a NotificationData saved for the member on this device. The member id comes from the first
 * account of the app's account type. It is looked up again for each message, so a sign-in or
 * sign-out between two messages changes where later messages are kept.
 */
package com.talnevia.fashion.common

import android.accounts.AccountManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.talnevia.fashion.analytics.ReminderHelper
import com.talnevia.fashion.model.NotificationData
import com.talnevia.fashion.model.NotificationDataList
import com.valralor.library.preference.PreferenceHelper
import com.valralor.library.preference.set

/**
 * Keeps the push token for CommonActivity.startRegisterNotification, which sends it after sign-in,
 * and keeps each received notification in the signed-in member's NotificationDataList.
 */
class MessagingService : FirebaseMessagingService() {

  override fun onNewToken(token: String) {
    // Every token is written under this same key, so sign-in later reads whichever token was
    // written last.
    PreferenceHelper.getPreferences(this)["com.talnevia.fashion.sp.TOKEN"] = token
  }

  override fun onMessageReceived(message: RemoteMessage) {
    val data = message.data
    val accountManager = AccountManager.get(this)
    // Signed out there is no member id, and addAndSave keeps nothing.
    val memberSystemId = accountManager.getAccountsByType(ReminderHelper.getType(this)).firstOrNull()
        ?.let { accountManager.getUserData(it, "com.talnevia.fashion.key.USER_MEMBER_SYSTEM_ID") }
    // A key missing from the payload becomes a null field; nothing here checks that a title or
    // body is present.
    NotificationDataList().addAndSave(this, memberSystemId, NotificationData(data["title"], data["body"], data["deeplink"],
        data["mediaUrl"], data["imageIconUrl"], data["imageSmallIconUrl"], data["campaignId"], data["campaignActivityId"]))
  }
}
