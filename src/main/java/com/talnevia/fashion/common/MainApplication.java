/*
 * Sets up process-wide services once, when the app starts. Firebase and Facebook come first, then
 * the RxJava error handler, then Crashlytics through Fabric, and last the analytics logger, which
 * is given the Firebase Analytics instance.
 */
package com.talnevia.fashion.common;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talnevia.fashion.analytics.EventLogger;

import io.fabric.sdk.android.Fabric;
import io.reactivex.plugins.RxJavaPlugins;

public final class MainApplication extends MultiDexApplication
{
	@Override
	public final void onCreate()
	{
		super.onCreate();
		// Firebase's init provider starts it first on a device; a host that runs no providers needs this (a no-op otherwise)
		FirebaseApp.initializeApp(this);
		// and Facebook's, from the com.facebook.sdk.ApplicationId meta-data
		FacebookSdk.sdkInitialize(this);
		// Installed before the later SDK setup, so from here on any Rx error that no subscriber
		// can take reaches ErrorHandler.
		RxJavaPlugins.setErrorHandler(ErrorHandler.INSTANCE);
		Fabric.with(this, new Crashlytics());
		EventLogger.setFirebaseAnalytics(FirebaseAnalytics.getInstance(this));
		EventLogger.Initializer.getPinpointManager(this);
	}
}
