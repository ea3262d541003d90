/*
 * Requests runtime permissions and merges concurrent requests for the same missing permissions
 * into one system request. requestPermissions drops the permissions already granted, hashes the
 * rest into a key, and keeps a set of callbacks per key. Only the first caller for a key calls
 * activity.requestPermissions with request code 215; later callers just join that set. The host
 * must forward its onRequestPermissionsResult here, where the key is rebuilt from the returned
 * permissions, every waiting callback is told whether all of them were granted, and the key is
 * dropped. When no dialog is needed, the callback runs synchronously inside requestPermissions.
 */
package com.iflytek.permissionrequest;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.utils.Md5Utils;
import com.iflytek.utils.function.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 运行时权限请求，相同权限组合的请求共用一次系统请求
 */
public final class PermissionRequester {
    /**
     * Maps the MD5 key of an ordered permission list to the callbacks waiting on that request. The
     * sets are CopyOnWriteArraySet, so one callback instance added twice is notified once.
     */
    private Map<String, Set<Consumer<Boolean>>> callbacks = new ConcurrentHashMap<>();

    /**
     * Concatenates the names in array order before hashing, so the same permissions in a different
     * order give a different key. Returns null for a null or empty array.
     */
    private static String buildKey(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (String permission : permissions) {
            builder.append(permission);
        }
        return Md5Utils.stringMd5(builder.toString());
    }

    private static void notifyResult(Consumer<Boolean> callback, boolean granted) {
        if (callback != null) {
            callback.accept(granted);
        }
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        // Results with any other request code belong to other requests and are ignored.
        if (215 != requestCode) {
            return;
        }

        if (permissions == null || grantResults == null) {
            return;
        }

        final String key = buildKey(permissions);
        if (TextUtils.isEmpty(key)) {
            // An interrupted request comes back with empty arrays and cannot be matched to a key,
            // so every pending request is reported as not granted and removed.
            for (String pendingKey : new ArrayList<>(callbacks.keySet())) {
                Set<Consumer<Boolean>> pending = callbacks.remove(pendingKey);
                if (pending != null) {
                    for (Consumer<Boolean> cb : pending) {
                        notifyResult(cb, false);
                    }
                }
            }
            return;
        }
        Set<Consumer<Boolean>> set = callbacks.get(key);

        if (set != null && !set.isEmpty()) {
            // Example: for permissions [A, B] with results [GRANTED, DENIED], sum is 1, which
            // differs from permissions.length 2, so every callback gets false. Shorter
            // grantResults can never reach the full count.
            final int length = Math.min(permissions.length, grantResults.length);
            int sum = 0;
            for (int i = 0; i < length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    sum++;
                }
            }

            for (Consumer<Boolean> cb : set) {
                notifyResult(cb, sum == permissions.length);
            }
        }

        // The key is removed even when no callbacks were waiting, so a later request for the same
        // permissions issues a new system request.
        callbacks.remove(key);
    }

    public final void requestPermissions(Activity activity,
                                         Consumer<Boolean> callback,
                                         String... permissions) {
        // Without an activity nothing can be requested, so the caller is told the permission was
        // not granted.
        if (activity == null) {
            notifyResult(callback, false);
            return;
        }

        // 如果传空无意义，均为通过
        if (permissions == null || permissions.length == 0) {
            notifyResult(callback, true);
            return;
        }

        // 6.0以下默认都已授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyResult(callback, true);
            return;
        }

        // 6.0以上，检测权限是否有效
        List<String> newPermission = new ArrayList<>(permissions.length);
        // Keeps the caller's order; the key, and the match in onRequestPermissionsResult, depend
        // on it.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                newPermission.add(permission);
            }
        }

        if (newPermission.isEmpty()) {
            notifyResult(callback, true);
            return;
        }

        final String[] finalPermissions = newPermission.toArray(new String[newPermission.size()]);
        final String key = buildKey(finalPermissions);
        // A key already present means a system request for exactly these permissions is in flight
        // and its result is still to come.
        final boolean oldRequested = !TextUtils.isEmpty(key) && callbacks.containsKey(key);

        if (!oldRequested) {
            // If the key is empty the request is still sent, but the callback is not stored and
            // will not be notified.
            if (!TextUtils.isEmpty(key)) {
                Set<Consumer<Boolean>> set = new CopyOnWriteArraySet<>();
                set.add(callback);
                callbacks.put(key, set);
            }
            activity.requestPermissions(finalPermissions, 215);
        } else {
            if (!TextUtils.isEmpty(key) && callbacks.containsKey(key)) {
                callbacks.get(key).add(callback);
            }
        }
    }
}
