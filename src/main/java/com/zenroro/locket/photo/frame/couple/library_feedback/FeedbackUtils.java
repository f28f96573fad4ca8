/*
 * Shows a dialog with a text box and Cancel and Send buttons; Send trims the text and passes it to
 * a mail app through an ACTION_SENDTO intent. Apart from the dialog, the only state it writes is
 * the shared Share.isAppOpenAdShow flag, which it clears just before starting the mail app.
 */
package com.zenroro.locket.photo.frame.couple.library_feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;

public class FeedbackUtils {

    /**
     * Lets the user write feedback and hands it to an e-mail app, with the app name in the
     * subject; the user picks the recipient there. Empty text sends nothing.
     */
    public static void FeedbackDialog(final Activity activity) {
        // A new box is made on each call; it is final so the click listener can read it when Send
        // is pressed.
        final EditText et_feedback = new EditText(activity);
        et_feedback.setHint("Write your feedback here");
        et_feedback.setMinLines(3);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Feedback");
        builder.setView(et_feedback);
        builder.setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Trimming makes blank input count as empty: "   " becomes "" and only a toast is
                // shown. The dialog still closes, because AlertDialog buttons dismiss it after
                // their listener runs.
                String feedback = et_feedback.getText().toString().trim();
                if (feedback.length() == 0) {
                    Toast.makeText(activity, "Please write your feedback", Toast.LENGTH_SHORT).show();
                    return;
                }
                Share.isAppOpenAdShow = false;
                // A bare "mailto:" with ACTION_SENDTO lets only apps that handle mailto answer.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Feedback");
                intent.putExtra(Intent.EXTRA_TEXT, feedback);
                // startActivity throws when no app handles the intent, so the failure becomes a
                // toast.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "No e-mail app found", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        // Showing a dialog over a finishing activity can throw a window token error, so it is
        // skipped.
        if (!activity.isFinishing())
            builder.show();
    }
}
