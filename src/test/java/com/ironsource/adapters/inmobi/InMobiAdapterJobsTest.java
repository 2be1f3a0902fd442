/*
 * Runs each adapter job end to end the way a host calls it, draining the main looper with idle
 * after every call that posts work. Every test starts from the state AdapterTestCase resets, then
 * checks two outputs: the host callbacks recorded by SmashListenerRecorder, in order, and the SDK
 * calls captured from standard output. Together the tests cover versions, privacy settings, the
 * single shared SDK init, the load and show cycle of each ad unit, banner destruction, bidding
 * tokens and bidding loads, and how the three ad listeners map SDK events.
 */
package com.ironsource.adapters.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** One test a job of the adapter, as its host drives it. */
public class InMobiAdapterJobsTest extends AdapterTestCase {

    @Test
    public void startReportsTheAdapterAndSdkVersions() {
        InMobiAdapter adapter = InMobiAdapter.startAdapter("InMobi");
        IntegrationData data = InMobiAdapter.getIntegrationData(RuntimeEnvironment.getApplication());

        assertEquals("InMobi", data.name);
        // The adapter version shows up both in the integration data and from getVersion, while
        // both SDK-version getters must return InMobiSdk.getVersion.
        assertEquals("4.3.17", data.version);
        assertEquals("4.3.17", adapter.getVersion());
        assertEquals(InMobiSdk.getVersion(), adapter.getCoreSDKVersion());
        assertEquals(InMobiSdk.getVersion(), InMobiAdapter.getAdapterSDKVersion());
    }

    @Test
    public void privacySettingsReachTheSdk() throws Exception {
        InMobiAdapter adapter = InMobiAdapter.startAdapter("InMobi");
        // All three privacy settings are given before init. Consent is expected inside the init
        // call and the age restriction right after it. Do-not-sell is expected as "1" both in the
        // load's extras and in the bidding token.
        adapter.setConsent(true);
        adapter.setMetaData("do_not_sell", Collections.singletonList("true"));
        adapter.setMetaData("inMobi_AgeRestricted", Collections.singletonList("true"));
        adapter.initInterstitial("", "", CONFIG, host.interstitial());
        idle();
        adapter.loadInterstitial(CONFIG, null, host.interstitial());
        idle();
        String token = (String) adapter.getInterstitialBiddingData(CONFIG, null).get("token");

        // indexOf returns -1 when this exact init line is missing, which fails the next assertion.
        // The age restriction line must then have a larger index, meaning it came after init.
        int init = sdkCalls.indexOf("init(accountId=account, consent={\"gdpr_consent_available\":\"true\"})");
        assertTrue(init >= 0);
        assertTrue(sdkCalls.indexOf("setIsAgeRestricted(true)") > init);
        assertTrue(sdkCalls.contains("InMobiInterstitial(123).setExtras({tp-ver=4.3.17, do_not_sell=1, tp=c_supersonic})"));
        assertEquals("1", new JSONObject(token).getString("do_not_sell"));
    }

    @Test
    public void sdkInitStartsOnceAndAnswersEveryUnitThatWaitsOnIt() {
        // Both adapter instances share one static init state and one waiting list. So the three
        // inits, made through both instances, must start the SDK only once.
        InMobiAdapter first = InMobiAdapter.startAdapter("InMobi");
        InMobiAdapter second = InMobiAdapter.startAdapter("InMobi");
        first.initRewardedVideoWithCallback("", "", CONFIG, host.rewardedVideo());
        first.initInterstitial("", "", CONFIG, host.interstitial());
        second.initBanners("", "", CONFIG, host.banner());
        // No callback arrives before idle, because the init is answered on the main looper.
        assertCalls();

        idle();
        assertEquals(1, sdkCount("init("));
        assertCallsInAnyOrder("onRewardedVideoInitSuccess()", "onInterstitialInitSuccess()", "onBannerInitSuccess()");

        // Once init has succeeded, a later init is answered inside the call itself, before any
        // idle, and starts no second SDK init.
        second.initInterstitialForBidding("", "", CONFIG, host.interstitial());
        assertCalls("onInterstitialInitSuccess()");
        idle();
        assertEquals(1, sdkCount("init("));
    }

