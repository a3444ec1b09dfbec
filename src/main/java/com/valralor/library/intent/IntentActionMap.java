/*
 * Maps each Target constant's ordinal to a case number from 1 to 7, so a switch can branch on a
 * fixed int.
 */
package com.valralor.library.intent;

/**
 * Ordinal lookup table used when switching over {@link IntentHelper.Target}.
 */
public final class IntentActionMap {
    /**
     * The array has one slot per Target constant, and any slot not set below stays 0.
     */
    public static final int[] TARGET_SWITCH_MAP = new int[IntentHelper.Target.values().length];

    static {
        TARGET_SWITCH_MAP[IntentHelper.Target.PHONE_CALL.ordinal()] = 1;
        TARGET_SWITCH_MAP[IntentHelper.Target.APP_SETTING.ordinal()] = 2;
        TARGET_SWITCH_MAP[IntentHelper.Target.PDF_EXTERNAL.ordinal()] = 3;
        TARGET_SWITCH_MAP[IntentHelper.Target.BARCODE_SCANNER.ordinal()] = 4;
        TARGET_SWITCH_MAP[IntentHelper.Target.GOOGLE_MAP.ordinal()] = 5;
        TARGET_SWITCH_MAP[IntentHelper.Target.BROWSER.ordinal()] = 6;
        TARGET_SWITCH_MAP[IntentHelper.Target.EMAIL_CLIENT.ordinal()] = 7;
    }
}
