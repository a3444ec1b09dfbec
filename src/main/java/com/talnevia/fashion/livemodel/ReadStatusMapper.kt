/*
 * Pairs the result of a finished read-status request with the inbox item it concerned; the
 * response body is not parsed here.
 */
package com.talnevia.fashion.livemodel

import com.talnevia.fashion.model.InboxItem
import com.valralor.library.network.ObjectData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.functions.Function

internal class ReadStatusMapper(private val item: InboxItem?) : Function<VolleyRequestBuilder.Result, ObjectData<InboxItem?>> {
    override fun apply(result: VolleyRequestBuilder.Result): ObjectData<InboxItem?> {
        return ObjectData(result, item)
    }
}
