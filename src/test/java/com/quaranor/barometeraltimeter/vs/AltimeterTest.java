package com.quaranor.barometeraltimeter.vs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Server.class)
public class AltimeterTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private AltimeterActivity answeredWith(String body) throws Exception {
        TestSupport.grantLocation();
        TestSupport.serve(body);
        try (MockedStatic<LocationServices> fix = TestSupport.fix(46.5, 7.25)) {
            AltimeterActivity screen = Robolectric.buildActivity(AltimeterActivity.class).setup().get();
            TestSupport.waitFor(() -> TestSupport.answered.get() == 1);
            return screen;
        }
    }

    @Test
    public void showsTheElevationOfTheFix() throws Exception {
        AltimeterActivity screen = answeredWith("{\"elevation\":[34.0]}");
        assertEquals("34.0 m", text(screen, R.id.txt_elevation));
        assertEquals("46.5", text(screen, R.id.txt_lat));
        assertEquals("7.25", text(screen, R.id.txt_long));
        assertEquals(34f, TestSupport.arrowDegrees(screen.findViewById(R.id.imageViewArrow)), 0.01f);
    }

    @Test
    public void anAnswerThatIsNotJsonLeavesTheTexts() throws Exception {
        AltimeterActivity screen = answeredWith("<html>Service unavailable</html>");
        assertEquals("", text(screen, R.id.txt_elevation));
        assertEquals("", text(screen, R.id.txt_lat));
        assertEquals("", text(screen, R.id.txt_long));
    }
}
