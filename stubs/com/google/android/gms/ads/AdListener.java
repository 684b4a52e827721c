/*
 * Stand-in for Google Mobile Ads, which no registry here serves: the events an ad view reports.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
