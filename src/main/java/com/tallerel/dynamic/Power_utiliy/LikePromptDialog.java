/*
 * Runs a two-step rating flow only while the "Already5Star" flag is unset. A first non-cancelable
 * dialog asks whether the user likes the app. No marks "Already5Star", so the flow is skipped on
 * later calls. Yes opens a second dialog with a yellow star image, whose single OK button opens
 * the store listing and records both "Already5Star" and "TrueLike".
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

public final class LikePromptDialog {
	public static void showLikePrompt(final Context context, final String prefix) {
		try {
			// The same flag is set by the positive buttons of BuildSuccessPrompt,
			// RateDialogListener and SupportDialog, so agreeing to rate in any of them suppresses
			// this flow.
			boolean already5Star = context.getSharedPreferences("5Star", Context.MODE_PRIVATE).getBoolean("Already5Star", false);
			if(!already5Star) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which) {
							case DialogInterface.BUTTON_POSITIVE:
								// This inner listener shadows the outer one of the same name and
								// is attached only to the second dialog.
								DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The second dialog is not cancelable and has no negative
										// button, so OK is the only click that reaches this
										// switch; the store is opened before the flags are
										// written.
										switch(which) {
											case DialogInterface.BUTTON_POSITIVE:
												String appPackageName = context.getPackageName();
												try {
													context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
												} catch (ActivityNotFoundException anfe) {
													context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
												}
												SharedPreferences.Editor editor = context.getSharedPreferences("5Star", Context.MODE_PRIVATE).edit();
												editor.putBoolean("Already5Star", true);
												editor.apply();
												SharedPreferences.Editor editor2 = context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE).edit();
												editor2.putBoolean("TrueLike", true);
												editor2.apply();
												break;
										}
									}
								};
								ImageView imageView2 = new ImageView(context);
								imageView2.setImageResource(R.drawable.star5es5yellow);
								imageView2.setAdjustViewBounds(true);
								AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
								builder2.setMessage("Hope you enjoy our app.\n" + "How about give us a 5-star Rating?").setPositiveButton(android.R.string.ok, dialogClickListener).setView(imageView2).setCancelable(false).show();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								SharedPreferences.Editor editor1 = context.getSharedPreferences("5Star", Context.MODE_PRIVATE).edit();
								editor1.putBoolean("Already5Star", true);
								editor1.apply();
								break;
						}
					}
				};
				AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
				// The prefix goes on its own line above the question, e.g. prefix "Saved" gives
				// "Saved\nDo you like this app?".
				builder1.setMessage(prefix + "\nDo you like this app?").setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.no, dialogClickListener).setCancelable(false).show();
			}
		}
		catch(Exception ignored){}
	}
}