    @Test
    public void rewardedVideoInitsLoadsAndShows() {
        InMobiAdapter adapter = InMobiAdapter.startAdapter("InMobi");
        adapter.initRewardedVideoWithCallback("", "", CONFIG, host.rewardedVideo());
        idle();
        adapter.loadRewardedVideo(CONFIG, null, host.rewardedVideo());
        idle();
        assertTrue(adapter.isRewardedVideoAvailable(CONFIG));
        adapter.showRewardedVideo(CONFIG, host.rewardedVideo());
        idle();

        // Availability turns true on load, and showing produces opened, rewarded and closed.
        // Afterwards the ad is no longer available, so one load serves one show.
        assertCalls("onRewardedVideoInitSuccess()", "onRewardedVideoAvailabilityChanged(true)",
                "onRewardedVideoAdOpened()", "onRewardedVideoAdRewarded()", "onRewardedVideoAdClosed()");
        assertFalse(adapter.isRewardedVideoAvailable(CONFIG));
    }

    @Test
    public void rewardedVideoInitAndLoadLoadsThePlacementOnceInitIsDone() {
        InMobiAdapter adapter = InMobiAdapter.startAdapter("InMobi");
        // Before init finishes no ad is available. This entry point never reports an init
        // callback, only availability.
        adapter.initAndLoadRewardedVideo("", "", CONFIG, null, host.rewardedVideo());
        assertFalse(adapter.isRewardedVideoAvailable(CONFIG));
        idle();

        assertCalls("onRewardedVideoAvailabilityChanged(true)");
        assertTrue(adapter.isRewardedVideoAvailable(CONFIG));

        adapter.initAndLoadRewardedVideo("", "", config("account", "456"), null, host.rewardedVideo());
        idle(); // once init succeeded, the placement is loaded at once
        assertCalls("onRewardedVideoAvailabilityChanged(true)");
    }

    @Test
    public void interstitialInitsLoadsAndShows() {
        InMobiAdapter adapter = InMobiAdapter.startAdapter("InMobi");
        adapter.initInterstitial("", "", CONFIG, host.interstitial());
        idle();
        adapter.loadInterstitial(CONFIG, null, host.interstitial());
        idle();
        assertTrue(adapter.isInterstitialReady(CONFIG));
        adapter.showInterstitial(CONFIG, host.interstitial());
        idle();

        // The display yields opened and then show succeeded. After the show the ad is no longer
        // ready.
        assertCalls("onInterstitialInitSuccess()", "onInterstitialAdReady()", "onInterstitialAdOpened()",
                "onInterstitialAdShowSucceeded()", "onInterstitialAdClosed()");
        assertFalse(adapter.isInterstitialReady(CONFIG));
    }

    @Test
    public void bannerInitsLoadsAndIsDestroyed() {
        InMobiAdapter adapter = InMobiAdapter.startAdapter("InMobi");
        adapter.initBanners("", "", CONFIG, host.banner());
        idle();
        adapter.loadBanner(CONFIG, null, new IronSourceBannerLayout(RuntimeEnvironment.getApplication(),
                ISBannerSize.BANNER), host.banner());
        idle();
        adapter.destroyBanner(CONFIG);
        idle();

        // BANNER is set on the SDK as 320 by 50 and laid out as 320x50 px at the default density,
        // centered (gravity 17 is Gravity.CENTER).
        assertCalls("onBannerInitSuccess()", "onBannerAdLoaded(InMobiBanner, 320x50px gravity=17)");
        assertTrue(sdkCalls.contains("InMobiBanner(123).setBannerSize(320, 50)"));
        // Destroy must reach the stored banner exactly once.
        assertEquals(1, sdkCount("InMobiBanner(123).destroy()"));
    }

