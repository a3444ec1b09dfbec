package com.valralor.library.network;

import java.util.List;

import com.valralor.library.volley.VolleyRequestBuilder;

/**
 * List data.
 *
 * @param <T> The item type.
 */
public final class ListData<T> {
    /**
     * The result.
     */
    private final VolleyRequestBuilder.Result result;

    /**
     * The list from generic type T.
     */
    public final List<T> list;

    /**
     * Creates list data.
     *
     * @param result The result of request.
     * @param list   The list from generic type T.
     */
    public ListData(VolleyRequestBuilder.Result result, List<? extends T> list) {
        super();
        this.result = result;
        // Unchecked cast: the given list is stored by reference, not copied, and typed as List<T>
        // for reading.
        this.list = (List<T>) list;
    }
}
