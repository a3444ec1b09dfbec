package com.valralor.library.extension;

public final class ExtensionsKt {
    /**
     * Static entry point; all unescaping rules, including null handling, belong to StringEscaper.
     */
    public static final String unescape(String text) {
        return StringEscaper.unescape(text);
    }
}
