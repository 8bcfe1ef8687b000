// Stand-in for Google Mobile Ads' rewarded video: it never loads, never shows and never rewards.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public boolean isLoaded() {
        return false;
    }

    public void loadAd(String adUnitId, AdRequest request) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void show() {
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }
}
