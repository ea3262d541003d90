/*
 * Manages the Google Cloud Messaging registration token and checks that the device and app can
 * receive such messages. getRegistrationId returns the token kept in preferences. It fetches and
 * stores a new one when none is saved, the app version code has changed or the stored expiry has
 * passed. storeRegistrationId writes token, version and expiry together so the next call can
 * compare them. checkPlayServices, checkManifest and checkGoogleAccount throw on failure instead
 * of returning a flag, which GcmCheckUtils relies on. registrationChanged tells
 * RegisterNotificationServiceTask whether the token must be sent to the server again.
 */
package com.arcsoft.closeli.upns;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.utils.CloseliUtils;
import com.arcsoft.closeli.utils.PreferenceUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class GcmManager {

    // One week
    public static final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;
    /**
     * This is created on the first new registration and reused afterwards.
     */
    static GoogleCloudMessaging gcm; // Google Cloud Messaging
    /**
     * This is set to true after a successful new registration and is not reset anywhere in the
     * shown code, so it stays true for the rest of the process.
     */
    private static boolean registrationChanged = false;

    public static boolean isRegistrationChanged() {
        Log.d("GCMMANAGER", "RegistrationChanged" + registrationChanged);
        return registrationChanged;
    }

    /**
     * Returns an empty string when a new registration fails, because registerNewId swallows the
     * error; callers treat an empty token as failure.
     */
    public static String getRegistrationId(final Context context,
            final String senderId) {
        String registrationId = null;
        final PreferenceUtils prefs = getPreferences(context);
        registrationId = prefs.getString("registration_id", "");
        // Through the empty-string default, a stored empty value is handled the same as no value.
        if (TextUtils.isEmpty(registrationId)) {
            Log.d("GCMMANAGER", "Registration not found in local.");
            registrationId = registerNewId(context, senderId);
        }
        else {
            // A missing version defaults to Integer.MIN_VALUE, which matches neither a real
            // version code nor the -1 that getAppVersion returns on error, so such a token is
            // renewed.
            final int registeredVersion = prefs.getInt("appVersion",
                    Integer.MIN_VALUE);
            final int currentVersion = getAppVersion(context);
            // Either condition forces a new registration. For example, after an app update from
            // version 12 to 13 the saved token is replaced even if it has not expired.
            if (registeredVersion != currentVersion || isRegistrationExpired(context)) {
                Log.d("GCMMANAGER", "App version changed or registration expired.");
                registrationId = registerNewId(context, senderId);
            }
        }
        return registrationId;
    }

    /**
     * Requires API level 8 or higher and an installed com.google.android.gms package; either
     * failure throws UnsupportedOperationException.
     */
    public static void checkPlayServices(final Context context) {
        final int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= 8) {
            final PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo("com.google.android.gms", 0);
            }
            catch (final PackageManager.NameNotFoundException e) {
                throw new UnsupportedOperationException(e);
            }
        }
        else {
            throw new UnsupportedOperationException(
                    "Device must be at least API Level 8 (instead of "
                            + currentAPIVersion + ")");
        }
    }

    /**
     * Resolves this app's own broadcast receivers for the action. It throws IllegalStateException
     * if there are none or if any of them is missing from the allowed set.
     */
    private static void verifyReceivers(final Context context,
            final Set<String> receiversAllowed, final String action) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = context.getPackageName();
        final Intent intent = new Intent(action);
        intent.setPackage(packageName);
        final List<ResolveInfo> receiverInfos = pm.queryBroadcastReceivers(
                intent, PackageManager.GET_INTENT_FILTERS);

        if (receiverInfos.isEmpty()) {
            throw new IllegalStateException("No receivers for action " + action);
        }
        Log.d("GCMMANAGER", "Found " + receiverInfos.size()
                + " receivers for action " + action);
        for (final ResolveInfo receiverInfo : receiverInfos) {
            final String name = receiverInfo.activityInfo.name;
            // A single receiver that is not in the allowed set fails the whole check.
            if (!receiversAllowed.contains(name)) {
                throw new IllegalStateException("Receiver " + name
                        + " is not set with permission "
                        + "com.google.android.c2dm.permission.SEND");
            }
        }
    }

    /**
     * Any exception, including a failed register call, is logged and yields an empty string. The
     * stored token and registrationChanged change only after register returns.
     */
    private static String registerNewId(final Context context,
            final String senderId) {
        Log.d("GCMMANAGER", "register new id start");

        String registrationId = "";
        try {
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            registrationId = gcm.register(senderId);
            storeRegistrationId(context, registrationId);
            registrationChanged = true;
            Log.d("GCMMANAGER", "new registration id: " + registrationId);
        }
        catch (final Exception e) {
            Log.d("GCMMANAGER", "RegisterNewId occur unexpectd error: " + e);
        }

        return registrationId;
    }

    /**
     * Checks the manifest in three steps, each throwing IllegalStateException. First, the
     * package-specific C2D_MESSAGE permission must exist. Second, at least one receiver must be
     * guarded by com.google.android.c2dm.permission.SEND. Third, every receiver for the RECEIVE
     * action must be among those guarded receivers.
     */
    public static void checkManifest(final Context context) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = context.getPackageName();
        final String permissionName = packageName + ".permission.C2D_MESSAGE";
        // Verifies that the C2D_MESSAGE permission is defined.
        try {
            pm.getPermissionInfo(permissionName,
                    PackageManager.GET_PERMISSIONS);
        }
        catch (final PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }

        final PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_RECEIVERS);
        }
        catch (final PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        final ActivityInfo[] receivers = packageInfo.receivers;
        if (receivers == null || receivers.length == 0) {
            throw new IllegalStateException("No receiver for package "
                    + packageName);
        }
        Log.d("GCMMANAGER", "number of receivers for " + packageName + ": "
                + receivers.length);
        // These are the names of receivers whose declared permission is the SEND permission;
        // verifyReceivers checks the resolved receivers against these names.
        final Set<String> allowedReceivers = new HashSet<String>();
        for (final ActivityInfo receiver : receivers) {
            if ("com.google.android.c2dm.permission.SEND".equals(receiver.permission)) {
                allowedReceivers.add(receiver.name);
            }
        }
        if (allowedReceivers.isEmpty()) {
            throw new IllegalStateException(
                    "No receiver allowed to receive com.google.android.c2dm.permission.SEND");
        }
        verifyReceivers(context, allowedReceivers,
                "com.google.android.c2dm.intent.RECEIVE");
    }

    /**
     * A missing Google account fails the check only when CloseliUtils.getSystemVersion() is below
     * 15; otherwise the method does nothing.
     */
    public static void checkGoogleAccount(final Context context) {
        if ((CloseliUtils.getSystemVersion() < 15)) {
            final AccountManager accountManager = AccountManager.get(context);
            final Account[] accounts = accountManager.getAccountsByType("com.google");
            if ((accounts == null) || accounts.length <= 0) {
                throw new IllegalStateException("No Google account");
            }
            for (final Account account : accounts) {
                Log.d("GCMMANAGER", "account: " + account.name);
            }
        }
    }

    private static void storeRegistrationId(final Context context,
            final String regId) {
        final PreferenceUtils prefs = getPreferences(context);
        final int appVersion = getAppVersion(context);
        Log.d("GCMMANAGER", "Saving regId on app version " + appVersion);
        prefs.putString("registration_id", regId);
        prefs.putInt("appVersion", appVersion);
        // The expiry is now plus 604,800,000 ms (1000 * 3600 * 24 * 7), which is seven days;
        // isRegistrationExpired compares against this stored value.
        final long expirationTime = System.currentTimeMillis()
                + REGISTRATION_EXPIRY_TIME_MS;

        Log.d("GCMMANAGER", "Setting registration expiry time to "
                + new Timestamp(expirationTime));
        prefs.putLong("onServerExpirationTimeMs",
                expirationTime);
    }

    /**
     * Ignores the context and returns the shared PreferenceUtils instance.
     */
    private static PreferenceUtils getPreferences(final Context context) {
        return PreferenceUtils.getInstance();
    }

    /**
     * Returns -1 when the package cannot be found.
     */
    private static int getAppVersion(final Context context) {
        int version = -1;
        try {
            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionCode;
        }
        catch (final PackageManager.NameNotFoundException e) {
            Log.info("GCMMANAGER", e, "getAppVersion error");
        }
        return version;
    }

    /**
     * A missing expiry defaults to -1, so any current time counts as expired and forces a new
     * token.
     */
    private static boolean isRegistrationExpired(final Context context) {
        final PreferenceUtils prefs = getPreferences(context);
        final long expirationTime = prefs.getLong(
                "onServerExpirationTimeMs", -1L);
        return System.currentTimeMillis() > expirationTime;
    }

}
