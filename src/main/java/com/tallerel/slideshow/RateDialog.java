/*
 * Shows a one-time prompt asking for a store rating and records the answer in two
 * SharedPreferences files so the prompt does not come back. showRateDialog reads both flags,
 * builds a dialog that cannot be cancelled, with an image view, and gives both buttons one shared
 * click listener. That listener stores the user's choice, opens the store listing on OK, and then
 * marks the prompt as shown.
 */
package com.tallerel.slideshow;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ImageView;

public final class RateDialog {
    // Asks once for a store rating unless already rated or answered before.
    public static void showRateDialog(Context context) {
        try {
            // The dialog is skipped once either flag below is true.
            boolean already5Star10 = context.getSharedPreferences("5Star", Context.MODE_PRIVATE).getBoolean("Already5Star10", false);
            boolean trueLike = context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE).getBoolean("TrueLike", false);
            // Both flags default to false when absent, so a fresh install reaches the dialog.
            if (!already5Star10 && !trueLike) {
                // One listener serves both buttons, and the which argument tells them apart.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE: {
                                // Cancel writes TrueLike as false, the same as its default, so
                                // only Already5Star10 below stops later prompts.
                                SharedPreferences.Editor editor = context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("TrueLike", false);
                                editor.apply();
                                break;
                            }
                            case DialogInterface.BUTTON_POSITIVE: {
                                SharedPreferences.Editor editor = context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("TrueLike", true);
                                editor.apply();
                                String packageName = context.getPackageName();
                                try {
                                    // The market scheme opens the store app directly at this
                                    // application's listing, with the application id after id=.
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    // No store app installed: fall back to the web page
                                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        // This runs after either button, so any answer sets Already5Star10 and the
                        // dialog will not show again.
                        SharedPreferences.Editor editor = context.getSharedPreferences("5Star", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("Already5Star10", true);
                        editor.apply();
                    }
                };
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.star5es5yellow);
                // Adjusting the view bounds keeps the star image's aspect ratio when it is scaled
                // into the dialog.
                imageView.setAdjustViewBounds(true);
                // setCancelable(false) blocks dismissal by the back key or an outside touch, so
                // the dialog closes only through a button and the listener records the choice.
                new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog).setMessage("By your reviews we will serve you better.").setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).setView(imageView).setCancelable(false).show();
            }
        } catch (Exception ignored) {
        }
    }
}
