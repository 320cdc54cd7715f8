/*
 * Builds web service endpoint URLs for a named profile. The profile is read lazily from the string
 * resource webservice_profile, defaulting to production, on the first call that needs it, unless
 * switchToProfile or a QR code set one first. For ordinary profiles each setting comes from a
 * string resource named profile_<profile>_<key>. The from_qr_code profile instead reads an
 * in-memory map filled by decodeAndSetConfigFromQRCode. Static helpers report debug flags, app
 * version and build time.
 */
package com.bosch.aa.markingtool.client.android.managers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.bosch.aa.markingtool.client.android.util.GUIHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Configuration holder class.
 * This is the only place where it's known which profile is used.
 * When the app should connect to different environment, simply change current
 * profile to one of the pre-defined ones.
 */
public enum EnvironmentConfiguration {
	// Implemented as singleton
	INSTANCE;

	private String profile = null;
	private Map<String, String> customConfig = new HashMap<String, String>();

	private void initWithContext(Context ctx) {
		// Fills the profile only when none is set, so a profile chosen by switchToProfile or a QR
		// code survives later calls.
		if (profile == null) {
			profile = getDefaultProfile(ctx);
		}
	}

	/*
	 * Public API
	 */

	public String getAuthorizationEndpoint(Context ctx) {
		initWithContext(ctx);
		return getEndpoint(ctx, "login");
	}

	public String getSearchByRepairIdEndpoint(Context ctx) {
		initWithContext(ctx);
		return getEndpoint(ctx, "find_br");
	}

	public String getSearchByCriteriaEndpoint(Context ctx) {
		initWithContext(ctx);
		return getEndpoint(ctx, "find_cr");
	}

	public String getDetailsEndpoint(Context ctx) {
		initWithContext(ctx);
		return getEndpoint(ctx, "details");
	}

	public void switchToProfile(String profile) {
		this.profile = profile;
	}

	public String getCurrentProfile(Context ctx) {
		initWithContext(ctx);
		return profile;
	}

	// QR Code configuration
	public String decodeAndSetConfigFromQRCode(Context ctx, String[] config) {
		initWithContext(ctx);

		// Drops settings from an earlier scan so that no stale key carries into the new
		// configuration.
		customConfig.clear();

		// config[2] holds host and port joined by a colon, and the value must contain one.
		// Splitting at the last colon keeps any earlier colons in the host, so abc:8080 gives host
		// abc and port 8080.
		int sepPos = config[2].lastIndexOf(":");
		customConfig.put("host", config[2].substring(0, sepPos));
		customConfig.put("port", config[2].substring(sepPos + 1));

		// config[3] is the base path of the login service and config[4] that of the component
		// services; each endpoint appends a fixed operation name.
		customConfig.put("service_login_endpoint", config[3] + "/ValidateUser");
		customConfig.put("service_find_br_endpoint", config[4] + "/FindComponentByRepairId");
		customConfig.put("service_find_cr_endpoint", config[4] + "/FindComponentByCriteria");
		customConfig.put("service_details_endpoint", config[4] + "/LoadRepairFile");
		
		
		switchToProfile("from_qr_code");
		
		GUIHelper.showAlertMessage(ctx, "Client is now configured to connect with:\n\n"+config[2],
				"Configuration from QRCode");
		
		return profile;
	}


	private String getEndpoint(Context ctx, String service) {

		String host = readConf(ctx, "host", "badhost");
		String port = readConf(ctx, "port", "9999");
		// Missing settings fall back to defaults, so with nothing configured the result is
		// badhost:9999/BAD.
		String path = readConf(ctx, "service_" + service + "_endpoint", "BAD");


		return host+":"+port+"/"+path;
	}

	private String readConf(Context ctx, String key, String defVal) {
		initWithContext(ctx);
		
		// A QR profile never consults resources, and keys absent from its map return the default.
		// Other profiles look up names such as profile_production_host.
		if (profile.equals("from_qr_code")) {
			if (customConfig.containsKey(key)) {
				return customConfig.get(key);
			}			
			return defVal;
		}
		else {
			return getResourceStringByName(ctx, "profile_" + profile + "_" + key, defVal);
		}
	}

	public static String getDebugConf(Context ctx, String key, String defVal) {
		return getResourceStringByName(ctx, "debug_" + key, defVal);
	}

	public static String getDefaultProfile(Context ctx) {
		return getResourceStringByName(ctx, "webservice_profile", "production");
	}

	private static String getResourceStringByName(Context ctx, String varName, String defaultValue) {
		// getIdentifier returns 0 when no string resource of that name exists, which selects the
		// default.
		int varId = ctx.getResources().getIdentifier(varName, "string", ctx.getPackageName());
		return (varId != 0
				? ctx.getResources().getString(varId)
				: defaultValue );
	}

	/**
	 * Reads the build time from the timestamp of classes.dex inside the APK.
	 */
	public static String getAppBuildTime(Context ctx) {
		ZipFile apk = null;
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
			apk = new ZipFile(ai.sourceDir);
			// The timestamp of the classes.dex entry in the installed APK serves as the build
			// time. Any failure, including a missing entry, is logged and yields ???.
			ZipEntry entry = apk.getEntry("classes.dex");
			return SimpleDateFormat.getInstance().format(new Date(entry.getTime()));
		}
		catch (Exception e) {
			Log.w("BOSCH-MTT", "Cannot determine app buildtime from raw DEX file", e);
		}
		finally {
			// Closes the archive on both the success and the failure path.
			if (apk != null) {
				try { apk.close(); }
				catch (IOException ioe) { Log.w("BOSCH-MTT", "Cannot close APK while reading app buildtime from raw DEX file", ioe); }
			}
		}

		return "???";
	}

	public static String getAppVersion(Context ctx) {
		try {
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			// Combines name and code; for example, version name 1.2 with code 5 gives 1.2 (5).
			return pinfo.versionName+" ("+pinfo.versionCode+")";
		}
		catch (Exception e) {
			Log.w("BOSCH-MTT", "Cannot determine app version", e);
		}
		return "???";
	}

	public static String getAppHumanReadableVersion(Context ctx) {
		try {
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return pinfo.versionName;
		}
		catch (Exception e) {
			Log.w("BOSCH-MTT", "Cannot determine app human-readable version", e);
		}
		return "?.?";
	}

	public boolean isDebugFormPrepopulateEnabled(Context ctx) {
		initWithContext(ctx);
		// Debug flags are string resources named debug_<key>, and only the text true, in any
		// letter case, enables one.
		return getDebugConf(ctx, "prepopulate_forms", "false").equalsIgnoreCase("true");
	}

	public boolean isQrConfigEnabled(Context ctx) {
		return getDebugConf(ctx, "qr_config", "false").equalsIgnoreCase("true");
	}
}
