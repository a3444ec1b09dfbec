package com.talnevia.fashion.common;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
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
		RxJavaPlugins.setErrorHandler(ErrorHandler.INSTANCE);
		Fabric.with(this, new Crashlytics());
		EventLogger.setFirebaseAnalytics(FirebaseAnalytics.getInstance(this));
		EventLogger.Initializer.getPinpointManager(this);
	}
}
