/*
 * A plain mutable holder for DHCP lease details, with the addresses and mask as strings and the
 * lease duration as an int; toString prints every field.
 */
package com.iflytek.utils;

/**
 *  DHCP Info
 */
public final class DhcpInfo {
	/** 本机ipaddress **/
	public String ipAddress;
	/* 网关 */
	public String gateway;
	/* 子网掩码 */
	public String netmask;
	/* dns */
	public String dns1;
	public String dns2;
	public String serverAddress;
	public int leaseDuration;

	@Override
	public String toString() {
		return "DHCPInfo [ipAddress=" + ipAddress + ", gateway=" + gateway + ", netmask=" + netmask + ", dns1=" + dns1
			+ ", dns2=" + dns2 + ", serverAddress=" + serverAddress + ", leaseDuration=" + leaseDuration + "]";
	}
}
