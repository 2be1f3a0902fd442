// Stand-in for the mediation SDK's adapter base class (the host, which is not to be had here):
// the calls that the host makes on an adapter, and the few helpers that it gives adapters.
package com.ironsource.mediationsdk;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractAdapter {

    private final String mProviderName;
    protected LoadWhileShowSupportState mLWSSupportState = LoadWhileShowSupportState.NONE;

    public AbstractAdapter(String providerName) {
        mProviderName = providerName;
    }

    public String getProviderName() {
        return mProviderName;
    }

    // The host's debug switch for adapters' logs; this stand-in keeps it off.
    protected boolean isAdaptersDebugEnabled() {
        return false;
    }

    protected void postOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public abstract String getVersion();

    public abstract String getCoreSDKVersion();

    protected abstract void setConsent(boolean consent);

    protected abstract void setMetaData(String key, List<String> values);

    public abstract void releaseMemory(IronSource.AD_UNIT adUnit, JSONObject config);

    // Rewarded video
    public abstract void initRewardedVideoWithCallback(String appKey, String userId, JSONObject config,
                                                       RewardedVideoSmashListener listener);

    public abstract void initAndLoadRewardedVideo(String appKey, String userId, JSONObject config,
                                                  JSONObject adUnitData, RewardedVideoSmashListener listener);

    public abstract void loadRewardedVideo(JSONObject config, JSONObject adUnitData,
                                           RewardedVideoSmashListener listener);

    public abstract void loadRewardedVideoForBidding(JSONObject config, JSONObject adUnitData, String serverData,
                                                     RewardedVideoSmashListener listener);

    public abstract boolean isRewardedVideoAvailable(JSONObject config);

    public abstract void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener);

    public abstract Map<String, Object> getRewardedVideoBiddingData(JSONObject config, JSONObject adUnitData);

    // Interstitial
    public abstract void initInterstitial(String appKey, String userId, JSONObject config,
                                          InterstitialSmashListener listener);

    public abstract void initInterstitialForBidding(String appKey, String userId, JSONObject config,
                                                    InterstitialSmashListener listener);

    public abstract void loadInterstitial(JSONObject config, JSONObject adUnitData,
                                          InterstitialSmashListener listener);

    public abstract void loadInterstitialForBidding(JSONObject config, JSONObject adUnitData, String serverData,
                                                    InterstitialSmashListener listener);

    public abstract void showInterstitial(JSONObject config, InterstitialSmashListener listener);

    public abstract boolean isInterstitialReady(JSONObject config);

    public abstract Map<String, Object> getInterstitialBiddingData(JSONObject config, JSONObject adUnitData);

    // Banner
    public abstract void initBanners(String appKey, String userId, JSONObject config,
                                     BannerSmashListener listener);

    public abstract void initBannerForBidding(String appKey, String userId, JSONObject config,
                                              BannerSmashListener listener);

    public abstract void loadBanner(JSONObject config, JSONObject adUnitData, IronSourceBannerLayout banner,
                                    BannerSmashListener listener);

    public abstract void loadBannerForBidding(JSONObject config, JSONObject adUnitData, String serverData,
                                              IronSourceBannerLayout banner, BannerSmashListener listener);

    public abstract Map<String, Object> getBannerBiddingData(JSONObject config, JSONObject adUnitData);

    public abstract void destroyBanner(JSONObject config);
}
