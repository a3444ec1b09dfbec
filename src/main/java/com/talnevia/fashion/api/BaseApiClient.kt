/*
 * Gives API clients a shared context, an optional account manager and account, and a way to
 * recover from expired-token errors. Subclasses build their own call in request.
 * retryOnTokenExpired supplies a handler for onErrorResumeNext. On one of three error codes, that
 * handler sends a refresh-token request, maps it with RefreshTokenMapper, runs TokenSaver on it,
 * and then calls the supplied function with the refresh response to rebuild the failed call. Any
 * other error is re-emitted as it came.
 */
package com.talnevia.fashion.api

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.talnevia.fashion.model.ErrorResponse
import com.talnevia.fashion.model.MemberLoginResponse
import com.talnevia.fashion.model.ResponseData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.HashMap
import java.util.concurrent.Callable

/**
 * Base API client.
 */
abstract class BaseApiClient(@JvmField val context: Context, val accountManager: AccountManager? = null, @JvmField val account: Account? = null) {

    constructor(context: Context) : this(context, null, null)

    abstract fun request(accessToken: String? = null, params: HashMap<String, String?> = HashMap()): Observable<VolleyRequestBuilder.Result>

    /**
     * Callers pass a function that rebuilds their request from the refresh response, usually by
     * using its new access token.
     */
    protected fun retryOnTokenExpired(toBeResumed: (ResponseData<MemberLoginResponse?>) -> Observable<VolleyRequestBuilder.Result>): Function<in Throwable, out Observable<out VolleyRequestBuilder.Result>> {
        return TokenErrorHandler(toBeResumed)
    }

    private inner class TokenErrorHandler(private val toBeResumed: (ResponseData<MemberLoginResponse?>) -> Observable<VolleyRequestBuilder.Result>) : Function<Throwable, Observable<out VolleyRequestBuilder.Result>> {
        override fun apply(t: Throwable): Observable<out VolleyRequestBuilder.Result> {
            if (t is VolleyRequestBuilder.ResponseError) {
                val error: ErrorResponse.Error? = ErrorResponse.fromJson(t)?.error
                if (error?.code in listOf(30010001, 30010002, 30010003)) // Error codes that call for a token refresh
                {
                    val refreshTokenRequest = RefreshTokenRequest(context, accountManager, account)
                    val params = HashMap<String, String?>().apply {
                        // The refresh token is read from the account's user data; with no account
                        // manager the value put is null.
                        put("refreshToken", accountManager?.getUserData(account, "com.talnevia.fashion.key.USER_TOKEN_REFRESH"))
                    }
                    // doOnNext hands each mapped response to TokenSaver before concatMap builds
                    // the retry, so that step runs ahead of the resumed request.
                    return refreshTokenRequest.request(refreshTokenRequest.getAccessToken(), params)
                            .map(RefreshTokenRequest.RefreshTokenMapper)
                            .doOnNext(refreshTokenRequest.TokenSaver())
                            .concatMap(RetryAfterRefreshMapper())
                }
            }
            // Non-response errors, and response errors with other or unparsable codes, reach the
            // subscriber unchanged.
            return Observable.error(t)
        }

        private inner class RetryAfterRefreshMapper : Function<ResponseData<MemberLoginResponse?>, Observable<out VolleyRequestBuilder.Result>> {
            override fun apply(response: ResponseData<MemberLoginResponse?>): Observable<out VolleyRequestBuilder.Result> {
                return RetryCallable(response).let {
                    // defer delays calling toBeResumed until subscription, so the retried request
                    // is only created once the refresh response has arrived.
                    Observable.defer(it)
                }
            }

            private inner class RetryCallable(private val response: ResponseData<MemberLoginResponse?>) : Callable<Observable<VolleyRequestBuilder.Result>> {
                override fun call(): Observable<VolleyRequestBuilder.Result> = toBeResumed(response)
            }
        }
    }

    fun getAccessToken(): String? {
        // Returns null when there is no account manager; otherwise it reads the stored access
        // token for the given account.
        return accountManager?.getUserData(account, "com.talnevia.fashion.key.USER_TOKEN_ACCESS")
    }
}
