/*
 * Relays each banner event from InMobi to the BannerSmashListener given at construction, logging
 * the placement id first in every callback. The instance holds no state beyond its three final
 * fields, which never change after construction. A load success passes the InMobi view on together
 * with the stored layout params. A load failure folds the status code and message into a
 * load-failed error.
 */
package com.ironsource.adapters.inmobi;

import android.widget.FrameLayout;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.Map;

/**
 * Turns the events of one InMobi banner into the smash listener's banner callbacks. A loaded banner is
 * handed on with the layout params that loadBanner computed for it.
 */
public class InMobiBannerListener extends BannerAdEventListener {

    private final BannerSmashListener mListener;
    private final String mPlacementId;
    /**
     * Computed by the caller before the load and passed on unchanged with the loaded view; the
     * jobs test hands in 640 by 100 px with Gravity.CENTER and gets exactly that back.
     */
    private final FrameLayout.LayoutParams mLayoutParams;

    public InMobiBannerListener(BannerSmashListener listener, String placementId,
                                FrameLayout.LayoutParams layoutParams) {
        mListener = listener;
        mPlacementId = placementId;
        mLayoutParams = layoutParams;
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner ad, AdMetaInfo info) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onBannerAdLoaded(ad, mLayoutParams);
    }

    @Override
    public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId + ", error = " + status.getMessage());
        // The reason text is the status code, a colon and the message, so a REQUEST_INVALID status
        // with message "no fill" reaches the host as "520 Banner load failed - InMobi -
        // REQUEST_INVALID: no fill", as the jobs test expects.
        mListener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("Banner", "InMobi",
                status.getStatusCode() + ": " + status.getMessage()));
    }

    @Override
    public void onAdClicked(InMobiBanner ad, Map<Object, Object> params) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onBannerAdClicked();
    }

    @Override
    public void onAdDisplayed(InMobiBanner ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onBannerAdScreenPresented();
    }

    @Override
    public void onAdDismissed(InMobiBanner ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onBannerAdScreenDismissed();
    }

    @Override
    public void onUserLeftApplication(InMobiBanner ad) {
        IronLog.ADAPTER_CALLBACK.verbose("placementId = " + mPlacementId);
        mListener.onBannerAdLeftApplication();
    }
}
