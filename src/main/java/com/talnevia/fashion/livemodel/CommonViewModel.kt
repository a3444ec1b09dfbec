package com.talnevia.fashion.livemodel

import android.app.Application
import com.talnevia.fashion.model.ErrorResponse
import com.valralor.library.network.NetworkState
import com.valralor.library.viewmodel.CachedViewModel
import com.valralor.library.volley.VolleyRequestBuilder

abstract class CommonViewModel<T>(application: Application) : CachedViewModel<T>(application) {

    /**
     * Only VolleyRequestBuilder.ResponseError changes the state; any other throwable leaves networkState as it
     * was.
     */
    fun handleError(throwable: Throwable) {
        if (throwable is VolleyRequestBuilder.ResponseError) {
            // A null parse or a missing code falls outside the range and gives FAILED.
            with(ErrorResponse.fromJson(throwable)) {
                // Error codes in this range put the state to STOP instead of FAILED
                if (this?.error?.code in 99000000..99999999) networkState.value = NetworkState(NetworkState.Status.STOP, throwable)
                else networkState.value = NetworkState(NetworkState.Status.FAILED, throwable)
            }
        }
    }
}
