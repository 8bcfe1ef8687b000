/*
 * Shows a rating request with a green star image, but only while neither "Already5Star10" in the
 * "5Star" preferences nor "TrueLike" in "isTrueLikeThisApp" is set. OK records that the user likes
 * the app, marks "Already5Star" (the flag LikePromptDialog checks) and opens the store listing.
 * Cancel records "TrueLike" as false. Either button then sets "Already5Star10", so the prompt is
 * not offered again.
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

public final class BuildSuccessPrompt {
	public static void showBuildSuccessPrompt(final Context context) {
		// The catch covers only building and showing the dialog; the click handler runs later,
		// outside this try.
		try {
			boolean already5Star10 = context.getSharedPreferences("5Star", Context.MODE_PRIVATE).getBoolean("Already5Star10", false);
			boolean trueLike = context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE).getBoolean("TrueLike", false);
			// Both flags default to false, so on a fresh install the dialog is shown; a single
			// true value suppresses it.
			if(!already5Star10 && !trueLike) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								SharedPreferences.Editor editor = context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE).edit();
								editor.putBoolean("TrueLike", true);
								editor.apply();
								SharedPreferences.Editor editor1 = context.getSharedPreferences("5Star", Context.MODE_PRIVATE).edit();
								editor1.putBoolean("Already5Star", true);
								editor1.apply();
								String appPackageName = context.getPackageName();
								try {
									// The market: URI opens an installed store app; if no activity
									// handles it, the web page for the same package id is opened
									// instead.
									context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
								} catch (ActivityNotFoundException anfe) {
									context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
								}
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								SharedPreferences.Editor editor2 = context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE).edit();
								editor2.putBoolean("TrueLike", false);
								editor2.apply();
								break;
						}
						// Runs after whichever button was pressed, so later calls skip the dialog;
						// the dialog is not cancelable, so one of the two buttons must be pressed
						// to close it.
						SharedPreferences.Editor editor3 = context.getSharedPreferences("5Star", Context.MODE_PRIVATE).edit();
						editor3.putBoolean("Already5Star10", true);
						editor3.apply();
					}
				};
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.star5es5green);
				imageView.setAdjustViewBounds(true);
				AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
				builder1.setTitle(context.getResources().getString(R.string.BuildSuccess_title)).setMessage(context.getResources().getString(R.string.BuildSuccess_detail)).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).setView(imageView).setCancelable(false).show();
			}
		}
		catch(Exception ignored){}
	}
}
