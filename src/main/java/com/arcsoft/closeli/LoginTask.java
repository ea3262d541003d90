/*
 * Runs a cloud-then-P2P login on a separate thread and blocks until it finishes. It then maps the
 * two result codes to one LoginResult, and depending on logoutOnFailure it either logs out or
 * retries P2P in the background.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.cloud.LoginCloudResult;
import com.arcsoft.closeli.model.LoginResult;
import com.arcsoft.closeli.p2p.LoginP2pResult;
import com.arcsoft.closeli.p2p.P2pManager;

class LoginTask {
    private final boolean logoutOnFailure;

    final String account;

    final String password;

    /**
     * cloudResult and p2pResult are written by CloudLoginRunnable. p2pResult stays null when the
     * cloud code is not 0.
     */
    LoginCloudResult cloudResult;

    LoginP2pResult p2pResult;

    public LoginTask(String account, String password, boolean logoutOnFailure) {
        this.account = account;
        this.password = password;
        this.logoutOnFailure = logoutOnFailure;
    }

    public LoginResult login() {
        Thread cloudLoginThread = new Thread(new CloudLoginRunnable(this), "LoginCloudThread");

        synchronized (this) {
            // started while this holds the lock, so the runnable's notify cannot come before the wait
            cloudLoginThread.start();
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                // An interrupted wait restores the interrupt flag and returns null instead of a
                // result.
                return null;
            }
        }

        LoginResult loginResult = null;
        // The && skips p2pResult when cloud login failed, so the null p2pResult is never read on
        // that path.
        if (cloudResult.getCode() == 0 && p2pResult.getCode() == 0) {
            loginResult = p2pResult.toLoginResult();
        } else if (logoutOnFailure) {
            CloudManager.getInstance().logoutCloud();
            P2pManager.getInstance().logoutP2p();
            loginResult = cloudResult.getCode() != 0 ? cloudResult.toLoginResult() : p2pResult.toLoginResult();
        } else if (cloudResult.getCode() == 0) {
            P2pManager.getInstance().loginP2pBackground(cloudResult.getUnifiedId(), null, password);
            loginResult = cloudResult.toLoginResult();
        } else {
            CloudManager.getInstance().logoutCloud();
            P2pManager.getInstance().logoutP2p();
            loginResult = cloudResult.toLoginResult();
        }
        return loginResult;
    }
}
