/*
 * Robolectric tests of the remove-ads purchase on StartActivity: each builds the screen as a
 * Google Play install, then either drives the ad-free button and its confirm dialog or hands
 * purchase results straight to onPurchasesUpdated, and checks the REMOVE_ADS flag in FastSave. The
 * billing client under stubs only ever reports a cancelled flow, so paid and owned items are fed
 * in by calling the listener directly.
 */
package com.quaranor.barometeraltimeter.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appizona.yehiahd.fastsave.FastSave;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /** A Google Play install, online: the ad-free button shows. */
    private static StartActivity home() {
        TestSupport.playInstall();
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.img_ad_free.getVisibility());
        return home;
    }

    /**
     * True only when the saved flag, the hidden ad layout and the hidden ad-free button all agree.
     */
    private static boolean adsRemoved(StartActivity home) {
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false)
                && home.findViewById(R.id.ad_layout).getVisibility() == View.GONE
                && home.img_ad_free.getVisibility() == View.GONE;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * One remove_ads purchase in the state given, in the JSON keys the Purchase stub reads, copied
     * to an ArrayList because a List.of list throws on any change.
     */
    private static List<Purchase> bought(int state) throws Exception {
        return new ArrayList<>(List.of(new Purchase("{\"purchaseState\":" + state
                + ",\"acknowledged\":false,\"purchaseToken\":\"t\",\"productIds\":[\"remove_ads\"]}", "s")));
    }

    @Test
    public void adFreeAsksToConfirmAndACancelledFlowKeepsTheAds() {
        StartActivity home = home();
        home.img_ad_free.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.dialog_conform_btn_yes).performClick();
        // Runs the work posted to the main looper, where the billing stub delivers its
        // cancelled-flow report; without this the checks below would run before that report.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.VISIBLE, home.img_ad_free.getVisibility());
        home.img_ad_free.performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void aPaidPurchaseOrAnOwnedItemRemovesTheAdsButAPendingOneDoesNot() throws Exception {
        StartActivity home = home();
        // Pending first, which must not set the flag, then the same item paid.
        home.onPurchasesUpdated(result(BillingResponseCode.OK), bought(Purchase.PurchaseState.PENDING));
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        home.onPurchasesUpdated(result(BillingResponseCode.OK), bought(Purchase.PurchaseState.PURCHASED));
        assertTrue(adsRemoved(home));
        // The flag is cleared and a fresh screen built so the owned case is judged on its own,
        // with no purchase list at all.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        StartActivity owner = home();
        owner.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(adsRemoved(owner));
    }
}
