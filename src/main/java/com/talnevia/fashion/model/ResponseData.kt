/*
 * Extends ObjectData to pair a Volley result with a parsed item. The one-argument constructor
 * leaves the item null.
 */
package com.talnevia.fashion.model

import com.valralor.library.network.ObjectData
import com.valralor.library.volley.VolleyRequestBuilder

/**
 * A parsed item paired with its raw result.
 */
class ResponseData<T>(result: VolleyRequestBuilder.Result, item: T?) : ObjectData<T>(result, item) {

    constructor(result: VolleyRequestBuilder.Result) : this(result, null)
}
