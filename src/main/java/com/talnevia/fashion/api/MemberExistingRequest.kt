/*
 * Registers an existing member through a POST call and maps the reply to that member's profile.
 * post is the entry point: it calls request with only params, then runs the result through
 * MemberProfileMapper. That mapper records the server timestamp in ServerClock and parses the
 * memberProfile object. The clock update is a side effect of mapping, so it happens on every reply
 * that has a JSON body.
 */
package com.talnevia.fashion.api

import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.analytics.ServerClock
import com.talnevia.fashion.model.MemberResponse
import com.talnevia.fashion.model.ResponseData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.HashMap

class MemberExistingRequest(context: Context) : BaseApiClient(context) {

    private val endpoint = "eaiPublicMemberRegisterExisting"

    override fun request(accessToken: String?, params: HashMap<String, String?>): Observable<VolleyRequestBuilder.Result> {
        //Request endpoint
        val url = ApiConfig.getUrl(context, endpoint)
        return VolleyRequestBuilder(context, url)
                .method(Request.Method.POST)
                .putHeaders(ApiConfig.getClientHeaders(context))
                .putHeader("Content-Type", "application/json")
                .putParams(params)
                .add()
    }

    fun post(params: HashMap<String, String?>): Observable<ResponseData<MemberResponse?>> {
        return request(params = params)
                .map(MemberProfileMapper)
    }

    private object MemberProfileMapper : Function<VolleyRequestBuilder.Result, ResponseData<MemberResponse?>> {
        override fun apply(result: VolleyRequestBuilder.Result): ResponseData<MemberResponse?> {
            var memberResponse: MemberResponse? = null
            result.jsonObject?.let {
                //Update server time
                val timestamp = it.getLong("timestamp")
                ServerClock.setTimestamp(timestamp)
                //Transform member profile as MemberResponse
                val json = it.getJSONObject("memberProfile").toString()
                memberResponse = MemberResponse.fromJson(json)
            }

            // A reply without a JSON body yields a null item next to the raw result.
            return ResponseData(result, memberResponse)
        }
    }

}
