package com.quaranor.barometeraltimeter.vs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Shared screen helpers: the connectivity check, the exit dialog and the ad consent choice.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Asks whether to exit, with the texts that the dialog_rate layout holds. Yes finishes the
     * activity, no dismisses.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(v -> {
            dialog.dismiss();
            activity.finish();
        });
        dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Lets an EEA user choose personalised or non-personalised ads. The choice is saved, and the
     * screens read it on their next resume.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Ads")
                .setMessage("This app is kept free by ads. May we show ads that are personalised for you?")
                .setCancelable(false)
                .setPositiveButton("Personalised", (dialog, which) -> saveConsent(false))
                .setNegativeButton("Non-personalised", (dialog, which) -> saveConsent(true))
                .show();
    }

    private static void saveConsent(boolean nonPersonalized) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
    }
}
