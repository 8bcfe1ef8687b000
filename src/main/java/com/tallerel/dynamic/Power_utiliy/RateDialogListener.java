/*
 * A standalone dialog listener with the same button handling as BuildSuccessPrompt's own listener.
 * Positive records "TrueLike" and "Already5Star" as true and opens the store listing; negative
 * records "TrueLike" as false. After any button it sets "Already5Star2" in the "5Star" preferences
 * rather than "Already5Star10".
 */
package com.tallerel.dynamic.Power_utiliy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

	public final class RateDialogListener implements DialogInterface.OnClickListener {
		/**
		 * Context kept for the listener's lifetime, used both to reach the preferences and to
		 * start the store activity.
		 */
		final Context context;

		public RateDialogListener(Context context) {
			this.context = context;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					SharedPreferences.Editor editor = context.getSharedPreferences("isTrueLikeThisApp", Context.MODE_PRIVATE).edit();
					editor.putBoolean("TrueLike", true);
					editor.apply();
					SharedPreferences.Editor editor1 = context.getSharedPreferences("5Star", Context.MODE_PRIVATE).edit();
					editor1.putBoolean("Already5Star", true);
					editor1.apply();
					String appPackageName = context.getPackageName();
					try {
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
			// Written for every button value, including ones the switch does not handle, such as a
			// neutral button.
			SharedPreferences.Editor editor = context.getSharedPreferences("5Star", Context.MODE_PRIVATE).edit();
			editor.putBoolean("Already5Star2", true);
			editor.apply();
		}
	}
