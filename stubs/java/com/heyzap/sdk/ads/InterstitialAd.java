package com.heyzap.sdk.ads;

import android.app.Activity;

/** Stand-in for Heyzap's interstitial ads: shows no ad, and counts each display so that a run can read it. */
public class InterstitialAd
{
    public static int displays;

    public static void display(Activity activity)
    {
        displays++;
    }
}
