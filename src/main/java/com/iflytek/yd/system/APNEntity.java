package com.iflytek.yd.system;

/**
 * An access point of the mobile network: its proxy and login.
 */
public class APNEntity {
	private String proxy;
	/**
	 * The port is kept as the text the APN table gives, and may be null.
	 */
	private String port;
	private String user;
	private String password;

	public APNEntity(String proxy, String port, String user, String password) {
		this.proxy = proxy;
		this.port = port;
		this.user = user;
		this.password = password;
	}

	public String getProxy() {
		return proxy;
	}

	public String getPort() {
		return port;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
