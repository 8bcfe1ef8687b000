/*
 * Opens NoSkipWelcomeActivity when "isFirstUse" in the "FirstUseFile" preferences is true or
 * absent, setting InstaWallActivity.launchingExternal first; this code never clears the flag
 * itself.
 */
package com.tallerel.dynamic.Power_utiliy;

import android.content.Context;
import android.content.Intent;

import com.tallerel.dynamic.InstaWallActivity;
import com.tallerel.dynamic.activities.NoSkipWelcomeActivity;

public final class FirstUseLauncher {

	public static void showWelcomeIfFirstUse(Context context){
		boolean isFirstUse = context.getSharedPreferences("FirstUseFile", Context.MODE_PRIVATE).getBoolean("isFirstUse",true);
		if(isFirstUse)
		{
			InstaWallActivity.launchingExternal = true;
			context.startActivity(new Intent(context, NoSkipWelcomeActivity.class));
		}
	}

}
