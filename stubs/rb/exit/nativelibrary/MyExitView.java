// Stand-in for the maker's ad exit screen (not served here): asks whether to exit and finishes the
// activity on yes. It shows no ad.
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;

public class MyExitView {
    private static Activity activity;

    public static void init(Activity exitActivity) {
        activity = exitActivity;
    }

    public static void OpenExitScreen(boolean removeAds, boolean eeaUser, boolean consentSet,
                                      boolean nonPersonalizedAds, String nativeAdId) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you really want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> activity.finish())
                .setNegativeButton("No", null)
                .show();
    }
}
