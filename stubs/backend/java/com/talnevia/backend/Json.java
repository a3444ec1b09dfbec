package com.talnevia.backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import java.io.*;
import java.util.*;

/** JSON as plain Map / List / String / Long / Double / Boolean, read and written by Moshi. */
final class Json {
    private static final JsonAdapter<Object> ADAPTER = new Moshi.Builder().build().adapter(Object.class);

    private Json() {}

    /** Parses text; whole numbers become Long, objects ordered mutable maps. */
    static Object parse(String text) {
        try {
            return copy(ADAPTER.fromJson(text));
        } catch (IOException | JsonDataException e) {
            throw new ApiError(400, 40000001, "Malformed JSON: " + e.getMessage());
        }
    }

    /** Null values inside maps are left out, as the app's own encoder does. */
    static String write(Object value) {
        return ADAPTER.toJson(value);
    }

    /** An ordered map from key, value pairs. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    /** A deep copy, so answers never share mutable parts with the state. */
    static Object copy(Object value) {
        if (value instanceof Map<?, ?> m) {
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, v) -> out.put(String.valueOf(k), copy(v)));
            return out;
        }
        if (value instanceof List<?> l) {
            List<Object> out = new ArrayList<>();
            l.forEach(v -> out.add(copy(v)));
            return out;
        }
        if (value instanceof Double d && d == Math.rint(d) && Math.abs(d) < 1e15) return d.longValue();
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> maps(Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (value instanceof List<?> l) for (Object o : l) if (o instanceof Map) out.add((Map<String, Object>) o);
        return out;
    }

    static String str(Map<String, ?> map, String key) {
        Object v = map.get(key);
        return v == null || v instanceof Map || v instanceof List ? null : v.toString();
    }

    static long num(Map<String, ?> map, String key, long fallback) {
        Object v = map.get(key);
        if (v instanceof Number n) return n.longValue();
        try {
            return v == null ? fallback : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean bool(Map<String, ?> map, String key) {
        return Boolean.TRUE.equals(map.get(key)) || "true".equals(map.get(key));
    }
}
