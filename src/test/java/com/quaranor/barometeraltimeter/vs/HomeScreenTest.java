/*
 * Robolectric tests of the home screen. Location-gated tiles start their tool screens only after
 * TedPermission grants access, and the graph tile and info image open their screens. Back shows
 * the exit dialog or, for a Play install, the exit screen. An EEA user's consent choice is saved
 * once. Each test starts with TestSupport.installProviders.
 */
package com.quaranor.barometeraltimeter.vs;

import static com.quaranor.barometeraltimeter.vs.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void installProviders() throws Exception {
        TestSupport.installProviders();
    }

    private StartActivity start() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private Intent nextScreen() {
        // Pops the next started activity from the application's queue; returns null when none is
        // left.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void toolTilesOpenTheirScreensWhenLocationIsGranted() {
        TestSupport.grantLocation();
        StartActivity home = start();
        // Location is already granted, so the permission request answers at once and the tile's
        // screen starts with no permission screen in between.
        home.ll_barometer.performClick();
        assertEquals(BarometerWhetherActivity.class.getName(), nextScreen().getComponent().getClassName());
        home.ll_altimeter.performClick();
        assertEquals(AltimeterActivity.class.getName(), nextScreen().getComponent().getClassName());
        home.ll_data.performClick();
        assertEquals(DataActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void deniedLocationOpensNoToolScreen() {
        // Only INTERNET is granted, so tapping a location tile has to ask.
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET);
        start().ll_barometer.performClick();
        Intent ask = nextScreen();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Building TedPermissionActivity from the captured intent makes it send the system
        // request, which the next line checks.
        TedPermissionActivity permission = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextScreen().getAction());
        String[] asked = ask.getStringArrayExtra(TedPermissionActivity.EXTRA_PERMISSIONS);
        // Two permissions are asked for, and both are denied below with request code 1.
        assertEquals(2, asked.length);
        permission.onRequestPermissionsResult(1, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Nothing starts after the denial; the only feedback is the ToolPermissionListener toast.
        assertNull(nextScreen());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied"));
    }

    @Test
    public void graphTileAndInfoImageOpenTheirScreens() {
        StartActivity home = start();
        home.ll_graph.performClick();
        assertEquals(GraphActivity.class.getName(), nextScreen().getComponent().getClassName());
        home.img_info.performClick();
        Intent info = nextScreen();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        InfoActivity screen = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        // The version string resource wraps the manifest's versionName.
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.txt_version)).getText().toString());
        screen.findViewById(R.id.img_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backShowsTheExitDialogWhoseYesFinishes() {
        StartActivity home = start();
        // Without playInstall, back shows EUGeneralClass.ExitDialog, and the screen keeps running
        // until yes is pressed.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(home.isFinishing());
        exit.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backShowsTheExitScreenToAGooglePlayUser() {
        TestSupport.playInstall();
        StartActivity home = start();
        home.onBackPressed();
        AlertDialog exitScreen = ShadowAlertDialog.getLatestAlertDialog();
        // The exit screen is the latest dialog of any kind, so the plain exit dialog is not shown
        // on top of it for a Play install.
        assertEquals(exitScreen, ShadowDialog.getLatestDialog());
        exitScreen.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button queues, after which the home screen is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void consentChoiceIsSavedForAnEeaUser() {
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is Non-personalised, so both saved flags become true.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));
        controller.pause().resume();
        // Resuming shows no new consent dialog once ADS_CONSENT_SET is saved.
        assertEquals(consent, ShadowAlertDialog.getLatestAlertDialog());
    }
}
