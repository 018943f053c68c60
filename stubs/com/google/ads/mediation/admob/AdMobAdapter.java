// Stand-in for play-services-ads (not served here): serves blank ads.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
