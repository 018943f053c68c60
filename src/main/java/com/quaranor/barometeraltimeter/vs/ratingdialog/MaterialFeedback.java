/*
 * A DialogFragment builds an AlertDialog from the dialog_feedback layout and starts its rating bar
 * at a value set through setRating. On Send it opens an email app with a SENDTO intent whose body
 * joins the bar's current rating and the typed text.
 */
package com.quaranor.barometeraltimeter.vs.ratingdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.quaranor.barometeraltimeter.vs.R;

/**
 * Feedback dialog: a rating and a text, sent by email to the address it was made with.
 */
public class MaterialFeedback extends DialogFragment {
    /**
     * Starting value for the rating bar; it is 0 unless setRating runs before onCreateDialog.
     */
    private float rating;

    public MaterialFeedback() {
    }

    /**
     * The address goes into the arguments bundle, which the framework restores when it recreates
     * the fragment through the empty constructor. The Send handler reads it from there.
     */
    public MaterialFeedback(String email) {
        Bundle arguments = new Bundle();
        arguments.putString("email", email);
        setArguments(arguments);
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null);
        RatingBar ratingBar = view.findViewById(R.id.feedback_rating);
        EditText text = view.findViewById(R.id.feedback_text);
        ratingBar.setRating(rating);
        return new AlertDialog.Builder(requireActivity())
                .setTitle("Feedback")
                .setView(view)
                .setPositiveButton("Send", (dialog, which) -> {
                    Intent email = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("mailto:" + requireArguments().getString("email")));
                    email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                    // With a rating of 4 and the text "Nice app", the body is "Rating: 4.0" with
                    // "Nice app" on the next line, since getRating returns a float.
                    email.putExtra(Intent.EXTRA_TEXT,
                            "Rating: " + ratingBar.getRating() + "\n" + text.getText());
                    startActivity(email);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dismiss())
                .create();
    }
}
