/*
 * Turns a request result into an ObjectData holding the parsed inbox list; the mapper keeps no
 * state, so one shared instance serves every caller.
 */
package com.talnevia.fashion.livemodel

import com.talnevia.fashion.model.InboxList
import com.valralor.library.network.ObjectData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.functions.Function

internal class InboxListMapper: Function<VolleyRequestBuilder.Result, ObjectData<InboxList?>> {

    companion object {
        val instance = InboxListMapper()
    }

    override fun apply(result: VolleyRequestBuilder.Result): ObjectData<InboxList?> {
        // A null response value gives a null list without any parse attempt.
        val inboxList = result.value?.let { InboxList.fromJson(it) }
        return ObjectData(result, inboxList)
    }
}
