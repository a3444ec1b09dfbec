package com.talnevia.fashion.model

import com.valralor.library.network.ObjectData
import com.valralor.library.volley.VolleyRequestBuilder
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * A parsed item paired with its raw result.
 */
class ResponseData<T>(result: VolleyRequestBuilder.Result, item: T?) : ObjectData<T>(result, item) {

    constructor(result: VolleyRequestBuilder.Result) : this(result, null)

    /**
     * The form Java callers use for a null item: bit 2 of the mask drops item, as in ObjectData.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(result: VolleyRequestBuilder.Result, item: Any?, mask: Int, marker: DefaultConstructorMarker?)
            : this(result, (if (mask and 2 != 0) null else item) as T?)
}
