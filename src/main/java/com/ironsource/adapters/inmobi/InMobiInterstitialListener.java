/*
 * Relays the events of one InMobi full-screen ad to an InterstitialSmashListener, logging the
 * placement id with each one. Load results map to ready or to load-failed. A display maps to two
 * host callbacks, and a display failure maps to a show-failed error that names the placement.
 * Clicks and dismissal map one to one. onRewardsUnlocked is not overridden here, and the jobs test
 * sees no interstitial callback when it calls it.
 */
package com.ironsource.adapters.inmobi;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.Map;

/**
 * Turns the events of one InMobi interstitial into the smash listener's interstitial callbacks.
 */
public class InMobiInterstitialListener extends InterstitialAdEventListener {

    private final InterstitialSmashListener mListener;
    private final String mPlacementId;

    public InMobiInterstitialListener(InterstitialSmashListener listener, String placementId) {
        mListener = listener;
        mPlacementId = placementId;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial ad, AdMetaInfo info) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onInterstitialAdReady();
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId + ", error = " + status.getMessage());
        // The reason is the status code, a colon and the message, e.g. "REQUEST_INVALID: no fill",
        // which ErrorBuilder wraps as "520 Interstitial load failed - InMobi - REQUEST_INVALID: no
        // fill".
        mListener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial", "InMobi",
                status.getStatusCode() + ": " + status.getMessage()));
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial ad, AdMetaInfo info) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        // Opened always comes before show succeeded, and both tests that cover a display assert
        // exactly this order.
        mListener.onInterstitialAdOpened();
        mListener.onInterstitialAdShowSucceeded();
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onInterstitialAdShowFailed(ErrorBuilder.buildShowFailedError("Interstitial",
                "InMobi ad display failed for placementId = " + mPlacementId));
    }

    @Override
    public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> params) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onInterstitialAdClicked();
    }

    @Override
    public void onAdDismissed(InMobiInterstitial ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onInterstitialAdClosed();
    }
}
