/*
 * Shows a rating prompt with a star image and OK and Cancel buttons, but only while two stored
 * flags are both false: the dialog-shown flag and the liked flag. The click listener updates the
 * liked flag; on OK it also records the rating and opens the store listing. On either button it
 * sets the shown flag, so later calls skip the prompt. Any exception during the check or while
 * building the dialog is caught and ignored, and then no dialog is shown.
 */
package com.tallerel.dynamic.Dynamic.store;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ImageView;

import com.tallerel.dynamic.R;

public final class RateDialog {

    //Show like dialog in the specific condition
    public static void showRateDialog(final Context context) {
        try {
            SharedPreferences preferences_1 =
                    context.getSharedPreferences("AlreadyShowDialog", Context.MODE_PRIVATE);
            // Missing keys read as false, so on first run both flags are false and the prompt
            // shows.
            boolean AlreadyShowDialog = preferences_1.getBoolean("AlreadyShowDialog01", false);


            SharedPreferences preferences_2 =
                    context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE);
            boolean TrueLike = preferences_2.getBoolean("TrueLike", false);


            // For example, tapping Cancel leaves TrueLike false but sets AlreadyShowDialog01 true,
            // so the next call skips the prompt; tapping OK sets both to true.
            if ((!AlreadyShowDialog) && (!TrueLike)) {

                //In the on click dialog button
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE: {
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
                                    // The market link is tried first, and the web listing is the
                                    // fallback when no app can open it.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                            + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                                            + appPackageName)));
                                }

                                break;
                            }

                            // Cancel records dislike but leaves the 5Star file alone.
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
                            default:
                                break;
                        }

                        //get
                        SharedPreferences preferences_4 =
                                context.getSharedPreferences("AlreadyShowDialog", Context.MODE_PRIVATE);
                        //set
                        SharedPreferences.Editor editor_4 = preferences_4.edit();
                        // This is written after any button, which makes every later call skip the
                        // prompt.
                        editor_4.putBoolean("AlreadyShowDialog01", true);
                        editor_4.apply();

                    }
                };

                //The Image view
                ImageView img = new ImageView(context);
                // Adjusting view bounds keeps the star image's aspect ratio when it is scaled to
                // fit the dialog.
                img.setImageResource(R.drawable.star5es5green);
                img.setAdjustViewBounds(true);

                //Builder
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // Because the dialog is cancelable, a back press can close it without calling the
                // listener; no flag then changes, and the prompt can show again on the next call.
                builder.setTitle(context.getResources().getString(R.string.BuildSuccess_title))
                        .setMessage(context.getResources().getString(R.string.BuildSuccess_detail))
                        .setPositiveButton(android.R.string.ok, dialogClickListener)
                        .setNegativeButton(android.R.string.cancel, dialogClickListener)
                        .setView(img)
                        .setCancelable(true)
                        .show();

            }
        } catch (Exception e) {
        }
    }
}
