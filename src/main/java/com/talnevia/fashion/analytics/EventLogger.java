/*
 * Builds named Firebase Analytics events with string parameters and sends them, and sets up a
 * Pinpoint manager that receives the device's Firebase token. Both the FirebaseAnalytics and
 * PinpointManager instances sit in static fields that the whole process shares. An EventLogger
 * instance is a one-shot builder: setEvent and putString chain on it, and log hands it to
 * logCustom, which sends it only once an analytics instance has been assigned. EventFactory holds
 * one static method per tracked action; each builds a fresh builder and swaps null arguments for
 * "" or "-" before sending. Initializer.getPinpointManager creates the Pinpoint manager on its
 * first call and requests the Firebase instance ID, whose result TokenListener registers with
 * Pinpoint's notification client.
 */
package com.talnevia.fashion.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.targeting.notification.NotificationClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.talnevia.fashion.model.NotificationData;
import com.valralor.library.logging.Logger;

import java.util.UUID;

public final class EventLogger {
    /**
     * Assigned only through setFirebaseAnalytics. While it is null, logCustom sends nothing and
     * raises no error, so any event tracked before assignment is lost rather than queued.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Stays null until Initializer.getPinpointManager first runs. TokenListener reads it later,
     * when the token request completes.
     */
    private static PinpointManager pinpointManager;
    /**
     * Built through Initializer's public byte constructor, which does nothing beyond calling the
     * private one.
     */
    public static final EventLogger.Initializer companion = new EventLogger.Initializer((byte)0);
    private String eventName;
    /**
     * Created on the first putString call, so an event that never calls putString reaches logEvent
     * with a null bundle.
     */
    private Bundle parameters;

    /**
     * Sends only when both the event name and the shared analytics instance are non-null. In every
     * other case it returns silently.
     */
    private final void logCustom() {
        String event = this.eventName;
        if (event != null) {
            FirebaseAnalytics analytics = firebaseAnalytics;
            if (analytics != null) {
                analytics.logEvent(event, this.parameters);
            }
        }
    }

    /**
     * Returns the same builder so calls can chain. A second call replaces the earlier name, and
     * the event is not sent until log runs.
     */
    public final EventLogger setEvent(String event) {
        this.eventName = event;
        return this;
    }

    /**
     * Allocates the bundle lazily. Reusing a tag replaces that tag's earlier value, as Bundle keys
     * are unique. The value is stored as given, null included, because no default is applied here.
     */
    public final EventLogger putString(String tag, String value) {
        if (this.parameters == null) {
            this.parameters = new Bundle();
        }

        Bundle bundle = this.parameters;
        if (bundle != null) {
            bundle.putString(tag, value);
        }

        return this;
    }

    public static final FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public static final void setFirebaseAnalytics(FirebaseAnalytics analytics) {
        firebaseAnalytics = analytics;
    }

    /**
     * Every EventFactory method ends here. Each call creates a new builder, so parameters from one
     * event never carry into the next.
     */
    public static final void log(EventLogger logger) {
        logger.logCustom();
    }

    public static final PinpointManager getPinpointManager() {
        return pinpointManager;
    }

    public static final void setPinpointManager(PinpointManager manager) {
        pinpointManager = manager;
    }

    /**
     * Text parameters default to "" when null, and id-like parameters default to "-". A few
     * arguments (section, type, url in trackPlayYoutube, storeName) are passed on unchanged.
     */
    public static final class EventFactory {
        // Shared between a product view and its matching end event.
        private static String uuid;
        public static final EventLogger.EventFactory instance;

        /**
         * Uses the fragment's simple class name both as the screen name and as the screen class
         * override. fragment must be non-null because getClass is called on it; a null analytics
         * instance makes the call a no-op.
         */
        public static void setScreen(Activity activity, Fragment fragment) {
            FirebaseAnalytics analytics = EventLogger.getFirebaseAnalytics();
            if (analytics != null) {
                analytics.setCurrentScreen(activity, fragment.getClass().getSimpleName(), fragment.getClass().getSimpleName());
            }

        }

        public static void trackLogin() {
            EventLogger.log((new EventLogger()).setEvent("Login"));
        }

        public static void trackLogout() {
            EventLogger.log((new EventLogger()).setEvent("Logout"));
        }

        public static void trackPhoneNumber(String phoneNumber, String section) {
            // Only the phone number gets a default (""); section goes in as given, null included.
            EventLogger.log((new EventLogger()).setEvent("PhoneNumber").putString("phoneNumber", phoneNumber != null ? phoneNumber : "").putString("section", section));
        }

        public static void trackDirections(String storeName) {
            EventLogger.log((new EventLogger()).setEvent("Directions").putString("storeName", storeName));
        }

