/*
 * Shows the MaterialFeedback rating fragment with a preset rating and e-mail, using the support
 * fragment manager of the context passed in.
 */
package com.quaranor.barometeraltimeter.vs.ratingdialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public class DialogManager {
    /**
     * The context must be an AppCompatActivity, or the cast throws ClassCastException.
     */
    private static FragmentManager getFragManager(Context context){
        return ((AppCompatActivity) context).getSupportFragmentManager();
    }
    public static void showMaterialFeedback(Context context, float current_rating, String email){
        FragmentManager supportFM = getFragManager(context);
        MaterialFeedback frag = new MaterialFeedback(email);
        frag.setRating(current_rating);
        frag.show(supportFM,"fragment_rate");
    }
}
