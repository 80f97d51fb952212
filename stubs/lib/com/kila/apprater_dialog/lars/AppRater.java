// Stand-in for com.kila.apprater_dialog.lars.AppRater (not served): counts launches and, when due, asks for a star rating in a plain dialog.
package com.kila.apprater_dialog.lars;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;

public class AppRater {
    private static final String PREFS = "apprater";

    public static class StarBuilder {
        private final Context context;
        private final String packageName;
        private String email;
        private int minimumNumberOfStars = 4, timesToLaunch = 5, daysToWait = 3;

        public StarBuilder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        /** The default title, texts and buttons. */
        public StarBuilder showDefault() {
            // This stub's body does nothing, and show always uses its own fixed English title,
            // message and button texts.
            return this;
        }

        /** Where ratings below the minimum are sent as feedback. */
        public StarBuilder email(String email) {
            this.email = email;
            return this;
        }

        public StarBuilder minimumNumberOfStars(int stars) {
            minimumNumberOfStars = stars;
            return this;
        }

        public StarBuilder timesToLaunch(int times) {
            timesToLaunch = times;
            return this;
        }

        public StarBuilder daysToWait(int days) {
            daysToWait = days;
            return this;
        }

        /** Counts this launch; shows the dialog once both the launch count and the waiting days are reached. */
        public void appLaunched() {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (prefs.getBoolean("dont_show_again", false)) return;
            long now = System.currentTimeMillis();
            long first = prefs.getLong("first_launch", now);
            int launches = prefs.getInt("launch_count", 0) + 1;
            prefs.edit().putLong("first_launch", first).putInt("launch_count", launches).apply();
            if (launches >= timesToLaunch && now >= first + daysToWait * 24L * 60 * 60 * 1000) show(prefs);
        }

        private void show(final SharedPreferences prefs) {
            final RatingBar stars = new RatingBar(context);
            stars.setNumStars(5);
            stars.setStepSize(1);
            new AlertDialog.Builder(context)
                    .setTitle("Rate this app")
                    .setMessage("If you enjoy using this app, please take a moment to rate it.")
                    .setView(stars)
                    .setPositiveButton("Rate", (d, w) -> {
                        prefs.edit().putBoolean("dont_show_again", true).apply();
                        if (stars.getRating() >= minimumNumberOfStars) openStore();
                        else if (email != null) sendFeedback((int) stars.getRating());
                    })
                    .setNeutralButton("Later", (d, w) -> prefs.edit().remove("first_launch").putInt("launch_count", 0).apply())
                    .setNegativeButton("No, thanks", (d, w) -> prefs.edit().putBoolean("dont_show_again", true).apply())
                    .show();
        }

        private void openStore() {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }

        private void sendFeedback(int rating) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                    .putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + packageName + " (" + rating + " stars)")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no mail app
            }
        }
    }
}
