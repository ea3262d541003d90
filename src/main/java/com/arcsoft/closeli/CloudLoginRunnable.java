/*
 * Logs in to the cloud for a LoginTask on a worker thread and, only if the cloud code is 0, logs
 * in to P2P with the returned unified id, storing both results in the task.
 */
package com.arcsoft.closeli;

import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.p2p.P2pManager;

class CloudLoginRunnable implements Runnable {
    final LoginTask owner;

    CloudLoginRunnable(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.cloudResult = CloudManager.getInstance().loginCloud(owner.account, null, owner.password);
        if (owner.cloudResult.getCode() == 0) {
            CloudManager.getInstance().getAccountInfo().parse(owner.cloudResult);
            owner.p2pResult = P2pManager.getInstance().loginP2p(null, owner.cloudResult.getUnifiedId(), null, owner.password);
        }
        // Notifies on every path, so login() wakes even after a failed cloud login.
        synchronized (owner) {
            owner.notifyAll();
        }
    }
}
