/*
 * Stand-in for ShareSDK (social sharing and sign-in, which no registry serves): what an
 * authorisation, a user query or a share ends with.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}
