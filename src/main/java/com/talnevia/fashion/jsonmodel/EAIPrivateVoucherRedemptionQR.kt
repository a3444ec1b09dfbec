/*
 * Requests a voucher redemption QR by POSTing member and voucher identifiers as JSON with the
 * member's auth headers, then parses the reply into ResponseData<VoucherRedemptionQRResponse?>.
 * post() builds the parameter map and request() sends it. On error, retryOnTokenExpired gets a
 * lambda that resends the same params with the token from the item it receives.
 * RedemptionResultMapper reads the final result.
 */
package com.talnevia.fashion.jsonmodel

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.api.BaseApiClient
import com.talnevia.fashion.model.ResponseData
import com.talnevia.fashion.model.VoucherRedemptionQRResponse
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import io.reactivex.functions.Function

class EAIPrivateVoucherRedemptionQR(context: Context, accountManager: AccountManager?, account: Account?) : BaseApiClient(context, accountManager, account) {
    private val api = "eaiVouchersRedemptionQR"

    override fun request(accessToken: String?, params: HashMap<String, String?>): Observable<VolleyRequestBuilder.Result> {
        val url = ApiConfig.getUrl(context, api)
        return VolleyRequestBuilder(context, url)
                .method(Request.Method.POST)
                .putHeaders(ApiConfig.getAuthHeaders(context, accessToken))
                .putHeader("Content-Type", "application/json")
                .putParams(params)
                .add()
    }

    fun post(memberId: String?,
             voucherMasterCode: String?,
             voucherCode: String?,
             memberPin: String?): Observable<ResponseData<VoucherRedemptionQRResponse?>> {
        // Keys are the parameter names passed to putParams. Null arguments stay in the map as null
        // values. The same map is reused for the retry, so both attempts send identical fields.
        val params = HashMap<String, String?>()
        params["memberSystemId"] = memberId
        params["voucherMasterCode"] = voucherMasterCode
        params["voucherCode"] = voucherCode
        params["memberPin"] = memberPin
        return request(getAccessToken(), params)
                .onErrorResumeNext(retryOnTokenExpired({
                    request(it.item?.accessToken, params)
                }))
                .map(RedemptionResultMapper)
    }

    private object RedemptionResultMapper : Function<VolleyRequestBuilder.Result, ResponseData<VoucherRedemptionQRResponse?>> {
        override fun apply(result: VolleyRequestBuilder.Result): ResponseData<VoucherRedemptionQRResponse?> {
            // Only a null jsonObject short-circuits to null data. With org.json, getJSONObject
            // throws if the voucherRedemptionQR key is missing or is not an object.
            return ResponseData(
                    result,
                    result.jsonObject?.getJSONObject("voucherRedemptionQR")?.toString()
                            ?.let { VoucherRedemptionQRResponse.fromJson(it) }
            )
        }
    }
}
