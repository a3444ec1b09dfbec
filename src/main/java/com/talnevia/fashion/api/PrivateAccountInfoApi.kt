/*
 * Fetches the signed-in member's account profile with an authenticated GET and turns the JSON into
 * a ResponseData. fetchAccountInfo first sends the stored access token. If that call fails,
 * retryOnTokenExpired swaps in a second request. Every successful result then goes through one
 * shared mapper instance.
 */
package com.talnevia.fashion.api

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.MemberAccountInfoResponse
import com.talnevia.fashion.model.ResponseData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.HashMap

class PrivateAccountInfoApi(context: Context, accountManager: AccountManager?, account: Account?) : BaseApiClient(context, accountManager, account) {

    private val endpoint = "eaiprivateAccountInfo"

    /**
     * params is ignored here. The URL comes only from the endpoint key, and the token travels only
     * in the auth headers, so a null token goes straight to getAuthHeaders.
     */
    override fun request(accessToken: String?, params: HashMap<String, String?>): Observable<VolleyRequestBuilder.Result> {
        val url: String = ApiConfig.getUrl(context, endpoint)
        return VolleyRequestBuilder(context, url)
            .method(Request.Method.GET)
            .putHeaders(ApiConfig.getAuthHeaders(context, accessToken))
            .add()
    }

    /**
     * The map step comes after the error handler, so results from the first request and from the
     * retried request are converted the same way.
     */
    fun fetchAccountInfo(): Observable<ResponseData<MemberAccountInfoResponse?>> {
        return request(getAccessToken())
            // Re-issues the request with the access token from the login response
            .onErrorResumeNext(retryOnTokenExpired { response ->
                request(response.item?.accessToken)
            })
            .map(PrivateAccountInfoMapper.instance)
    }

    /**
     * The mapper holds no state, so the single companion instance is reused by every call.
     */
    private class PrivateAccountInfoMapper: Function<VolleyRequestBuilder.Result, ResponseData<MemberAccountInfoResponse?>> {
        companion object {
            val instance = PrivateAccountInfoMapper()
        }

        /**
         * A null jsonObject leaves item null. Callers then get a ResponseData with the raw result
         * and no profile instead of a failure at this step.
         */
        override fun apply(result: VolleyRequestBuilder.Result): ResponseData<MemberAccountInfoResponse?> {
            var item: MemberAccountInfoResponse? = null

            result.jsonObject?.getJSONObject("memberProfile")?.also {
                item = MemberAccountInfoResponse.fromJson(it.toString())
            }

            return ResponseData(result, item)
        }
    }
}
