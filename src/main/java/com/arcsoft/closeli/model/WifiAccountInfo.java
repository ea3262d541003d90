/*
 * Value holder for one Wi-Fi network, either as a scan result with signal strength and a
 * connection flag, or as credentials to join with a password. Each constructor leaves the other
 * form's fields at their defaults.
 */
package com.arcsoft.closeli.model;

public class WifiAccountInfo {
	private String bssid;
	private int connected;
	private String encryption;
	private String password;
	private int signal;
	private String ssid;

	/**
	 * Scan-result form; password stays null.
	 */
	public WifiAccountInfo(String bssid, String ssid, int signal,
			String encryption, int connected) {
		this.bssid = bssid;
		this.ssid = ssid;
		this.signal = signal;
		this.encryption = encryption;
		this.connected = connected;
	}

	/**
	 * Credentials form; signal and connected stay 0.
	 */
	public WifiAccountInfo(String bssid, String ssid, String encryption,
			String password) {
		this.bssid = bssid;
		this.ssid = ssid;
		this.encryption = encryption;
		this.password = password;
	}

	public String getBssid() {
		return bssid;
	}

	public int getConnected() {
		return connected;
	}

	public String getEncryption() {
		return encryption;
	}

	public String getPassword() {
		return password;
	}

	public int getSignal() {
		return signal;
	}

	public String getSsid() {
		return ssid;
	}

	/**
	 * The password is always printed as asterisks, whether or not it is set, so its value never
	 * appears in this text.
	 */
	@Override
	public String toString() {
		String encryptionStr = String.format("encryption: %s, ", encryption);
		String connectedStr = String.format("connected: %d", Integer.valueOf(connected));
		
		return "[" + String.format("bssid: %s, ", bssid)
				+ String.format("ssid: %s, ", ssid) + encryptionStr
				+ String.format("password: %s, ", "******")
				+ String.format("signal: %d, ", Integer.valueOf(signal))
				+ connectedStr + "]";
	}
}
