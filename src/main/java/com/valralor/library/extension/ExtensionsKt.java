package com.valralor.library.extension;

import androidx.core.text.HtmlCompat;

public final class ExtensionsKt {
    /**
     * Static entry point; all unescaping rules, including null handling, belong to StringEscaper.
     */
    public static final String unescape(String text) {
        return StringEscaper.unescape(text);
    }

    /**
     * Renders CMS HTML as styled text.
     */
    public static final CharSequence fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * CMS formatted text (HTML) for display; null stays null.
     */
    public static final CharSequence formatText(String text) {
        return text != null ? fromHtml(text) : null;
    }
}
