// Stand-in for the InMobi ads SDK's full-screen ad (an ad service, not to be had here at a version that fits):
// a load succeeds unless the request is invalid; a show plays the ad's events at once. Callbacks come on the
// main looper, and each call is printed with its arguments.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class InMobiInterstitial {

    private final long mPlacementId;
    private final InterstitialAdEventListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mReady;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        InMobiSdk.print("new InMobiInterstitial(" + placementId + ")");
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        InMobiSdk.print("InMobiInterstitial(" + mPlacementId + ").setExtras(" + extras + ")");
    }

    public void load() {
        InMobiSdk.print("InMobiInterstitial(" + mPlacementId + ").load()");
        request(null);
    }

    public void load(byte[] markup) {
        InMobiSdk.print("InMobiInterstitial(" + mPlacementId + ").load(markup="
                + new String(markup, StandardCharsets.UTF_8) + ")");
        request(markup);
    }

    private void request(byte[] markup) {
        final InMobiAdRequestStatus failure = InMobiAdRequestStatus.check(mPlacementId, markup);
        mHandler.post(() -> {
            if (failure != null) {
                mListener.onAdLoadFailed(this, failure);
            } else {
                mReady = true;
                mListener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        InMobiSdk.print("InMobiInterstitial(" + mPlacementId + ").show()");
        if (!mReady) {
            mHandler.post(() -> mListener.onAdDisplayFailed(this));
            return;
        }
        mReady = false;
        final Map<Object, Object> rewards = new HashMap<>();
        rewards.put("reward", 1);
        mHandler.post(() -> {
            mListener.onAdDisplayed(this, new AdMetaInfo());
            mListener.onRewardsUnlocked(this, rewards);
            mListener.onAdDismissed(this);
        });
    }
}
