/*
 * Turns a target plus a phone number or a Uri into an Intent and starts it from an activity or a
 * fragment. Setters only store their value and return the builder. build runs at start time, so
 * the latest setter values win.
 */
package com.valralor.library.intent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Builds the intent for a target and starts it: PHONE_CALL opens the dialer on the number given
 * by setData, the other targets view the Uri given by setUri.
 */
public final class IntentBuilder {
    private final Activity activity;
    private final IntentHelper.Target target;
    private String data;
    private Uri uri;

    public IntentBuilder(Activity activity, IntentHelper.Target target) {
        this.activity = activity;
        this.target = target;
    }

    public IntentBuilder setData(String data) {
        this.data = data;
        return this;
    }

    public IntentBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public void start() {
        activity.startActivity(build());
    }

    public void startFrom(Fragment fragment) {
        fragment.startActivity(build());
    }

    private Intent build() {
        // The target's ordinal indexes IntentActionMap.TARGET_SWITCH_MAP; only case 1 builds a
        // dial Intent, so data "123" gives tel:123, and every other value falls to ACTION_VIEW of
        // uri.
        switch (IntentActionMap.TARGET_SWITCH_MAP[target.ordinal()]) {
            case 1:
                return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data));
            default:
                return new Intent(Intent.ACTION_VIEW, uri);
        }
    }
}
