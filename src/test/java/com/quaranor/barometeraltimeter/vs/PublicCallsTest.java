/*
 * Calls public helpers directly. GPSdata, with a mocked fused client and a shadowed
 * LocationManager, passes the last fix or a one-off live fix to its PresenterView, and does
 * nothing with GPS off. The feedback dialog mails the rating and text, and SaveState reads a saved
 * pressure unit back.
 */
package com.quaranor.barometeraltimeter.vs;

import static com.quaranor.barometeraltimeter.vs.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Tasks;
import com.quaranor.barometeraltimeter.vs.gps.GPSdata;
import com.quaranor.barometeraltimeter.vs.ratingdialog.DialogManager;
import com.quaranor.barometeraltimeter.vs.savestateunit.SaveState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    private final FusedLocationProviderClient client = mock(FusedLocationProviderClient.class);
    private final PresenterView view = mock(PresenterView.class);

    /**
     * Sets whether the GPS provider is enabled and makes getLastLocation return a finished task
     * with this location. It then runs getLocation and idles the main looper so that the task's
     * listener runs.
     */
    private void locate(boolean gps, Location last) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        when(client.getLastLocation()).thenReturn(Tasks.forResult(last));
        new GPSdata(client, manager, view).getLocation();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void gpsHandsTheLastOrElseALiveFixToTheView() {
        locate(true, at(51.5, -0.125));
        // Coordinates reach the view as floats; 51.5 and -0.125 convert exactly.
        verify(view).response(51.5f, -0.125f);
        // A null last location makes GPSdata request live updates instead.
        locate(true, null);
        ArgumentCaptor<LocationCallback> live = ArgumentCaptor.forClass(LocationCallback.class);
        // Only this second call requests updates, since the first had a last location; the
        // captured callback is fed a result next.
        verify(client).requestLocationUpdates(any(LocationRequest.class), live.capture(), any(Looper.class));
        live.getValue().onLocationResult(LocationResult.create(List.of(at(48.25, 2.5))));
        verify(view).response(48.25f, 2.5f);
        // After handing over the first live fix, GPSdata removes the same callback, so only one
        // fix is taken.
        verify(client).removeLocationUpdates(live.getValue());
    }

    @Test
    public void gpsOffTakesNoFix() {
        locate(false, at(51.5, -0.125));
        // With GPS disabled, neither the client nor the view is touched, not even getLastLocation.
        verifyNoInteractions(client, view);
    }

    @Test
    public void feedbackSendsTheRatingAndTextToTheAddress() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        DialogManager.showMaterialFeedback(activity, 4f, "a@b.c");
        // Idling lets the fragment transaction that shows the dialog run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4f, ((RatingBar) dialog.findViewById(R.id.feedback_rating)).getRating(), 0f);
        ((EditText) dialog.findViewById(R.id.feedback_text)).setText("Nice app");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:a@b.c", email.getDataString());
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // The rating appears as 4.0, so the check looks for "4" inside the text.
        assertTrue(text, text.contains("4") && text.contains("Nice app"));
    }

    @Test
    public void savedPressureUnitIsReadBack() {
        // The unit is 0 when nothing has been saved yet.
        assertEquals(0, new SaveState(app()).getStatePres());
        new SaveState(app()).saveStatePres(2);
        // A new SaveState reads 2, so the unit is stored outside the object.
        assertEquals(2, new SaveState(app()).getStatePres());
    }
}
