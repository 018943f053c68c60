/*
 * Holds static values that screens read directly, and two helpers that set the animation pair for
 * the activity change pending when they run. InfoActivity calls the enter helper from onCreate and
 * the exit helper just after finish.
 */
package com.quaranor.barometeraltimeter.vs;

import android.app.Activity;

/**
 * The weather service key, and the slide between screens.
 */
public class AppConstants {
    public static String weather_app_id = "YOUR_OPENWEATHERMAP_API_KEY";

    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
