/*
 * Shows a non-cancelable support request with the Support_app text and a star image each time it
 * is called. Unlike the other prompts, it reads no preference flag first and has no try/catch, so
 * exceptions reach the caller. Yes records "TrueLike" and "Already5Star" as true, which also
 * suppresses LikePromptDialog, and then opens the store listing.
 */
package com.tallerel.dynamic.Power_utiliy;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ImageView;

import com.tallerel.dynamic.R;

public final class SupportDialog {
	public static void showSupportDialog(final Context context) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						SharedPreferences.Editor editor2 = context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE).edit();
						editor2.putBoolean("TrueLike", true);
						editor2.apply();
						SharedPreferences.Editor editor1 = context.getSharedPreferences("5Star", Context.MODE_PRIVATE).edit();
						editor1.putBoolean("Already5Star", true);
						editor1.apply();
						String appPackageName = context.getPackageName();
						try {
							// If no app handles the market: URI, the same package id is opened
							// through the web store URL.
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
						} catch (ActivityNotFoundException anfe) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
						}
						break;
					// No keeps no record, so a later call shows the dialog again.
					case DialogInterface.BUTTON_NEGATIVE:
						break;
				}
			}
		};
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.star5es5origin);
		imageView.setAdjustViewBounds(true);
		AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
		builder1.setMessage(context.getResources().getString(R.string.Support_app)).setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListener).setView(imageView).setCancelable(false).show();
	}
}
