/*
 * Drives the adapter's jobs in the order a host would. First it reads versions and integration
 * data and applies the privacy settings from system properties. Then it runs init, load and show
 * for rewarded video and interstitial, then banner load, destroy and memory release, and last the
 * bidding tokens and bidding loads. Each job goes through step, which clears the recorder, makes
 * the call and drains the main looper, so callbacks posted there land before the next step. Init
 * results gate the later steps, so a unit whose init fails skips its load and show.
 */
package com.ironsource.adapters.inmobi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host's part once, under Robolectric: starts the adapter and runs every job on it, printing each
 * callback that the host gets. It asserts nothing; it is no test. Properties, each optional: consent,
 * doNotSell, ageRestricted, accountId, placementId, bannerSize (BANNER, LARGE, RECTANGLE, SMART or WxH),
 * serverData.
 *
 * mvn -B test -Dtest=InMobiAdapterExample -DaccountId=... -DplacementId=...
 */
@RunWith(RobolectricTestRunner.class)
public class InMobiAdapterExample {

    private final SmashListenerRecorder mHost = new SmashListenerRecorder();

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the Robolectric application as the app context before any adapter call, the
        // same way the tests' setup does.
        ContextProvider.getInstance().updateAppContext(context);
        final InMobiAdapter adapter = InMobiAdapter.startAdapter("InMobi");
        System.out.println("integration data: " + InMobiAdapter.getIntegrationData(context));
        System.out.println("adapter version: " + adapter.getVersion() + ", InMobi SDK: " + adapter.getCoreSDKVersion());

        // Each privacy setting is applied only when its property is given, and before any init.
        // Consent goes through Boolean.parseBoolean, so any value other than a case-insensitive
        // "true" means false.
        if (System.getProperty("consent") != null) {
            adapter.setConsent(Boolean.parseBoolean(System.getProperty("consent")));
        }
        if (System.getProperty("doNotSell") != null) {
            adapter.setMetaData("do_not_sell", Collections.singletonList(System.getProperty("doNotSell")));
        }
        if (System.getProperty("ageRestricted") != null) {
            adapter.setMetaData("inMobi_AgeRestricted", Collections.singletonList(System.getProperty("ageRestricted")));
        }
        final JSONObject config = new JSONObject()
                .put("accountId", System.getProperty("accountId", "sample-account-id"))
                .put("placementId", System.getProperty("placementId", "1234567890"));
        final String serverData = System.getProperty("serverData", "<sample ad markup>");
        final IronSourceBannerLayout bannerLayout = new IronSourceBannerLayout(context,
                bannerSize(System.getProperty("bannerSize", "BANNER")));

        // Like the host, an ad unit is loaded and shown only once its init has succeeded.
        if (step("rewarded video: init", () -> adapter.initRewardedVideoWithCallback("", "", config,
                mHost.rewardedVideo()), "onRewardedVideoInitSuccess()")) {
            step("rewarded video: load", () -> adapter.loadRewardedVideo(config, null, mHost.rewardedVideo()), null);
            System.out.println("isRewardedVideoAvailable: " + adapter.isRewardedVideoAvailable(config));
            step("rewarded video: show", () -> adapter.showRewardedVideo(config, mHost.rewardedVideo()), null);
        }
        // This runs even when the separate rewarded video init failed; its callbacks are recorded
        // but never checked.
        step("rewarded video: init and load", () -> adapter.initAndLoadRewardedVideo("", "", config, null,
                mHost.rewardedVideo()), null);

        if (step("interstitial: init", () -> adapter.initInterstitial("", "", config, mHost.interstitial()),
                "onInterstitialInitSuccess()")) {
            step("interstitial: load", () -> adapter.loadInterstitial(config, null, mHost.interstitial()), null);
            System.out.println("isInterstitialReady: " + adapter.isInterstitialReady(config));
            step("interstitial: show", () -> adapter.showInterstitial(config, mHost.interstitial()), null);
        }

        // The banner init result is kept because two later blocks depend on it: the load and
        // destroy just below, and the banner bidding load at the end.
        boolean bannerReady = step("banner: init", () -> adapter.initBanners("", "", config, mHost.banner()),
                "onBannerInitSuccess()");
        if (bannerReady) {
            step("banner: load " + bannerLayout.getSize().getDescription(),
                    () -> adapter.loadBanner(config, null, bannerLayout, mHost.banner()), null);
            step("banner: destroy", () -> adapter.destroyBanner(config), null);
        }
        // Memory release runs whether or not the banner init succeeded.
        step("banner: release memory", () -> adapter.releaseMemory(IronSource.AD_UNIT.BANNER, config), null);

        System.out.println("rewarded video bidding data: " + adapter.getRewardedVideoBiddingData(config, null));
        System.out.println("interstitial bidding data: " + adapter.getInterstitialBiddingData(config, null));
        System.out.println("banner bidding data: " + adapter.getBannerBiddingData(config, null));
        // The full-screen bidding loads run only when the shared static init state reads SUCCESS.
        // Any one unit's successful init sets that state, so a failed interstitial init does not
        // block them if rewarded video init worked.
        if (InMobiAdapter.mInitState == InMobiAdapter.InitState.INIT_STATE_SUCCESS) {
            step("rewarded video: load for bidding", () -> adapter.loadRewardedVideoForBidding(config, null,
                    serverData, mHost.rewardedVideo()), null);
            step("interstitial: load for bidding", () -> adapter.loadInterstitialForBidding(config, null,
                    serverData, mHost.interstitial()), null);
        }
        if (bannerReady) {
            step("banner: load for bidding", () -> adapter.loadBannerForBidding(config, null, serverData,
                    bannerLayout, mHost.banner()), null);
        }
    }

    /** Runs one call of the host's, then the main looper; tells whether the host got the callback named. */
    private boolean step(String title, Runnable call, String expectedCallback) {
        // Clearing first makes the returned check see only this call's callbacks. Idling the main
        // looper lets callbacks posted to it arrive before the check runs.
        System.out.println("== " + title);
        mHost.calls.clear();
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        // Steps that pass null as the expected callback never use the returned value.
        return mHost.calls.contains(expectedCallback);
    }

    private static ISBannerSize bannerSize(String name) {
        switch (name) {
            case "BANNER": return ISBannerSize.BANNER;
            case "LARGE": return ISBannerSize.LARGE;
            case "RECTANGLE": return ISBannerSize.RECTANGLE;
            case "SMART": return ISBannerSize.SMART;
            default:
                // Any other name is tried as WIDTHxHEIGHT: "200x40" splits into 200 and 40 and
                // gives a custom size. "200x" splits into one part and "wide" has no digits, so
                // both fall through to the named size.
                String[] widthAndHeight = name.split("x");
                if (widthAndHeight.length == 2 && widthAndHeight[0].matches("\\d+") && widthAndHeight[1].matches("\\d+")) {
                    return new ISBannerSize(Integer.parseInt(widthAndHeight[0]), Integer.parseInt(widthAndHeight[1]));
                }
                // an unknown size: the adapter answers it with its own failure
                return new ISBannerSize(name, 0, 0);
        }
    }
}
