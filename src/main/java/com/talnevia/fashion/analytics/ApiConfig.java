package com.talnevia.fashion.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.valralor.library.auth.AuthUtils;

import java.util.HashMap;

public final class ApiConfig {
  public static final ApiConfig INSTANCE = new ApiConfig();

  private static final HashMap<String, String> endpoints;

  public static final int getApiVersion(Context context) {
    return 1;
  }

  public static final String getUrl(Context context, String type) {
    return buildUrl(context, type, null);
  }

  public static final String buildUrl(Context context, String type, String append) {
    String baseUrl = System.getProperty("talnevia.api.url", "https://loyalty.example/eai/loyalty/services");
    String endpoint = (String)endpoints.get(type);
    String url = baseUrl + endpoint;
    CharSequence charSequence = (CharSequence)append;
    return (charSequence == null || charSequence.length() == 0) ? url : (url + "/" + append);
  }

  public static final HashMap<String, String> getHeaders(Context context) {
    HashMap<String, String> headers = new HashMap<>();
    headers.put("X-Microlink-Client-AppId", "FashionMobileApp");
    headers.put("X-Microlink-Client-Build", "162");
    headers.put("X-Microlink-Client-OS", "Android " + Build.VERSION.RELEASE);
    headers.put("X-Microlink-Client-Device", Build.BRAND + " " + Build.MODEL);
    headers.put("X-Microlink-Client-DeviceName", "");
    Resources resources = context.getResources();
    headers.put("X-Microlink-Client-DeviceScale", String.valueOf(resources.getDisplayMetrics().density));
    return headers;
  }

  public static final HashMap<String, String> getAuthHeaders(Context context, String token) {
    Object localObject = getHeaders(context);
    ((HashMap)localObject).put("Authorization", "Bearer " + token);
    return (HashMap<String, String>)localObject;
  }

  /** Common headers authorised with the app's client credentials instead of a user token. */
  public static final HashMap<String, String> getClientHeaders(Context context) {
    Object localObject = getHeaders(context);
    String str = "YOUR_CLIENT_ID";
    ((HashMap)localObject).put("Authorization", AuthUtils.basicAuth(str, "YOUR_CLIENT_SECRET"));
    return (HashMap<String, String>)localObject;
  }

  private ApiConfig() {}

  static {
    HashMap map;
    endpoints = new HashMap();
    map = endpoints;
    map.put("cmsHomepage", "/public/1.0/cms/homepage");
    map.put("cmsPromos", "/public/1.1/cms/promotions");
    map.put("cmsBrands", "/public/1.0/cms/brands");
    map.put("cmsBranddetails", "/public/1.0/cms/brandDetails");
    map.put("cmsInsider", "/public/1.0/cms/insider");
    map.put("cmsFaqs", "/public/1.0/cms/faqs");
    map.put("cmsBenefits", "/public/1.0/cms/membershipBenefits");
    map.put("cmsContactUs", "/public/1.0/cms/contactUs");
    map.put("referral", "/public/1.1/cms/referral");
    map.put("eaiPublicFBLogin", "/public/1.0/member/facebookLogin");
    map.put("eaiPublicGoogleLogin", "/public/1.1/member/googleLogin");
    map.put("eaiPublicLogin", "/public/1.0/member/login");
    map.put("eaiPublicLogout", "/public/1.0/member/logout");
    map.put("eaiPublicRefreshToken", "/public/1.0/refresh/token");
    map.put("eaiPublicVerifyNumber", "/public/1.0/member/verifyMobile");
    map.put("eaiSystemConfig", "/public/1.1/system/config");
    map.put("eaiPublicResetPassword", "/public/1.0/member/resetPassword");
    map.put("eaiPublicMemberRegister", "/public/1.0/member");
    map.put("eaiPublicMemberRegisterExisting", "/public/1.0/member/existing");
    map.put("eaiPublicRegisterNotification", "/public/1.0/notification/register");
    map.put("eaiPrivateMember", "/private/1.0/member");
    map.put("eaiPublicLookUpValue", "/public/1.0/lookUpValue");
    map.put("eaiprivateAccountInfo", "/private/1.0/member/accountInfo");
    map.put("eaiPrivateRedemptionQR", "/private/1.0/member/redemptionQR");
    map.put("eaiPrivatePointHistory", "/private/1.0/member/pointHistory");
    map.put("eaiPrivatePointSummary", "/private/1.0/member/pointSummary");
    map.put("eaiInbox", "/private/1.1/member/inbox/list");
    map.put("eaiInboxDelete", "/private/1.1/member/inbox");
    map.put("eaiPrivateProfile", "/private/1.0/member/profile");
    map.put("eaiPrivateChangePassword", "/private/1.0/member/changePassword");
    map.put("eaiPrivateCreatePassword", "/private/1.1/member/createPassword");
    map.put("eaiPrivateChangePin", "/private/1.0/member/changePin");
    map.put("eaiPrivateCreatePin", "/private/1.0/member/createPin");
    map.put("eaiPublicVerifyEmail", "/public/1.0/member/verifyEmail");
    map.put("eaiPrivateVerifyEmail", "/private/1.0/member/verifyEmail");
    map.put("eaiPublicResetPin", "/public/1.0/member/resetPin");
    map.put("eaiVouchersDetails", "/public/1.1/vouchers/voucherMasterDetail");
    map.put("eaiVouchersList", "/private/1.1/member/vouchers/list");
    map.put("eaiVouchersListDetail", "/private/1.1/member/vouchers/detail");
    map.put("eaiVouchersSave", "/private/1.1/member/vouchers/save");
    map.put("eaiVouchersDelete", "/private/1.1/member/vouchers/delete");
    map.put("eaiVouchersRedemptionQR", "/private/1.1/member/vouchers/redemptionQR");
  }
}
