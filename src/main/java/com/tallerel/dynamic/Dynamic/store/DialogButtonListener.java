/*
 * Handles the buttons of a rating dialog by writing flags to shared preferences. The positive
 * button marks the app as liked and rated, then opens the store listing. The negative button marks
 * it as not liked. Whatever the button, it finally sets a flag in the AlreadyShowDialog file;
 * RateDialog reads that file too, but under a different key.
 */
package com.tallerel.dynamic.Dynamic.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    final Context context;

    public DialogButtonListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // the flags are already set when the store page opens.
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
                    // The store app's market link is tried first, and the same listing on the web
                    // is used when no app handles it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + appPackageName)));
                }

                break;
            }

            // Only TrueLike is cleared, and Already5Star keeps any earlier true value.
            case DialogInterface.BUTTON_NEGATIVE: {
                //get
                SharedPreferences preferences_3;
                preferences_3 = context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE);
                //set
                SharedPreferences.Editor editor_3 = preferences_3.edit();
                editor_3.putBoolean("TrueLike", false);
                editor_3.apply();

                break;
            }
            // Any other button changes no like flag but still reaches the final write below.
            default:
                break;
        }

        //get
        SharedPreferences preferences_4 =
                context.getSharedPreferences("AlreadyShowDialog", Context.MODE_PRIVATE);
        //set
        SharedPreferences.Editor editor_4 = preferences_4.edit();
        editor_4.putBoolean("AlreadyShowDialogSlide", true);
        editor_4.apply();
    }
}
