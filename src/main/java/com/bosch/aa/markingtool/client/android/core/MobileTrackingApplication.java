/*
 * Holds the app-wide data manager and environment configuration as static fields; the login screen
 * reads transfer credentials and the authorization endpoint through them.
 */
package com.bosch.aa.markingtool.client.android.core;

import android.app.Application;

import com.bosch.aa.markingtool.client.android.managers.DataManager;
import com.bosch.aa.markingtool.client.android.managers.EnvironmentConfiguration;

public class MobileTrackingApplication extends Application {

	public static final DataManager dataManager = DataManager.INSTANCE;
	public static final EnvironmentConfiguration environmentConfiguration = EnvironmentConfiguration.INSTANCE;
}
