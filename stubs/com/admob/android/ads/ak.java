/*
 * Stand-in for the AdMob SDK's ad request settings class (com.admob.android.ads.ak): it keeps the
 * test device ids and does nothing else.
 */
package com.admob.android.ads;

public class ak {
	static String[] testDevices;

	public static void a(String[] devices) {
		testDevices = devices;
	}
}
