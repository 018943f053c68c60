/*
 * Robolectric tests for where ads appear. Each tool screen shows one banner and leaves through an
 * interstitial, and the home screen shows a native ad. The ad area is hidden without the Play
 * install flag, with REMOVE_ADS saved, or with no active network. Tests that expect ads call
 * TestSupport.playInstall first.
 */
package com.quaranor.barometeraltimeter.vs;

import static com.quaranor.barometeraltimeter.vs.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Builds a GraphActivity through setup, which runs it up to resumed and visible.
     */
    private static GraphActivity graph() {
        return Robolectric.buildActivity(GraphActivity.class).setup().get();
    }

    @Test
    public void toolScreensShowOneBannerAndLeaveThroughTheInterstitial() {
        TestSupport.playInstall();
        // The app is in the foreground. ProcessLifecycleOwner is one per JVM and still counts the
        // activities that earlier tests left started, so installProviders() gets it there only once.
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.STARTED);
        // Each of the four tool screens gets the same checks; GraphActivity also has its
        // interstitial field checked.
        for (Class<? extends Activity> screen : List.of(BarometerWhetherActivity.class, AltimeterActivity.class,
                DataActivity.class, GraphActivity.class)) {
            // A second resume keeps one banner
            Activity opened = Robolectric.buildActivity(screen).setup().pause().resume().get();
            ViewGroup ads = opened.findViewById(R.id.ad_layout);
            assertEquals(View.VISIBLE, ads.getVisibility());
            // There must be exactly one child, and it must be an AdView: resuming twice must not
            // stack a second banner.
            assertEquals(1, ads.getChildCount());
            assertTrue(ads.getChildAt(0) instanceof AdView);
            opened.onBackPressed();
            // The screen stays under the interstitial until it is dismissed.
            assertFalse(opened.isFinishing());
            // The open-ad flag is checked on both sides of the interstitial: it is false here and
            // true once the queued main-thread work has run.
            assertFalse(EUGeneralHelper.is_show_open_ad);
            // Running the queued main-thread work lets the interstitial show and close, which sets
            // the flag and finishes the screen.
            shadowOf(Looper.getMainLooper()).idle();
            if (opened instanceof GraphActivity) {
                // The interstitial clears its field once shown.
                assertNull(((GraphActivity) opened).ad_mob_interstitial);
            }
            assertTrue(EUGeneralHelper.is_show_open_ad);
            assertTrue(opened.isFinishing());
        }
    }

    @Test
    public void homeScreenShowsANativeAd() {
        TestSupport.playInstall();
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The native ad view is added as the first child of native_ad_layout.
        assertTrue(((ViewGroup) home.findViewById(R.id.native_ad_layout)).getChildAt(0) instanceof NativeAdView);
    }

    @Test
    public void noAdAreaForOtherInstallsNorWithAdsRemovedNorOffline() {
        // Without playInstall the Play install flag is unset, so the area is GONE even when
        // online.
        assertEquals(View.GONE, graph().findViewById(R.id.ad_layout).getVisibility());
        TestSupport.playInstall();
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEquals(View.GONE, graph().findViewById(R.id.ad_layout).getVisibility());
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // A null active network makes EUGeneralClass.isOnline return false. That hides the area
        // although the Play flag is set and ads are not removed.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, graph().findViewById(R.id.ad_layout).getVisibility());
    }
}
