/*
 * Stand-in for the AdMob SDK's ad listener base class (com.admob.android.ads.bs). The stand-in
 * delivers no ads, so it has no callbacks.
 */
package com.admob.android.ads;

public class bs {
}
