/*
 * Converts backslash escapes in a single pass, copying every other character unchanged.
 */
package com.valralor.library.extension;

/**
 * Undoes backslash escapes in CMS text: \n, \t and \r become their characters, any other escaped
 * character (\", \', \\, \/) stands for itself. Null becomes "".
 */
final class StringEscaper {
    private StringEscaper() {
    }

    static String unescape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A backslash as the last character is copied as is; otherwise it is dropped and the
            // next character is used in its place, so backslash-n in "a\nb" yields a, newline, b.
            if (c == '\\' && i + 1 < text.length()) {
                c = text.charAt(++i);
                c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
            }
            out.append(c);
        }
        return out.toString();
    }
}
