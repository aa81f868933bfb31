/*
 * Stand-in for the AdMob SDK interface (com.admob.android.ads.cn) that the activity implements.
 * It has no members.
 */
package com.admob.android.ads;

public interface cn {
}
