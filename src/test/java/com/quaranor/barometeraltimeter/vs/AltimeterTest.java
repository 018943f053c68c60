/*
 * Opens the altimeter screen against a served elevation body through the test server and geocoder
 * shadows. It checks the shown elevation, coordinates and arrow, and that a body that isn't JSON
 * sets no text.
 */
package com.quaranor.barometeraltimeter.vs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestSupport.Server.class, TestSupport.Geocoding.class})
public class AltimeterTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheElevationOfTheFix() throws Exception {
        // The body holds only the elevation; the latitude and longitude asserted next come from
        // the fix that openAnswered supplies.
        AltimeterActivity screen = TestSupport.openAnswered(AltimeterActivity.class, "{\"elevation\":[34.0]}");
        assertEquals("34.0 m", text(screen, R.id.txt_elevation));
        assertEquals("46.5", text(screen, R.id.txt_lat));
        assertEquals("7.25", text(screen, R.id.txt_long));
        // Here 34 m gives a 34 degree arrow.
        assertEquals(34f, TestSupport.arrowDegrees(screen.findViewById(R.id.imageViewArrow)), 0.01f);
    }

    @Test
    public void anAnswerThatIsNotJsonLeavesTheTexts() throws Exception {
        AltimeterActivity screen = TestSupport.openAnswered(AltimeterActivity.class, "<html>Service unavailable</html>");
        // The coordinates stay empty too, so the screen writes them only together with a parsed
        // elevation.
        assertEquals("", text(screen, R.id.txt_elevation));
        assertEquals("", text(screen, R.id.txt_lat));
        assertEquals("", text(screen, R.id.txt_long));
    }
}
