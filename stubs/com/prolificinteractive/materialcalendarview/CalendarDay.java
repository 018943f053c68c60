// Replacement for material-calendarview 2.x (not served here): one calendar day.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

public class CalendarDay {

    private final LocalDate date;

    private CalendarDay(LocalDate date) {
        this.date = date;
    }

    public static CalendarDay from(LocalDate date) {
        return new CalendarDay(date);
    }

    // month is 1-12.
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    public LocalDate getDate() {
        return date;
    }
}
