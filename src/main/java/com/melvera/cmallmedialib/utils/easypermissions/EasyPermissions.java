/*
 * Checks runtime permissions and asks the system for them. Once the activity receives the system's
 * answer and passes it here, the results are split into granted and denied lists and delivered to
 * each receiver that implements PermissionCallbacks.
 */
package com.melvera.cmallmedialib.utils.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions: asks for them, and sorts the answer into granted and denied for each receiver. */
public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... perms) {
        // An empty set of permissions counts as granted; the first missing permission ends the
        // loop with false.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions; the rationale is what the caller shows beside the request. */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // Entries pair by index, so grantResults needs at least as many entries as permissions.
        // E.g. [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] gives granted [CAMERA] and denied
        // [RECORD_AUDIO].
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Receivers that don't implement the interface are skipped; each of the others gets the
        // same two list objects, granted first.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                // An empty side is not reported, so a receiver may get only one of the two calls.
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
