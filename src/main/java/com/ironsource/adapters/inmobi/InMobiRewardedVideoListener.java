/*
 * Relays the events of one rewarded InMobi ad, which the SDK delivers as an InMobiInterstitial, to
 * a RewardedVideoSmashListener, logging the placement id with each one. Loading only flips
 * availability: success reports true, and failure reports false with no error object. Showing,
 * clicking, rewarding and closing map one to one. A display failure becomes a show-failed error
 * that names the placement.
 */
package com.ironsource.adapters.inmobi;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.Map;

/**
 * Turns the events of one rewarded InMobi ad into the smash listener's rewarded video callbacks.
 */
public class InMobiRewardedVideoListener extends InterstitialAdEventListener {

    private final RewardedVideoSmashListener mListener;
    private final String mPlacementId;

    public InMobiRewardedVideoListener(RewardedVideoSmashListener listener, String placementId) {
        mListener = listener;
        mPlacementId = placementId;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onRewardedVideoAvailabilityChanged(true);
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId + ", error = " + status.getMessage());
        // The host learns of a failed load only through availability turning false; the status
        // code and message appear only in the log line above.
        mListener.onRewardedVideoAvailabilityChanged(false);
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onRewardedVideoAdOpened();
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onRewardedVideoAdShowFailed(ErrorBuilder.buildShowFailedError("Rewarded Video",
                "InMobi ad display failed for placementId = " + mPlacementId));
    }

    @Override
    public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onRewardedVideoAdClicked();
    }

    @Override
    public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> rewards) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId + ", rewards = " + rewards);
        // The rewards map is logged but not forwarded, so the host is told only that a reward was
        // earned, not what it was.
        mListener.onRewardedVideoAdRewarded();
    }

    @Override
    public void onAdDismissed(InMobiInterstitial ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onRewardedVideoAdClosed();
    }
}
