/*
 * Lets a thread run a RemoteConnectTask by calling its process method.
 */
package com.arcsoft.closeli.p2p;

class RemoteConnectRunnable implements Runnable {
	
	final RemoteConnectTask task;

	RemoteConnectRunnable(RemoteConnectTask aTask) {
		this.task = aTask;
	}
	
	@Override
	public void run() {
		task.process();		
	}

}
