// Replacement for material-calendarview 2.x (not served here): a CalendarView that reports the picked day as a CalendarDay.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

public class MaterialCalendarView extends CalendarView {

    private OnDateSelectedListener dateSelectedListener;
    // CalendarView reports neither long clicks nor month changes, so these are only kept.
    private OnDateLongClickListener dateLongClickListener;
    private OnMonthChangedListener monthChangedListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CalendarView's month is 0-based, CalendarDay's 1-based.
        super.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            if (dateSelectedListener != null) {
                dateSelectedListener.onDateSelected(this, CalendarDay.from(year, month + 1, dayOfMonth), true);
            }
        });
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    public void setOnDateLongClickListener(OnDateLongClickListener listener) {
        this.dateLongClickListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        this.monthChangedListener = listener;
    }
}
