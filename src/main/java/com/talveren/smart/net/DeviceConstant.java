/*
 * Holds the device MAC and IMEI as process-wide public static strings, null until set directly or
 * through the setters.
 */
package com.talveren.smart.net;

public class DeviceConstant {

	public static String dMAC;
	public static String dIMEI;

	public static String getdMAC() {
		return dMAC;
	}

	public static void setdMAC(String dmac) {
		dMAC = dmac;
	}

	public static String getdIMEI() {
		return dIMEI;
	}

	public static void setdIMEI(String dimei) {
		dIMEI = dimei;
	}
}