        /**
         * Example: trackPromoView(null, "Sale", null, null, "V1") sends heading "", title "Sale",
         * url "", id "-" and voucherMasterCode "V1".
         */
        public static void trackPromoView(String heading, String title, String url, String id, String voucherMasterCode) {
            EventLogger.log((new EventLogger()).setEvent("PromotionView").putString("heading", heading != null ? heading : "").putString("title", title != null ? title : "").putString("url", url != null ? url : "").putString("id", id != null ? id : "-").putString("voucherMasterCode", voucherMasterCode != null ? voucherMasterCode : "-"));
        }

        public static void trackVoucherViewFromMyRewards(String voucherMasterCode, String id, String type) {
            // type is stored without a default. A null voucherMasterCode becomes "" here, whereas
            // trackPromoView uses "-" for the same key.
            EventLogger.log((new EventLogger()).setEvent("VoucherViewFromMyRewards").putString("type", type).putString("voucherMasterCode", voucherMasterCode != null ? voucherMasterCode : "").putString("id", id != null ? id : "-"));
        }

        public static void trackBannerView(String name, String memberSystemId) {
            EventLogger.log((new EventLogger()).setEvent("BannerView").putString("banner", name != null ? name : "").putString("id", memberSystemId != null ? memberSystemId : "-"));
        }

        public static void trackInsiderArticleView(String url, String id) {
            EventLogger.log((new EventLogger()).setEvent("InsiderArticleView").putString("url", url != null ? url : "").putString("id", id != null ? id : "-"));
        }

        public static void trackPopUpView(String image, String link, String text) {
            EventLogger.log((new EventLogger()).setEvent("PopUpView").putString("image", image != null ? image : "").putString("link", link != null ? link : "").putString("text", text != null ? text : ""));
        }

        public static void trackProductView(String product, String brand, String section, String memberSystemId, String sku) {
            // Each product view overwrites the shared id, so trackProductViewEnd can send the same
            // value and the two events can be paired.
            uuid = UUID.randomUUID().toString();
            EventLogger event = (new EventLogger()).setEvent("ProductView").putString("product", product != null ? product : "").putString("section", section != null ? section : "").putString("brand", brand != null ? brand : "").putString("id", memberSystemId != null ? memberSystemId : "-").putString("sku", sku != null ? sku : "-");
            String viewId = uuid;
            EventLogger.log(event.putString("uuid", viewId != null ? viewId : ""));
        }

        public static void trackProductViewEnd(String product, String brand, String section, String memberSystemId, String sku) {
            // Sends whatever id the latest trackProductView stored. If two views open before one
            // ends, the end event carries the second view's id. If no view was tracked yet, it
            // sends "".
            EventLogger event = (new EventLogger()).setEvent("ProductViewEnd").putString("product", product != null ? product : "").putString("section", section != null ? section : "").putString("brand", brand != null ? brand : "").putString("id", memberSystemId != null ? memberSystemId : "-").putString("sku", sku != null ? sku : "-");
            String viewId = uuid;
            EventLogger.log(event.putString("uuid", viewId != null ? viewId : ""));
        }

        public static void trackBrandView(String key, String brand, String mediaUrl) {
            EventLogger.log((new EventLogger()).setEvent("BrandView").putString("key", key != null ? key : "").putString("brand", brand != null ? brand : "").putString("mediaUrl", mediaUrl != null ? mediaUrl : ""));
        }

        public static void trackDashboardFromMemberPanel() {
            EventLogger.log((new EventLogger()).setEvent("DashboardFromMemberPanel"));
        }

        public static void trackRedeemFromDashboard() {
            EventLogger.log((new EventLogger()).setEvent("RedeemFromDashboard"));
        }

        public static void trackScanIDFromDashboard() {
            EventLogger.log((new EventLogger()).setEvent("ScanIDFromDashboard"));
        }

        public static void trackTalneviaPrivilege() {
            EventLogger.log((new EventLogger()).setEvent("TalneviaPrivilegeFromHomescreen"));
        }

        public static void trackMemberPrivilege() {
            EventLogger.log((new EventLogger()).setEvent("MemberPrivilegeFromHomescreen"));
        }

        public static void trackBrandLocationView(String location, String brand) {
            EventLogger.log((new EventLogger()).setEvent("BrandLocationView").putString("location", location != null ? location : "").putString("brand", brand != null ? brand : ""));
        }

        public static void trackHighlightsFromHome(String url, String id) {
            EventLogger.log((new EventLogger()).setEvent("HighlightsFromHome").putString("url", url != null ? url : "").putString("id", id != null ? id : "-"));
        }

