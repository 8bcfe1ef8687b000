/*
 * Handles rating dialog buttons by recording the user's answer in shared preferences. The positive
 * button sets TrueLike and Already5Star to true and opens the app's store listing, and the
 * negative button sets TrueLike to false. After either of these, or any other button,
 * Already5Star2 in the 5Star file is set. That file therefore holds both the rated flag and the
 * shown flag.
 */
package com.tallerel.dynamic.Dynamic.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class RateAppDialogListener implements DialogInterface.OnClickListener {
    final Context context;

    public RateAppDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // TrueLike is written to isTrueLikeThisApp, the file RateDialog checks before showing
            // its prompt.
            case DialogInterface.BUTTON_POSITIVE: {
                //get
                SharedPreferences preferences_2 =
                        context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE);
                //set
                SharedPreferences.Editor editor_2 = preferences_2.edit();
                editor_2.putBoolean("TrueLike", true);
                editor_2.apply();

                //Save that the 5 star already clicked
                SharedPreferences preference_3 =
                        context.getSharedPreferences("5Star", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor_3 = preference_3.edit();
                editor_3.putBoolean("Already5Star", true);
                editor_3.apply();

                final String appPackageName = context.getPackageName();
                try {
                    // The web address is the fallback when no app handles the market link.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + appPackageName)));
                }

                break;
            }

            // Rejecting clears only TrueLike and leaves Already5Star unchanged.
            case DialogInterface.BUTTON_NEGATIVE: {
                //get
                SharedPreferences preferences_3 ;
                preferences_3 = context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE);
                //set
                SharedPreferences.Editor editor_3 = preferences_3.edit();
                editor_3.putBoolean("TrueLike",false);
                editor_3.apply();

                break;
            }
            // Other button codes skip both branches and only set the shown flag below.
            default:
                break;
        }

        //get
        SharedPreferences preferences_4 =
                context.getSharedPreferences("5Star", Context.MODE_PRIVATE);
        //set
        SharedPreferences.Editor editor_4 = preferences_4.edit();
        // This is set on every click, unlike Already5Star, which only the positive button sets.
        editor_4.putBoolean("Already5Star2", true);
        editor_4.apply();
    }
}
