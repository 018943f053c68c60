package com.quaranor.barometeraltimeter.vs;

/**
 * App-wide ad settings: the ad unit ids (Google's published test units), the remove-ads product id,
 * and whether an app-open ad may show.
 */
public class EUGeneralHelper {
    public static boolean is_show_open_ad = false;
    public static String ad_mob_native_ad_id = "ca-app-pub-3940256099942544/2247696110";
    public static String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";
}