        public static void trackSignInFromBenefits() {
            EventLogger.log((new EventLogger()).setEvent("SignInFromBenefits"));
        }

        public static void trackRegisterFromBenefits() {
            EventLogger.log((new EventLogger()).setEvent("RegisterFromBenefits"));
        }

        public static void trackRegisterFromVoucherDetail() {
            EventLogger.log((new EventLogger()).setEvent("RegisterFromVoucherDetail"));
        }

        public static void trackNewMemberRegistration() {
            EventLogger.log((new EventLogger()).setEvent("NewMemberRegistration"));
        }

        public static void trackExistingMemberRegistration() {
            EventLogger.log((new EventLogger()).setEvent("ExistingMemberRegistration"));
        }

        public static void trackForgotPassword() {
            EventLogger.log((new EventLogger()).setEvent("ForgotPassword"));
        }

        public static void trackCreatePIN() {
            EventLogger.log((new EventLogger()).setEvent("CreatePIN"));
        }

        public static void trackResetSelfPIN() {
            EventLogger.log((new EventLogger()).setEvent("ResetSelfPIN"));
        }

        public static void trackCreateSelfPIN() {
            EventLogger.log((new EventLogger()).setEvent("CreateSelfPIN"));
        }

        public static void trackChangeSelfPIN() {
            EventLogger.log((new EventLogger()).setEvent("ChangeSelfPIN"));
        }

        public static void trackRedeemFromHomescreen() {
            EventLogger.log((new EventLogger()).setEvent("RedeemFromHomescreen"));
        }

        public static void trackScanIDFromHomescreen() {
            EventLogger.log((new EventLogger()).setEvent("ScanIDFromHomescreen"));
        }

        public static void trackRedeemNowFromVoucherDetail(String voucherMasterCode, String id) {
            EventLogger.log((new EventLogger()).setEvent("RedeemNowFromVoucherDetail").putString("voucherMasterCode", voucherMasterCode != null ? voucherMasterCode : "").putString("id", id != null ? id : "-"));
        }

        public static void trackSaveThisFromVoucherDetail(String voucherMasterCode, String id) {
            EventLogger.log((new EventLogger()).setEvent("SaveThisFromVoucherDetail").putString("voucherMasterCode", voucherMasterCode != null ? voucherMasterCode : "").putString("id", id != null ? id : "-"));
        }

        public static void trackDeleteFromMyRewards(String voucherMasterCode, String id) {
            EventLogger.log((new EventLogger()).setEvent("DeleteFromMyRewards").putString("voucherMasterCode", voucherMasterCode != null ? voucherMasterCode : "").putString("id", id != null ? id : "-"));
        }

        public static void trackSaveThisFromMyRewards(String voucherMasterCode, String id) {
            EventLogger.log((new EventLogger()).setEvent("SaveThisFromMyRewards").putString("voucherMasterCode", voucherMasterCode != null ? voucherMasterCode : "").putString("id", id != null ? id : "-"));
        }

        public static void trackRedeemNowFromMyRewards(String voucherMasterCode, String id, String type) {
            EventLogger.log((new EventLogger()).setEvent("RedeemNowFromMyRewards").putString("type", type).putString("voucherMasterCode", voucherMasterCode != null ? voucherMasterCode : "").putString("id", id != null ? id : "-"));
        }

        public static void trackFBView() {
            EventLogger.log((new EventLogger()).setEvent("FBView"));
        }

        public static void trackIGView() {
            EventLogger.log((new EventLogger()).setEvent("IGView"));
        }

        public static void trackContactUsEmail() {
            EventLogger.log((new EventLogger()).setEvent("ContactUsEmail"));
        }

        public static void trackPlayYoutube(String url, String id) {
            // url is passed through with no default, unlike the other url parameters in this
            // class.
            EventLogger.log((new EventLogger()).setEvent("PlayYoutube").putString("url", url).putString("id", id != null ? id : "-"));
        }

        public static void trackSlider(boolean isSlider) {
            // Records which input set the redemption amount: true gives "slider", false gives
            // "textField".
            EventLogger.log((new EventLogger()).setEvent("RedemptionAmountUI").putString("source", isSlider ? "slider" : "textField"));
        }

