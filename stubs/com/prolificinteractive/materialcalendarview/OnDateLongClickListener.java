// Replacement for material-calendarview 2.x (not served here): long click on a day (never called here).
package com.prolificinteractive.materialcalendarview;

public interface OnDateLongClickListener {
    void onDateLongClick(MaterialCalendarView widget, CalendarDay date);
}
