/*
 * Holds the targets an IntentBuilder can start.
 */
package com.valralor.library.intent;

public final class IntentHelper {
    /**
     * What an IntentBuilder starts.
     */
    public enum Target {
        /**
         * IntentBuilder looks targets up by ordinal, so reordering or inserting constants changes
         * which intent each one builds.
         */
        PHONE_CALL,
        APP_SETTING,
        PDF_EXTERNAL,
        BARCODE_SCANNER,
        GOOGLE_MAP,
        BROWSER,
        EMAIL_CLIENT
    }
}
