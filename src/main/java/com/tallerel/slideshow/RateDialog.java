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
            // Mode 0 is MODE_PRIVATE; the dialog is skipped once either flag below is true.
            boolean flag = context.getSharedPreferences("5Star", 0).getBoolean("Already5Star10", false);
            boolean flag1 = context.getSharedPreferences("isTrueLikeThisApp", 0).getBoolean("TrueLike", false);
            if (!flag && !flag1) {
                DialogInterface.OnClickListener onclicklistener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialoginterface, int i) {
                        // -2 and -1 are DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE,
                        // matching the cancel and ok buttons.
                        switch (i) {
                            case -2: {
                                SharedPreferences.Editor editor = context.getSharedPreferences("isTrueLikeThisApp", 0).edit();
                                // Storing false leaves this flag unset in effect, so only the
                                // "5Star" flag stops a later prompt after cancel.
                                editor.putBoolean("TrueLike", false);
                                editor.apply();
                                break;
                            }
                            case -1: {
                                SharedPreferences.Editor editor = context.getSharedPreferences("isTrueLikeThisApp", 0).edit();
                                editor.putBoolean("TrueLike", true);
                                editor.apply();
                                String packageName = context.getPackageName();
                                try {
                                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=".concat(String.valueOf(packageName)))));
                                } catch (ActivityNotFoundException _ex) {
                                    // No store app installed: fall back to the web page
                                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=".concat(String.valueOf(packageName)))));
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        // Runs after either button, so any answer marks the prompt as done and it
                        // is not shown again.
                        SharedPreferences.Editor editor = context.getSharedPreferences("5Star", 0).edit();
                        editor.putBoolean("Already5Star10", true);
                        editor.apply();
                    }
                };
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.star5es5yellow);
                imageView.setAdjustViewBounds(true);
                (new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog)).setMessage("By your reviews we will serve you better.").setPositiveButton(android.R.string.ok, onclicklistener).setNegativeButton(android.R.string.cancel, onclicklistener).setView(imageView).setCancelable(false).show();
            }
        } catch (Exception exception) {
        }
    }
}
