/*
 * Android helpers grouped in one class. Instance methods show a toast naming the screen density
 * bucket, show a long toast, and attach a section targeting key before loading a publisher ad.
 * Static methods report whether mobile or Wi-Fi is connected and read the theme's actionBarSize in
 * pixels. No method keeps state between calls.
 */
package com.pellalia.fresz.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.pellalia.fresz.R;
import com.pellalia.fresz.helpers.LogHelper;

public class Util {

    private static final String LOG_TAG = Util.class.getSimpleName();

    /**
     * Shows a short toast such as "HDPI" for a known density bucket. Other densities show nothing.
     * Any exception while reading metrics or showing the toast is swallowed.
     */
    public void getScreenSize(Context context) {

        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int density = displayMetrics.densityDpi;

            switch (density) {

                case DisplayMetrics.DENSITY_LOW:
                    Toast.makeText(context, "LDPI", Toast.LENGTH_SHORT).show();
                    break;

                case DisplayMetrics.DENSITY_MEDIUM:
                    Toast.makeText(context, "MDPI", Toast.LENGTH_SHORT).show();
                    break;

                case DisplayMetrics.DENSITY_HIGH:
                    Toast.makeText(context, "HDPI", Toast.LENGTH_SHORT).show();
                    break;

                case DisplayMetrics.DENSITY_XHIGH:
                    Toast.makeText(context, "XHDPI", Toast.LENGTH_SHORT).show();
                    break;

                case DisplayMetrics.DENSITY_XXHIGH:
                    Toast.makeText(context, "XXHDPI", Toast.LENGTH_SHORT).show();
                    break;
                // After the XXXHDPI toast, control falls into the empty default, which ends the
                // switch just as a break would.
                case DisplayMetrics.DENSITY_XXXHIGH:
                    Toast.makeText(context, "XXXHDPI", Toast.LENGTH_SHORT).show();

                default:
            }
        }catch (Exception ex){

        }

    }

    /**
     * The context is logged before the toast is made, to help trace which context shows it.
     */
    public void showToast(Context context, String string){
        LogHelper.d(LOG_TAG, " showToast context " + context);
        Toast toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Mutates the caller's builder by adding the targeting pair mthai_section=news before building
     * the request. Because of this, a reused builder keeps the pair for later requests.
     */
    public void setAd(PublisherAdView publisherAdView, PublisherAdRequest.Builder adRequest) {
        adRequest.addCustomTargeting("mthai_section", "news");
        publisherAdView.loadAd(adRequest.build());
        // The listener is attached after loadAd is called. Both overrides only call the
        // superclass, so they add no behaviour of their own.
        publisherAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    /**
     * True only when the mobile or Wi-Fi network reports CONNECTED; other
     * transports count as offline.
     */
    public static boolean isInternetconnected(Context context) {
        // getSystemService can return null, and that case is treated as offline.
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            // getNetworkInfo returns null for network types the device doesn't have
            NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // For example, mobile CONNECTING with Wi-Fi CONNECTED gives true, and both
            // DISCONNECTED gives false.
            return (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                    || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);
        }
        else
            return false;
    }

    /**
     * Returns the theme's actionBarSize in pixels, cut to an int, or 0 when the theme does not
     * define it.
     */
    public static int getToolbarHeight(Context ctx) {
        int[] abSzAttr;
        TypedArray a;
        int toolbarHeight;
        abSzAttr = new int[] { R.attr.actionBarSize };
        a = ctx.getTheme().obtainStyledAttributes(abSzAttr);
        // getDimension converts to pixels. For example, 56dp on a density-3.0 screen gives 168.0f,
        // which becomes 168.
        toolbarHeight = (int) a.getDimension(0, 0.0f);
        // The TypedArray must be recycled only after the value is read, since it goes back to a
        // shared pool.
        a.recycle();
        return toolbarHeight;
    }
}
