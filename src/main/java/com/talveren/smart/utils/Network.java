/*
 * Declares getNetworkInfo, a static method whose body does nothing.
 */
package com.talveren.smart.utils;

public class Network {
	
	public static void getNetworkInfo() {
	}
	
}
