/*
 * Static view helpers: visibility switches and amount formatting through FormatUtil.
 */
package com.valralor.library.util;

import android.view.View;

public final class ViewHelper {
    public static final ViewHelper instance = new ViewHelper();

    private ViewHelper() {
    }

    public static void showView(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view.setVisibility(View.GONE);
    }

    public static String formatAmount(Integer amount) {
        // The Integer is unboxed for formatNumber, so it must not be null; PointsFormatter.format
        // accepts null.
        return FormatUtil.INSTANCE.formatNumber(amount);
    }
}
