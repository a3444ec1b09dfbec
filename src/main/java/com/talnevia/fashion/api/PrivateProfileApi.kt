/*
 * Fetches the member profile with an authenticated GET to the eaiPrivateProfile endpoint.
 * fetchProfile sends request with the current access token. On error, the retryOnTokenExpired
 * handler sends request again with the token from the response item. The result is then parsed by
 * ProfileMapper into a ResponseData.
 */
package com.talnevia.fashion.api

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.MemberProfile
import com.talnevia.fashion.model.ResponseData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable

class PrivateProfileApi(context: Context,
                        accountManager: AccountManager?,
                        account: Account?)
    : BaseApiClient(context, accountManager, account) {

    private val endpoint = "eaiPrivateProfile"

    override fun request(accessToken: String?, params: HashMap<String, String?>)
            : Observable<VolleyRequestBuilder.Result> {
        return VolleyRequestBuilder(
                context, ApiConfig.getUrl(context, endpoint))
                .method(Request.Method.GET)
                .putHeaders(ApiConfig.getAuthHeaders(context, accessToken))
                .add()
    }

    /**
     * Because map comes after onErrorResumeNext, an exception thrown while ProfileMapper parses
     * reaches subscribers as an error and does not pass through the retry handler.
     */
    fun fetchProfile(): Observable<ResponseData<MemberProfile?>> {
        return request(getAccessToken())
                .onErrorResumeNext(retryOnTokenExpired { response ->
                    request(response.item?.accessToken)
                })
                .map(ProfileMapper)
    }
}
