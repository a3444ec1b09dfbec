// Stand-in for the Crashlytics kit (com.crashlytics.android), which no registry serves: not the
// real library. It reports no crashes; the app only hands it to Fabric.with.
package com.crashlytics.android;

/**
 * Empty here, unlike the real Crashlytics kit, which extends Fabric's Kit and offers logging
 * calls.
 */
public class Crashlytics {
}
