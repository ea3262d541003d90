/*
 * Holds a ServerSocket guarded by lock. close shuts it under that lock, only logs an IOException,
 * and always nulls the field, so later calls do nothing.
 */
package com.iflytek.player.server;

import java.io.IOException;
import java.net.ServerSocket;

/** Socket 服务 */
public final class SocketServer {
	private Object		lock	= new Object();

	private ServerSocket	socket;

	/** 关闭当前Server,回收资源 */
	public final void close() {
		synchronized (lock) {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					socket = null;
				}

			}
		}
	}
}
