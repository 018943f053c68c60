/*
 * Covers the local pressure log. Opening home with location granted stores the fetched hPa and
 * starts LockScreenService, while a fix without an address asks for nothing. The service writes
 * the current reading to DBHelper and runs in the foreground with a notification that leads back
 * to home. The store answers by date and deletes by row id.
 */
package com.quaranor.barometeraltimeter.vs;

import static com.quaranor.barometeraltimeter.vs.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.google.android.gms.location.LocationServices;
import com.quaranor.barometeraltimeter.vs.alarm.LockScreenService;
import com.quaranor.barometeraltimeter.vs.database.DBHelper;
import com.quaranor.barometeraltimeter.vs.pojos.DataModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.Server.class, TestSupport.Geocoding.class})
public class LocalPressureTest {

    @Test
    public void grantedStartKeepsTheLocalPressureAndStartsTheLog() throws Exception {
        // openAnswered opens home with the fix and this weather body served; the stored pressure
        // is the body's 1009.
        TestSupport.openAnswered(StartActivity.class, TestSupport.weather(1009));
        assertEquals("1009", AppHelper.hPa);
        Intent log = shadowOf(app()).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), log.getComponent().getClassName());
    }

    @Test
    public void aFixWithoutAnAddressAsksForNoWeather() throws Exception {
        TestSupport.grantLocation();
        // An empty address list blocks the request, as a null list does in BarometerTest.
        TestSupport.Geocoding.addresses = List.of();
        TestSupport.serve(TestSupport.weather(1009));
        // The mock closes before the checks, which look at what setup already did.
        try (MockedStatic<LocationServices> fix = TestSupport.fix(0, -160)) {
            Robolectric.buildActivity(StartActivity.class).setup();
        }
        assertEquals(0, TestSupport.asked.get());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void serviceStoresTheReadingAndShowsItsNotification() throws Exception {
        AppHelper.hPa = "1011";
        // Today's key, in the same yyyy-MM-dd form the service stores under.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        ServiceController<LockScreenService> service = Robolectric
                .buildService(LockScreenService.class, new Intent(app(), LockScreenService.class))
                .create().startCommand(0, 1);
        DBHelper db = new DBHelper(app());
        // The row may arrive after startCommand returns, so wait until today's query finds it.
        TestSupport.waitFor(() -> !db.getGraphdata(today).isEmpty());
        // Taken before destroy, while the service is still in the foreground.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        service.destroy();
        assertEquals("1011", ((DataModel) db.getGraphdata(today).get(0)).hPa);
        // The service also sets the isService default preference to true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("isService", false));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void storeAnswersByDateAndDeletesTheRowNamed() {
        DBHelper db = new DBHelper(app());
        // addDataItem returns the new row's id, which DeleteDataItem takes.
        int yesterday = db.addDataItem("2026-12-16", "23:00:00", "1012");
        db.addDataItem("2026-12-17", "10:00:00", "1013");
        db.addDataItem("2026-12-17", "11:00:00", "1014");
        List<DataModel> day = db.getGraphdata("2026-12-17");
        assertEquals(2, day.size());
        // The rows of a day come back in stored order, so the 11:00 row comes second, after the
        // 10:00 one.
        assertEquals("11:00:00", day.get(1).Time);
        assertEquals("1014", day.get(1).hPa);
        // getEventList counts the rows of every date: two on the 17th plus one on the 16th.
        assertEquals(3, db.getEventList().size());
        db.DeleteDataItem(yesterday);
        assertEquals(2, db.getEventList().size());
        assertTrue(db.getGraphdata("2026-12-16").isEmpty());
    }
}
