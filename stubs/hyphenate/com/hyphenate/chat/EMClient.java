/* Stand-in for the Hyphenate (Easemob) chat SDK, which is not served: a local chat service that keeps the conversations it is sent. */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

/** The client: init, login and logout run locally; there is no server to reach. */
public class EMClient {
    private static EMClient instance;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private Context context;
    private EMOptions options;
    private boolean debugMode;
    private String currentUser;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Logs in without a server: it fails only when the client was never initialised or the name is empty. */
    public void login(String userName, String password, EMCallBack callBack) {
        if (options == null) {
            callBack.onError(1, "SDK not initialized");
        } else if (userName == null || userName.length() == 0) {
            callBack.onError(101, "invalid user name");
        } else {
            currentUser = userName;
            callBack.onSuccess();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        currentUser = null;
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public Context getContext() {
        return context;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
