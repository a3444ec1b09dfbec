/*
 * Resolves named endpoint keys to full service URLs and builds the HTTP header maps sent with each
 * call. A fixed key-to-path table is filled once when the class loads. buildUrl joins a base URL,
 * read from the "talnevia.api.url" system property with a built-in fallback, to the looked-up path
 * and an optional trailing segment. getHeaders supplies the client and device headers every
 * request shares, and getAuthHeaders and getClientHeaders each add an Authorization header to
 * their own fresh copy. All members are static, so callers never need INSTANCE.
 */
package com.talnevia.fashion.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.valralor.library.auth.AuthUtils;

import java.util.HashMap;

public final class ApiConfig {
  public static final ApiConfig INSTANCE = new ApiConfig();

  /**
   * Maps keys such as "eaiPublicLogin" to paths relative to the base URL. It is written only by
   * the static initializer, so its contents are fixed once the class loads.
   */
  private static final HashMap<String, String> endpoints;

  public static final int getApiVersion(Context context) {
    return 1;
  }

  public static final String getUrl(Context context, String key) {
    return buildUrl(context, key, null);
  }

  /**
   * The base URL is read on every call, so a property set at runtime affects the next URL built.
   * Example: key "cmsFaqs" with append "12" gives base + "/public/1.0/cms/faqs/12", while a null
   * or empty append leaves off both the slash and the segment.
   */
  public static final String buildUrl(Context context, String key, String append) {
    String baseUrl = System.getProperty("talnevia.api.url", "https://loyalty.example/eai/loyalty/services");
    String endpoint = endpoints.get(key);
    String url = baseUrl + endpoint;
    return (append == null || append.length() == 0) ? url : (url + "/" + append);
  }

  public static final HashMap<String, String> getHeaders(Context context) {
    // A new map is built on each call, so callers may add entries such as Authorization without
    // affecting other requests.
    HashMap<String, String> headers = new HashMap<>();
    headers.put("X-Microlink-Client-AppId", "FashionMobileApp");
    headers.put("X-Microlink-Client-Build", "162");
    headers.put("X-Microlink-Client-OS", "Android " + Build.VERSION.RELEASE);
    headers.put("X-Microlink-Client-Device", Build.BRAND + " " + Build.MODEL);
    headers.put("X-Microlink-Client-DeviceName", "");
    Resources resources = context.getResources();
    // Sends the display density as the device scale, for example "2.0" on a screen with twice the
    // baseline density.
    headers.put("X-Microlink-Client-DeviceScale", String.valueOf(resources.getDisplayMetrics().density));
    return headers;
  }

  public static final HashMap<String, String> getAuthHeaders(Context context, String token) {
    HashMap<String, String> headers = getHeaders(context);
    // Starts from getHeaders, so authenticated calls carry the same device headers plus the user's
    // bearer token.
    headers.put("Authorization", "Bearer " + token);
    return headers;
  }

  /** Common headers authorised with the app's client credentials instead of a user token. */
  public static final HashMap<String, String> getClientHeaders(Context context) {
    HashMap<String, String> headers = getHeaders(context);
    // Same shared headers, but authorised with Basic client credentials built by AuthUtils rather
    // than a user token.
    headers.put("Authorization", AuthUtils.basicAuth("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"));
    return headers;
  }

  private ApiConfig() {}

  static {
    // Runs once at class load, before buildUrl can read the table. Each path carries its own
    // version segment (1.0 or 1.1), independent of getApiVersion.
    endpoints = new HashMap();
    endpoints.put("cmsHomepage", "/public/1.0/cms/homepage");
    endpoints.put("cmsPromos", "/public/1.1/cms/promotions");
    endpoints.put("cmsBrands", "/public/1.0/cms/brands");
    endpoints.put("cmsBranddetails", "/public/1.0/cms/brandDetails");
    endpoints.put("cmsInsider", "/public/1.0/cms/insider");
    endpoints.put("cmsFaqs", "/public/1.0/cms/faqs");
    endpoints.put("cmsBenefits", "/public/1.0/cms/membershipBenefits");
    endpoints.put("cmsContactUs", "/public/1.0/cms/contactUs");
    endpoints.put("referral", "/public/1.1/cms/referral");
    endpoints.put("eaiPublicFBLogin", "/public/1.0/member/facebookLogin");
    endpoints.put("eaiPublicGoogleLogin", "/public/1.1/member/googleLogin");
    endpoints.put("eaiPublicLogin", "/public/1.0/member/login");
    endpoints.put("eaiPublicLogout", "/public/1.0/member/logout");
    endpoints.put("eaiPublicRefreshToken", "/public/1.0/refresh/token");
    endpoints.put("eaiPublicVerifyNumber", "/public/1.0/member/verifyMobile");
    endpoints.put("eaiSystemConfig", "/public/1.1/system/config");
    endpoints.put("eaiPublicResetPassword", "/public/1.0/member/resetPassword");
    endpoints.put("eaiPublicMemberRegister", "/public/1.0/member");
    endpoints.put("eaiPublicMemberRegisterExisting", "/public/1.0/member/existing");
    endpoints.put("eaiPublicRegisterNotification", "/public/1.0/notification/register");
    endpoints.put("eaiPrivateMember", "/private/1.0/member");
    endpoints.put("eaiPublicLookUpValue", "/public/1.0/lookUpValue");
    endpoints.put("eaiprivateAccountInfo", "/private/1.0/member/accountInfo");
    endpoints.put("eaiPrivateRedemptionQR", "/private/1.0/member/redemptionQR");
    endpoints.put("eaiPrivatePointHistory", "/private/1.0/member/pointHistory");
    endpoints.put("eaiPrivatePointSummary", "/private/1.0/member/pointSummary");
    endpoints.put("eaiInbox", "/private/1.1/member/inbox/list");
    endpoints.put("eaiInboxDelete", "/private/1.1/member/inbox");
    endpoints.put("eaiPrivateProfile", "/private/1.0/member/profile");
    endpoints.put("eaiPrivateChangePassword", "/private/1.0/member/changePassword");
    endpoints.put("eaiPrivateCreatePassword", "/private/1.1/member/createPassword");
    endpoints.put("eaiPrivateChangePin", "/private/1.0/member/changePin");
    endpoints.put("eaiPrivateCreatePin", "/private/1.0/member/createPin");
    endpoints.put("eaiPublicVerifyEmail", "/public/1.0/member/verifyEmail");
    endpoints.put("eaiPrivateVerifyEmail", "/private/1.0/member/verifyEmail");
    endpoints.put("eaiPublicResetPin", "/public/1.0/member/resetPin");
    endpoints.put("eaiVouchersDetails", "/public/1.1/vouchers/voucherMasterDetail");
    endpoints.put("eaiVouchersList", "/private/1.1/member/vouchers/list");
    endpoints.put("eaiVouchersListDetail", "/private/1.1/member/vouchers/detail");
    endpoints.put("eaiVouchersSave", "/private/1.1/member/vouchers/save");
    endpoints.put("eaiVouchersDelete", "/private/1.1/member/vouchers/delete");
    endpoints.put("eaiVouchersRedemptionQR", "/private/1.1/member/vouchers/redemptionQR");
  }
}
