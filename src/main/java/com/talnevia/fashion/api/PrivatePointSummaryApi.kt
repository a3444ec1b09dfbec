/*
 * Fetches the signed-in member's point summary with an authenticated GET to the
 * eaiPrivatePointSummary endpoint. fetchPointSummary sends request with the current access token.
 * A failure goes to the handler built by retryOnTokenExpired, whose callback sends request again
 * with the token taken from the response item. The result is then mapped through
 * PointSummaryMapper.
 */
package com.talnevia.fashion.api

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.PointSummary
import com.valralor.library.network.ObjectData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable

class PrivatePointSummaryApi(context: Context,
                             accountManager: AccountManager?,
                             account: Account?)
    : BaseApiClient(context, accountManager, account) {

    private val endpoint = "eaiPrivatePointSummary"

    /**
     * params is not used here; the URL comes from ApiConfig for the endpoint name, and only the
     * auth headers are attached.
     */
    override fun request(accessToken: String?, params: HashMap<String, String?>)
            : Observable<VolleyRequestBuilder.Result> {
        return VolleyRequestBuilder(
                context, ApiConfig.getUrl(context, endpoint))
                .method(Request.Method.GET)
                .putHeaders(ApiConfig.getAuthHeaders(context, accessToken))
                .add()
    }

    fun fetchPointSummary(): Observable<ObjectData<PointSummary>> {
        return request(getAccessToken())
                .onErrorResumeNext(retryOnTokenExpired { response ->
                    request(response.item?.accessToken)
                })
                .map(PointSummaryMapper)
    }
}
