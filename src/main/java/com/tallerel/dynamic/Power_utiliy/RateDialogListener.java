package com.tallerel.dynamic.Power_utiliy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

	public final class RateDialogListener implements DialogInterface.OnClickListener {
		final Context context;

		public RateDialogListener(Context context) {
			this.context = context;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			switch (which){
				// The values -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
				case -1:
					SharedPreferences.Editor editor = context.getSharedPreferences("isTrueLikeThisApp", 0).edit();
					editor.putBoolean("TrueLike", true);
					editor.apply();
					SharedPreferences.Editor editor1 = context.getSharedPreferences("5Star", 0).edit();
					editor1.putBoolean("Already5Star", true);
					editor1.apply();
					String appPackageName = context.getPackageName();
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException anfe) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
					}
					break;
				// No records TrueLike as false but leaves Already5Star untouched.
				case -2:
					SharedPreferences.Editor editor2 = context.getSharedPreferences("isTrueLikeThisApp", 0).edit();
					editor2.putBoolean("TrueLike", false);
					editor2.apply();
					break;
			}
			// Runs for every button, including ones not matched above, and uses key Already5Star2,
			// which is separate from Already5Star.
			SharedPreferences.Editor editor = context.getSharedPreferences("5Star", 0).edit();
			editor.putBoolean("Already5Star2", true);
			editor.apply();
		}
	}
