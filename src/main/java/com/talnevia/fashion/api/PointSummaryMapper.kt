/*
 * Turns a Volley result into an ObjectData that pairs the result with a PointSummary parsed from
 * its pointsSummary object.
 */
package com.talnevia.fashion.api

import com.talnevia.fashion.model.PointSummary
import com.valralor.library.network.ObjectData
import com.valralor.library.volley.VolleyRequestBuilder

object PointSummaryMapper
    : io.reactivex.functions.Function<VolleyRequestBuilder.Result, ObjectData<PointSummary>> {

    override fun apply(result: VolleyRequestBuilder.Result): ObjectData<PointSummary> {

        val jsonObject = result.jsonObject

        // A missing pointsSummary key makes optJSONObject return null, so toString is skipped and
        // fromJson receives null instead of an exception being thrown.
        val pointSummary = if (jsonObject == null) null else
            PointSummary.fromJson(jsonObject.optJSONObject("pointsSummary")?.toString())

        return ObjectData(result, pointSummary)
    }
}
