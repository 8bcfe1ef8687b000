/*
 * Dialog button handler that recreates the slide screen, so its onCreate runs again and repeats
 * the download.
 */
package com.tallerel.dynamic;

import android.content.DialogInterface;

final class RecreateOnClickListener implements DialogInterface.OnClickListener {

    final SlideViewActivity activity;
    RecreateOnClickListener(SlideViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.recreate();
    }
}
