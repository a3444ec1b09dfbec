/*
 * A static entry point that forwards the given arguments to VoucherFragment.newInstance and
 * returns the result typed as CommonFragment.
 */
package com.talnevia.fashion.fragment;

import android.os.Bundle;

import com.talnevia.fashion.common.CommonFragment;

/**
 * Opens VoucherFragment for Kotlin callers: that class carries Kotlin metadata, so the Kotlin
 * compiler does not read it from its Java source.
 */
public final class VoucherScreen {
    private VoucherScreen() {
    }

    public static CommonFragment newInstance(Bundle args) {
        return VoucherFragment.newInstance(args);
    }
}