        // Copies each non-empty notification field into the event parameters.
        public static EventLogger buildTrackNotification(EventLogger builder, NotificationData data) {
            // Adds a key only when its field is non-null and non-empty. For example, data with
            // title "Sale" and an empty body adds only title. Each getter is called twice, once
            // for the check and once for the value. This method neither sets an event name nor
            // calls log, so the caller must do both on the returned builder.
            String mediaUrl = data.getMediaUrl();
            if (mediaUrl != null && mediaUrl.length() != 0) {
                String value = data.getMediaUrl();
                builder.putString("mediaUrl", value != null ? value : "");
            }

            String imageSmallIconUrl = data.getImageSmallIconUrl();
            if (imageSmallIconUrl != null && imageSmallIconUrl.length() != 0) {
                String value = data.getImageSmallIconUrl();
                builder.putString("imageSmallIconUrl", value != null ? value : "");
            }

            String imageIconUrl = data.getImageIconUrl();
            if (imageIconUrl != null && imageIconUrl.length() != 0) {
                String value = data.getImageIconUrl();
                builder.putString("imageIconUrl", value != null ? value : "");
            }

            String deeplink = data.getDeeplink();
            if (deeplink != null && deeplink.length() != 0) {
                String value = data.getDeeplink();
                builder.putString("deeplink", value != null ? value : "");
            }

            String campaignId = data.getCampaignId();
            if (campaignId != null && campaignId.length() != 0) {
                String value = data.getCampaignId();
                builder.putString("campaignId", value != null ? value : "");
            }

            String campaignActivityId = data.getCampaignActivityId();
            if (campaignActivityId != null && campaignActivityId.length() != 0) {
                String value = data.getCampaignActivityId();
                builder.putString("campaignActivityId", value != null ? value : "");
            }

            String title = data.getTitle();
            if (title != null && title.length() != 0) {
                String value = data.getTitle();
                builder.putString("title", value != null ? value : "");
            }

            String body = data.getBody();
            if (body != null && body.length() != 0) {
                String value = data.getBody();
                builder.putString("body", value != null ? value : "");
            }

            return builder;
        }

        /**
         * Private, so the static block below creates the only instance.
         */
        private EventFactory() {
        }

        static {
            instance = new EventLogger.EventFactory();
        }
    }

    public static final class Initializer {
        private Initializer() {
        }

        /**
         * The byte argument is ignored; this constructor exists only so the outer class can create
         * its companion field.
         */
        public Initializer(byte marker) {
            this();
        }

        /**
         * The first call initializes the AWS client and builds the manager. Later calls return the
         * stored manager without reading the configuration again. The context is used to load the
         * AWS configuration and to construct Pinpoint.
         */
        public static PinpointManager getPinpointManager(Context applicationContext) {
            if (EventLogger.getPinpointManager() == null) {
                AWSConfiguration configuration = new AWSConfiguration(applicationContext);
                // The callback only logs the resulting user state or the error. Execution
                // continues at once, so the Pinpoint manager is built without waiting for this
                // initialization to report back.
                AWSMobileClient.getInstance().initialize(applicationContext, configuration, new Callback<UserStateDetails>() {
                    @Override
                    public final void onResult(UserStateDetails userStateDetails) {
                        Logger.log("EventLogger", "value: " + userStateDetails.getUserState());
                    }

                    @Override
                    public final void onError(Exception e) {
                        Logger.log("EventLogger", String.valueOf(e));
                    }
                });
                // Pinpoint shares the same configuration object and the AWSMobileClient singleton,
                // which acts as its credentials provider.
                PinpointConfiguration pinpointConfiguration = new PinpointConfiguration(applicationContext, AWSMobileClient.getInstance(), configuration);
                // Stored before the token request starts, so TokenListener can find the manager
                // through the static getter when the task completes.
                EventLogger.setPinpointManager(new PinpointManager(pinpointConfiguration));
                // The request completes asynchronously. The shared listener instance handles the
                // result, possibly after this method has returned.
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(EventLogger.Initializer.TokenListener.instance);
            }

            return EventLogger.getPinpointManager();
        }

        // Hands the Firebase instance token to Pinpoint's notification client.
        static final class TokenListener implements OnCompleteListener<InstanceIdResult> {
            /**
             * A single shared instance serves every token request, since the listener holds no
             * state of its own.
             */
            public static final EventLogger.Initializer.TokenListener instance;

            @Override
            public final void onComplete(Task<InstanceIdResult> task) {
                // A failed task, or a missing result, leaves the token null. The null token is
                // still passed to registerDeviceToken if a notification client exists.
                InstanceIdResult result = task.isSuccessful() ? task.getResult() : null;
                String token = result != null ? result.getToken() : null;
                PinpointManager pinpointManager = EventLogger.getPinpointManager();
                // Returns without registering when no manager or notification client is available.
                if (pinpointManager != null) {
                    NotificationClient notificationClient = pinpointManager.getNotificationClient();
                    if (notificationClient != null) {
                        notificationClient.registerDeviceToken(token);
                    }
                }

            }

            static {
                instance = new EventLogger.Initializer.TokenListener();
            }
        }
    }
}
