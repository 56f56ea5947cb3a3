// Stand-in for the ad service's listener (not served by any registry): no ad is ever served, so
// nothing calls it.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
