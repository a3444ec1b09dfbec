// Stand-in for the Fabric SDK (io.fabric.sdk.android), which no registry serves: not the real
// library. It keeps the kits the app starts with and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Fabric {
    private static Fabric singleton;

    private final Context context;
    private final List<Object> kits;

    private Fabric(Context context, List<Object> kits) {
        this.context = context;
        this.kits = kits;
    }

    /** Starts Fabric once, with the given kits; later calls return the first instance. */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            // Kits are only stored, never initialized, unlike the real Fabric, which starts each
            // kit here.
            singleton = new Fabric(context.getApplicationContext(), Arrays.asList(kits));
        }
        return singleton;
    }
}
