// Stand-in for the ad service's banner size, which is not rebuilt here.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no size, unlike the real constant.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
