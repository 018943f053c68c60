// Replacement for material-calendarview 2.x (not served here): month change (never called here).
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
