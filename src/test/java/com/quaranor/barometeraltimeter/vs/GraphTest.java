/*
 * Taps days on the graph screen's calendar after storing readings for them through DBHelper. A day
 * with readings must fill the line chart, and a day without readings must clear it and show a
 * toast.
 */
package com.quaranor.barometeraltimeter.vs;

import static com.quaranor.barometeraltimeter.vs.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.LineChart;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.quaranor.barometeraltimeter.vs.database.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {

    private GraphActivity graph;

    @Before
    public void open() {
        // visible() attaches and lays out the views, which the calendar needs before it can give a
        // day's cell bounds for the tap.
        graph = Robolectric.buildActivity(GraphActivity.class).setup().visible().get();
    }

    /** Taps this day of the month shown, as a user does, after storing these readings for it. */
    private LineChart tap(int day, int readings) {
        MaterialCalendarView calendar = graph.findViewById(R.id.calendarView);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(calendar.getDate());
        c.set(Calendar.DAY_OF_MONTH, day);
        // Reading i is stored at 10:0i:00 with the value "101i", e.g. 10:01:00 and "1011"; the
        // single digit limits this to ten readings.
        for (int i = 0; i < readings; i++) {
            // Dates are stored as yyyy-MM-dd, the same form LocalPressureTest queries getGraphdata
            // with.
            new DBHelper(app()).addDataItem(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()),
                    "10:0" + i + ":00", "101" + i);
        }
        Rect r = new Rect();
        calendar.getBoundsForDate(c.getTimeInMillis(), r);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the cell's centre, 50 ms apart, make a tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        // Runs the click handling queued on the main thread before the chart is read.
        ShadowLooper.idleMainLooper();
        return graph.findViewById(R.id.lineChart);
    }

    @Test
    public void aTappedDayChartsItsReadings() {
        assertEquals(2, tap(10, 2).getData().getEntryCount());
    }

    @Test
    public void aDayWithoutReadingsToastsAndClearsTheChart() {
        // Day 10 fills the chart first, so a null chart after tapping day 11 shows that it was
        // cleared.
        tap(10, 1);
        assertNull(tap(11, 0).getData());
        assertEquals("Data is not available..", ShadowToast.getTextOfLatestToast());
    }
}