    @Test
    public void biddingDataComesAfterInitAndBiddingLoadsCarryTheServerData() throws Exception {
        InMobiAdapter adapter = InMobiAdapter.startAdapter("InMobi");
        // Before init no unit has a bidding token, so each getter returns null.
        assertNull(adapter.getRewardedVideoBiddingData(CONFIG, null));
        assertNull(adapter.getInterstitialBiddingData(CONFIG, null));
        assertNull(adapter.getBannerBiddingData(CONFIG, null));
        // Init of one unit is enough for every unit's token; the banner token then carries
        // tp=c_supersonic.
        adapter.initInterstitialForBidding("", "", CONFIG, host.interstitial());
        idle();
        assertEquals("c_supersonic", new JSONObject((String) adapter.getBannerBiddingData(CONFIG, null)
                .get("token")).optString("tp"));

        // All three bidding loads are issued before one idle, and the assertion below expects
        // their answers in call order.
        adapter.loadRewardedVideoForBidding(CONFIG, null, "<markup>", host.rewardedVideo());
        adapter.loadInterstitialForBidding(CONFIG, null, "<markup>", host.interstitial());
        adapter.loadBannerForBidding(CONFIG, null, "<markup>", new IronSourceBannerLayout(
                RuntimeEnvironment.getApplication(), ISBannerSize.RECTANGLE), host.banner());
        idle();

        assertCalls("onInterstitialInitSuccess()", "onRewardedVideoAvailabilityChanged(true)",
                "onInterstitialAdReady()", "onBannerAdLoaded(InMobiBanner, 300x250px gravity=17)");
        // Rewarded video and interstitial both load an InMobiInterstitial for placement 123, which
        // gives two markup loads. Unlike loadInterstitial, bidding loads set no extras at all.
        assertEquals(2, sdkCount("InMobiInterstitial(123).load(markup=<markup>)"));
        assertEquals(1, sdkCount("InMobiBanner(123).load(markup=<markup>)"));
        assertEquals(0, sdkCount("InMobiInterstitial(123).setExtras") + sdkCount("InMobiBanner(123).setExtras"));
    }

    @Test
    public void adListenersTurnSdkEventsIntoTheHostsCallbacks() {
        // The listeners are driven directly, without the adapter, so the expected list shows
        // exactly which callbacks each SDK event maps to.
        InMobiInterstitial ad = new InMobiInterstitial(RuntimeEnvironment.getApplication(), 123, null);
        InMobiAdRequestStatus noFill = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "no fill");
        // Both full-screen listeners share the InterstitialAdEventListener type, so one loop sends
        // each of them the same seven events.
        List<InterstitialAdEventListener> fullScreenListeners = List.of(
                new InMobiRewardedVideoListener(host.rewardedVideo(), "123"),
                new InMobiInterstitialListener(host.interstitial(), "123"));
        for (InterstitialAdEventListener listener : fullScreenListeners) {
            listener.onAdLoadSucceeded(ad, new AdMetaInfo());
            listener.onAdLoadFailed(ad, noFill);
            listener.onAdDisplayed(ad, new AdMetaInfo());
            listener.onAdDisplayFailed(ad);
            listener.onAdClicked(ad, Collections.emptyMap());
            listener.onRewardsUnlocked(ad, Collections.emptyMap());
            listener.onAdDismissed(ad);
        }
        // The error strings carry ErrorBuilder's codes: 520 for load failures and 521 for show
        // failures, followed by the unit name and the reason text.
        assertCalls("onRewardedVideoAvailabilityChanged(true)", "onRewardedVideoAvailabilityChanged(false)",
                "onRewardedVideoAdOpened()",
                "onRewardedVideoAdShowFailed(521 Rewarded Video show failed - InMobi ad display failed for placementId = 123)",
                "onRewardedVideoAdClicked()", "onRewardedVideoAdRewarded()", "onRewardedVideoAdClosed()",
                "onInterstitialAdReady()",
                "onInterstitialAdLoadFailed(520 Interstitial load failed - InMobi - REQUEST_INVALID: no fill)",
                "onInterstitialAdOpened()", "onInterstitialAdShowSucceeded()",
                "onInterstitialAdShowFailed(521 Interstitial show failed - InMobi ad display failed for placementId = 123)",
                "onInterstitialAdClicked()", "onInterstitialAdClosed()");

        InMobiBanner banner = new InMobiBanner(RuntimeEnvironment.getApplication(), 123);
        InMobiBannerListener bannerListener = new InMobiBannerListener(host.banner(), "123",
                new FrameLayout.LayoutParams(640, 100, Gravity.CENTER));
        bannerListener.onAdLoadSucceeded(banner, new AdMetaInfo());
        bannerListener.onAdLoadFailed(banner, noFill);
        bannerListener.onAdClicked(banner, Collections.emptyMap());
        bannerListener.onAdDisplayed(banner);
        bannerListener.onAdDismissed(banner);
        bannerListener.onUserLeftApplication(banner);
        assertCalls("onBannerAdLoaded(InMobiBanner, 640x100px gravity=17)",
                "onBannerAdLoadFailed(520 Banner load failed - InMobi - REQUEST_INVALID: no fill)",
                "onBannerAdClicked()", "onBannerAdScreenPresented()", "onBannerAdScreenDismissed()",
                "onBannerAdLeftApplication()");
    }
}
