package com.zenroro.locket.photo.frame.couple.custom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.zenroro.locket.photo.frame.couple.R;
import com.zenroro.locket.photo.frame.couple.common.Share;
import com.zenroro.locket.photo.frame.couple.common.SharedPrefs;

/**
 * Asks the user for a star rating. Four or five stars report 1 (rate on the store), one to three
 * stars report 0 (send feedback).
 */
public class RateDialog {

    public interface onRateListener {
        void onRate(int ratee);
    }

    /**
     * Once the user submits some stars, "prf_key_is_ratted" is saved, so the menu asks no more.
     * "Later", or submitting no star, only closes the dialog.
     */
    public static void ratingDialog(final Activity activity, final onRateListener listener) {
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1f);

        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(activity.getString(R.string.app_name));
        builder.setMessage("If you enjoy this app, please rate it.");
        builder.setView(layout);
        builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                int stars = (int) ratingBar.getRating();
                if (stars > 0) {
                    SharedPrefs.savePref(activity, "prf_key_is_ratted", true);
                    listener.onRate(stars >= 4 ? 1 : 0);
                }
            }
        });
        builder.setNegativeButton("Later", null);
        if (!activity.isFinishing())
            builder.show();
    }

    /**
     * Opens this app's store page: the market scheme first, the https page when no app handles
     * it.
     */
    public static void rate_app(Activity activity) {
        Share.isAppOpenAdShow = false;
        try {
            Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            activity.startActivity(rate);
        } catch (ActivityNotFoundException e) {
            Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
            activity.startActivity(rate);
        }
    }
}
