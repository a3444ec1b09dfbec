/*
 * Requests a redemption QR for a member by POSTing a JSON body to the eaiPrivateRedemptionQR
 * endpoint. postRedemptionQr builds the body fields and sends them with the current access token.
 * On failure, the retryOnTokenExpired handler resends the same params with the token taken from
 * the response item. The result is then parsed by RedemptionQrMapper.
 */
package com.talnevia.fashion.api

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.RedemptionQr
import com.talnevia.fashion.model.ResponseData
import com.talnevia.fashion.model.UserTier
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable

class PrivateRedemptionQrApi(context: Context,
                             accountManager: AccountManager?,
                             account: Account?)
    : BaseApiClient(context, accountManager, account) {

    private val endpoint = "eaiPrivateRedemptionQR"

    fun postRedemptionQr(memberId: String?,
                         memberTier: UserTier?,
                         memberPin: String?,
                         amount: String?): Observable<ResponseData<RedemptionQr?>> {

        // The same map is used for both the first request and the retry, so both send identical
        // fields. memberTier is sent as its enum name in lower case, so a constant named ABC would
        // go out as abc, and a null tier stays null. The target currency is always myr.
        val params = hashMapOf(
                Pair("memberId", memberId),
                Pair("memberTier", memberTier?.name?.lowercase()),
                Pair("memberPin", memberPin),
                Pair("transactionCurrencyTo", "myr"),
                Pair("transactionAmountFrom", amount))

        return request(getAccessToken(), params)
                .onErrorResumeNext(retryOnTokenExpired { response ->
                    request(response.item?.accessToken, params)
                })
                .map(RedemptionQrMapper)
    }

    override fun request(accessToken: String?, params: HashMap<String, String?>)
            : Observable<VolleyRequestBuilder.Result> {
        return VolleyRequestBuilder(context, ApiConfig.getUrl(context, endpoint))
                .method(Request.Method.POST)
                .putHeaders(ApiConfig.getAuthHeaders(context, accessToken))
                .putHeader("Content-Type", "application/json")
                .putParams(params)
                .add()
    }
}
