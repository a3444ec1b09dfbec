package com.valralor.library.network;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.valralor.library.volley.VolleyRequestBuilder;

/**
 * An item paired with its result.
 *
 * @param <T> Item Generic.
 */
public class ObjectData<T> {
    /**
     * The result.
     */
    private final VolleyRequestBuilder.Result result;

    /**
     * The item of type T.
     */
    private final T item;

    /**
     * Creates object data.
     *
     * @param result The result.
     * @param item   The item of type T.
     */
    public ObjectData(VolleyRequestBuilder.Result result, T item) {
        super();
        this.result = result;
        // Item may be null; getItem returns it unchanged.
        this.item = item;
    }

    /**
     * Uses a null item when bit 2 of the mask is set.
     */
    public ObjectData(VolleyRequestBuilder.Result result, Object item, int mask, DefaultConstructorMarker marker) {
        // Only bit 2 of mask is read: when set, item is replaced by null; other bits and marker
        // are ignored.
        this(result, (T) (((mask & 2) != 0) ? null : item));
    }

    /**
     * @return The item of type T.
     */
    public final T getItem() {
        return item;
    }

    /**
     * @return The result.
     */
    public final VolleyRequestBuilder.Result getResult() {
        return result;
    }
}
