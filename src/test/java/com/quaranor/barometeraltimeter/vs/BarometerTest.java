/*
 * Drives the barometer screen with a mocked fix, a stubbed geocoder and a local server. The first
 * answer shows in hPa, and the mmHg button fetches again. The screen's request queue ends with the
 * screen, a fix the geocoder cannot name sends no request, and the gauge angle follows the
 * pressure.
 */
package com.quaranor.barometeraltimeter.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.location.LocationServices;
import com.quaranor.barometeraltimeter.vs.math.MathSets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.Server.class, TestSupport.Geocoding.class})
public class BarometerTest {

    @Test
    public void showsThePressureInHpaThenInMmHg() throws Exception {
        TestSupport.grantLocation();
        TestSupport.address("221B Baker Street, London", "London");
        TestSupport.serve(TestSupport.weather(1013));
        // Unit 0 is hPa, so the first answer shows as "1013 hPa".
        AppHelper.pressureUnit = 0;
        // Volley thread count before the screen opens; this is the baseline the last wait returns
        // to.
        long running = TestSupport.volleyThreads();
        // LocationServices is mocked only inside this try, so the screen's location comes from
        // this mock only while the block runs.
        try (MockedStatic<LocationServices> fix = TestSupport.fix(51.52, -0.16)) {
            ActivityController<BarometerWhetherActivity> controller =
                    Robolectric.buildActivity(BarometerWhetherActivity.class).setup();
            BarometerWhetherActivity screen = controller.get();
            TestSupport.waitFor(() -> TestSupport.answered.get() == 1);
            long screenQueue = TestSupport.volleyThreads();
            assertEquals("1013 hPa", screen.getTxt_pressure().getText().toString());
            assertEquals(R.drawable.barometer_hpa, shadowOf(screen.getImageViewGauge().getDrawable()).getCreatedFromResId());
            // (1013 - 1000) * 3 = 39 degrees.
            assertEquals(39f, TestSupport.arrowDegrees(screen.getImageViewArrow()), 0.01f);

            TestSupport.answer = TestSupport.weather(1020);
            // Switching the unit fetches again; the wait below counts the second answer.
            screen.getBtn_mmHg().performClick();
            TestSupport.waitFor(() -> TestSupport.answered.get() == 2);
            assertEquals(MathSets.convertToMmHg(1020) + " mmHg", screen.getTxt_pressure().getText().toString());
            assertEquals(R.drawable.barometer_mmhg, shadowOf(screen.getImageViewGauge().getDrawable()).getCreatedFromResId());
            // AppHelper.hPa keeps the raw hPa value even while the screen shows mmHg.
            assertEquals("1020", AppHelper.hPa);
            // Every fetch goes through the screen's one queue, which stops with the screen.
            assertTrue(TestSupport.volleyThreads() <= screenQueue);

            screen.getImg_back().performClick();
            assertTrue(screen.isFinishing());
            // Destroying the screen stops its queue, so the thread count falls back to the
            // baseline.
            controller.destroy();
            TestSupport.waitFor(() -> TestSupport.volleyThreads() <= running);
        }
    }

    @Test
    public void aFixThatTheGeocoderCannotNameAsksForNoWeather() throws Exception {
        TestSupport.grantLocation();
        // A null address list means the geocoder cannot name the fix.
        TestSupport.Geocoding.addresses = null;
        TestSupport.serve(TestSupport.weather(1013));
        try (MockedStatic<LocationServices> fix = TestSupport.fix(0, -160)) {
            BarometerWhetherActivity screen = Robolectric.buildActivity(BarometerWhetherActivity.class).setup().get();
            // No request reached the server, and the pressure text stays empty.
            assertEquals(0, TestSupport.asked.get());
            assertEquals("", screen.getTxt_pressure().getText().toString());
        }
    }

    @Test
    public void gaugeTurnsThreeDegreesPerHpaAwayFromAThousand() {
        // The gauge turns three degrees per hPa away from 1000: 990 gives (990 - 1000) * 3 = -30.
        assertEquals(39f, MathSets.getGradus(1013), 0.001f);
        assertEquals(-30f, MathSets.getGradus(990), 0.001f);
        assertEquals(0f, MathSets.getGradus(1000), 0.001f);
    }
}
