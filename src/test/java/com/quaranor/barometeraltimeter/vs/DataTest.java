/*
 * Checks that the data screen fills its address from the geocoder, and its humidity, temperature,
 * wind, speed and sun times from one served weather body. A body without sys leaves the weather
 * texts empty while the address still shows.
 */
package com.quaranor.barometeraltimeter.vs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.Server.class, TestSupport.Geocoding.class})
public class DataTest {

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void fillsEveryTextFromTheAddressAndTheWeather() throws Exception {
        DataActivity screen = TestSupport.openAnswered(DataActivity.class, TestSupport.weather(1009));
        assertEquals("221B Baker Street, London", text(screen.getTxt_address()));
        assertEquals("81", text(screen.getTxt_humidity()));
        // Temperature carries an "f" suffix and wind an "mph" suffix.
        assertEquals("50.5 f", text(screen.getTxt_temp()));
        assertEquals("4.6 mph", text(screen.getTxt_wind()));
        assertEquals("250", text(screen.getTxt_speed()));
        // Expected times are formatted in the JVM's default zone and locale, as the screen's are.
        // Sunrise uses h and sunset hh, so only sunset pads the hour.
        assertEquals(new SimpleDateFormat("h:mm a").format(new Date(1700000000000L)), text(screen.getTxt_sunrise()));
        assertEquals(new SimpleDateFormat("hh:mm a").format(new Date(1700030000000L)), text(screen.getTxt_sunset()));
    }

    @Test
    public void anAnswerWithoutSysLeavesTheWeatherTexts() throws Exception {
        JSONObject weather = new JSONObject(TestSupport.weather(1009));
        // Removing sys blanks humidity, temperature and wind as well, not only the sun times.
        weather.remove("sys");
        DataActivity screen = TestSupport.openAnswered(DataActivity.class, weather.toString());
        assertEquals("221B Baker Street, London", text(screen.getTxt_address()));
        assertEquals("", text(screen.getTxt_humidity()));
        assertEquals("", text(screen.getTxt_temp()));
        assertEquals("", text(screen.getTxt_wind()));
    }
}
