// Stand-in for Google Mobile Ads, which is not rebuilt: the stand-in never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
