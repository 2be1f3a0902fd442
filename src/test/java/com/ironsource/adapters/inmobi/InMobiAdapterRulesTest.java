/*
 * Checks the branches around the adapter's jobs: input validation, an SDK init that fails, privacy
 * values set before and after init, showing an ad that is not ready, banner size mapping, and
 * banner destruction and memory release. Each test gets one adapter from its own test instance and
 * the state AdapterTestCase resets. It then compares the recorded host callbacks and the SDK calls
 * captured from standard output. Several tests assert that nothing reached the SDK, which shows
 * the adapter returned before calling it.
 */
package com.ironsource.adapters.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules, branches and error paths that the adapter's jobs rest on. */
public class InMobiAdapterRulesTest extends AdapterTestCase {

    /**
     * JUnit creates a new test instance for every test, so each test gets a fresh adapter. The
     * static state the adapters share is reset by the base class instead.
     */
    private final InMobiAdapter mAdapter = InMobiAdapter.startAdapter("InMobi");

    private static IronSourceBannerLayout layout(ISBannerSize size) {
        return new IronSourceBannerLayout(RuntimeEnvironment.getApplication(), size);
    }

    @Test
    public void eachAdUnitChecksItsInput() {
        // With null listeners nothing can be reported. So this pass, with both a valid config and
        // a non-numeric placement, must leave no callback and no SDK call.
        for (JSONObject config : List.of(CONFIG, config("account", "12a"))) {
            mAdapter.initRewardedVideoWithCallback("", "", config, null);
            mAdapter.initAndLoadRewardedVideo("", "", config, null, null);
            mAdapter.initInterstitial("", "", config, null);
            mAdapter.initBanners("", "", config, null);
            mAdapter.showRewardedVideo(config, null);
            mAdapter.showInterstitial(config, null);
            mAdapter.loadInterstitial(config, null, null);
            mAdapter.loadBanner(config, null, layout(ISBannerSize.BANNER), null);
        }
        // With real listeners, the non-numeric placement "12a" is reported as a missing
        // placementId and the empty account id gets its own message, four callbacks for each
        // config.
        for (JSONObject config : List.of(config("account", "12a"), config("", "123"))) {
            mAdapter.initRewardedVideoWithCallback("", "", config, host.rewardedVideo());
            mAdapter.initAndLoadRewardedVideo("", "", config, null, host.rewardedVideo());
            mAdapter.initInterstitial("", "", config, host.interstitial());
            mAdapter.initBanners("", "", config, host.banner());
        }
        mAdapter.loadInterstitial(config("account", "12a"), null, host.interstitial());
        // A null banner layout fails the load before anything reaches the SDK.
        mAdapter.loadBanner(CONFIG, null, null, host.banner());
        // This load fails to parse "12a" as a number, and the exception message reaches the host
        // inside the error text.
        mAdapter.loadBanner(config("account", "12a"), null, layout(ISBannerSize.BANNER), host.banner());
        idle();

        // Each message is asserted word for word, so rewording any adapter error breaks this test.
        // The rewarded video account error also names the placement, 123.
        assertCalls("onRewardedVideoInitFailed(508 Rewarded Video init failed - Missing placementId)",
                "onRewardedVideoAvailabilityChanged(false)",
                "onInterstitialInitFailed(508 Interstitial init failed - Missing placementId)",
                "onBannerInitFailed(508 Banner init failed - Missing placementId)",
                "onRewardedVideoInitFailed(508 Rewarded Video init failed - empty accountId for placementID - 123)",
                "onRewardedVideoAvailabilityChanged(false)",
                "onInterstitialInitFailed(508 Interstitial init failed -  Empty account ID)",
                "onBannerInitFailed(508 Banner init failed - Empty account ID)",
                "onInterstitialAdLoadFailed(520 Load failed - Interstitial)",
                "onBannerAdLoadFailed(520 Load failed - Banner)",
                "onBannerAdLoadFailed(520 Load failed - InMobiAdapter loadBanner exception For input string: \"12a\")");
        // Every failure above is decided by the adapter itself, so the SDK sees no call at all.
        assertEquals(Collections.emptyList(), sdkCalls);
    }

    @Test
    public void initErrorAnswersEachUnitByItsKindAndIsNotRetried() {
        // A blank account id passes the adapter's check and fails the SDK's.
        mAdapter.initRewardedVideoWithCallback("", "", config(" ", "1"), host.rewardedVideo());
        mAdapter.initAndLoadRewardedVideo("", "", config(" ", "2"), null, host.rewardedVideo());
        mAdapter.initInterstitial("", "", config(" ", "1"), host.interstitial());
        mAdapter.initBanners("", "", config(" ", "1"), host.banner());
        idle();
        // The order is left open because the waiting units are answered from one list after the
        // SDK reports its error. Each unit words the SDK's message in its own way.
        assertCallsInAnyOrder(
                "onRewardedVideoInitFailed(508 Rewarded Video init failed - Account id cannot be null or empty)",
                "onRewardedVideoAvailabilityChanged(false)",
                "onInterstitialInitFailed(508 init failed:Account id cannot be null or empty)",
                "onBannerInitFailed(508 init failed:Account id cannot be null or empty)");

        // A new adapter sees the static error state, so every init fails at once, before idle,
        // with the adapter's own message.
        InMobiAdapter later = InMobiAdapter.startAdapter("InMobi");
        later.initRewardedVideoWithCallback("", "", CONFIG, host.rewardedVideo());
        later.initAndLoadRewardedVideo("", "", CONFIG, null, host.rewardedVideo());
        later.initInterstitial("", "", CONFIG, host.interstitial());
        later.initBanners("", "", CONFIG, host.banner());
        assertCalls("onRewardedVideoInitFailed(508 Rewarded Video init failed - InMobi Sdk failed to initiate)",
                "onRewardedVideoAvailabilityChanged(false)",
                "onInterstitialInitFailed(508 Interstitial init failed - Init Failed)",
                "onBannerInitFailed(508 Banner init failed - Init Failed)");
        idle();
        // After the looper runs, there is still only the first SDK init, so a failed init is never
        // retried.
        assertEquals(1, sdkCount("init("));
    }

    @Test
    public void consentIsSentWithInitOrUpdatedAfterIt() {
        // Consent still unknown at init is sent as an empty object. A later setConsent goes
        // through updateGDPRConsent instead.
        mAdapter.initInterstitial("", "", CONFIG, host.interstitial());
        idle();
        mAdapter.setConsent(false);

        assertTrue(sdkCalls.contains("init(accountId=account, consent={})"));
        assertTrue(sdkCalls.contains("updateGDPRConsent({\"gdpr_consent_available\":\"false\"})"));
    }

    @Test
    public void doNotSellIsLeftOutUntilSetAndIsZeroWhenFalse() throws Exception {
        mAdapter.initInterstitial("", "", CONFIG, host.interstitial());
        idle();
        mAdapter.loadInterstitial(CONFIG, null, host.interstitial());
        idle();
        // Before do_not_sell is set, neither the load's extras nor the token carry the key.
        assertFalse(new JSONObject((String) mAdapter.getInterstitialBiddingData(CONFIG, null).get("token"))
                .has("do_not_sell"));
        // A false value is sent as 0, both in the next load's extras and in the token.
        mAdapter.setMetaData("do_not_sell", Collections.singletonList("false"));
        mAdapter.loadInterstitial(CONFIG, null, host.interstitial());
        idle();

        assertEquals(List.of("InMobiInterstitial(123).setExtras({tp-ver=4.3.17, tp=c_supersonic})",
                "InMobiInterstitial(123).setExtras({tp-ver=4.3.17, do_not_sell=0, tp=c_supersonic})"),
                sdkCalls("setExtras"));
        assertEquals("0", new JSONObject((String) mAdapter.getInterstitialBiddingData(CONFIG, null).get("token"))
                .getString("do_not_sell"));
    }

    @Test
    public void ageRestrictionIsKeptUntilInitSucceedsThenForwarded() {
        // Neither setting reaches the SDK before init. After the banner init succeeds, exactly one
        // setIsAgeRestricted(false) is sent.
        mAdapter.setMetaData("LevelPlay_Child_Directed", Collections.singletonList("false"));
        mAdapter.setMetaData("inMobi_AgeRestricted", Collections.emptyList());
        assertEquals(0, sdkCount("setIsAgeRestricted"));
        mAdapter.initBanners("", "", CONFIG, host.banner());
        idle();
        assertEquals(List.of("setIsAgeRestricted(false)"), sdkCalls("setIsAgeRestricted"));

        // Once init has succeeded, a new value is forwarded at once instead of being kept.
        mAdapter.setMetaData("inMobi_AgeRestricted", Collections.singletonList("true"));
        assertEquals(List.of("setIsAgeRestricted(false)", "setIsAgeRestricted(true)"), sdkCalls("setIsAgeRestricted"));
    }

    @Test
    public void showOfAnAdThatIsNotReadyFails() {
        JSONObject badAd = config("account", "0"); // a placement the SDK rejects on load
        mAdapter.initInterstitial("", "", CONFIG, host.interstitial());
        idle();
        mAdapter.loadInterstitial(badAd, null, host.interstitial());
        idle();
        // The failed load leaves no ready ad, so showing it fails with 510 and never calls show on
        // the SDK.
        assertFalse(mAdapter.isInterstitialReady(badAd));
        mAdapter.showInterstitial(badAd, host.interstitial());
        // Placement 123 was never loaded, so its interstitial and rewarded video shows fail the
        // same way.
        mAdapter.showInterstitial(CONFIG, host.interstitial());
        mAdapter.showRewardedVideo(CONFIG, host.rewardedVideo());
        idle();

        assertCalls("onInterstitialInitSuccess()",
                "onInterstitialAdLoadFailed(520 Interstitial load failed - InMobi - REQUEST_INVALID: Invalid placement id 0)",
                "onInterstitialAdShowFailed(510 Interstitial - an error occurred)",
                "onInterstitialAdShowFailed(510 Interstitial - an error occurred)",
                "onRewardedVideoAdShowFailed(510 Rewarded Video - an error occurred)");
        assertEquals(0, sdkCount("InMobiInterstitial(0).show()"));
    }

    @Test
    @Config(qualifiers = "normal-xhdpi")
    public void bannerSizesAreSetInDpAndLaidOutInPixels() {
        // Under normal-xhdpi the density is 2, so a size in dp doubles in pixels: BANNER at 320x50
        // becomes 640x100 px, and RECTANGLE at 300x250 becomes 600x500.
        mAdapter.initBanners("", "", CONFIG, host.banner());
        idle();
        host.calls.clear();
        // LARGE and SMART both map to 320x50 on a normal screen, and 200x40 passes through.
        // LEADERBOARD is a named size the adapter does not know, so it fails with 616 and sets no
        // size.
        for (ISBannerSize size : List.of(ISBannerSize.BANNER, ISBannerSize.LARGE, ISBannerSize.RECTANGLE,
                ISBannerSize.SMART, new ISBannerSize(200, 40), new ISBannerSize("LEADERBOARD", 728, 90))) {
            mAdapter.loadBanner(CONFIG, null, layout(size), host.banner());
            idle();
        }
        // On a large screen SMART switches to 728x90, laid out as 1456x180 px; it is the sixth
        // setBannerSize below.
        RuntimeEnvironment.setQualifiers("+large");
        mAdapter.loadBanner(CONFIG, null, layout(ISBannerSize.SMART), host.banner());
        idle();

        assertCalls("onBannerAdLoaded(InMobiBanner, 640x100px gravity=17)",
                "onBannerAdLoaded(InMobiBanner, 640x100px gravity=17)",
                "onBannerAdLoaded(InMobiBanner, 600x500px gravity=17)",
                "onBannerAdLoaded(InMobiBanner, 640x100px gravity=17)",
                "onBannerAdLoaded(InMobiBanner, 400x80px gravity=17)",
                "onBannerAdLoadFailed(616 InMobi unsupported banner size)",
                "onBannerAdLoaded(InMobiBanner, 1456x180px gravity=17)");
        // The substring drops the "InMobiBanner(123)." prefix so that only the size call is
        // compared.
        assertEquals(List.of("setBannerSize(320, 50)", "setBannerSize(320, 50)", "setBannerSize(300, 250)",
                "setBannerSize(320, 50)", "setBannerSize(200, 40)", "setBannerSize(728, 90)"),
                sdkCalls("setBannerSize").stream().map(call -> call.substring(call.indexOf(").") + 2))
                        .collect(Collectors.toList()));
    }

    @Test
    public void destroyBannerDestroysOnlyAStoredBanner() {
        // This banner loads without any init and is stored under its placement, 1.
        mAdapter.loadBanner(config("account", "1"), null, layout(ISBannerSize.BANNER), host.banner());
        idle();
        // Placement 2 has no stored banner, and the second destroy of placement 1 finds none left,
        // so only one destroy reaches the SDK.
        mAdapter.destroyBanner(config("account", "2"));
        mAdapter.destroyBanner(config("account", "1"));
        mAdapter.destroyBanner(config("account", "1"));
        idle();

        assertEquals(List.of("InMobiBanner(1).destroy()"), sdkCalls("destroy"));
    }

    @Test
    public void releaseMemoryOfBannersDestroysThemAndDropsTheirListeners() {
        mAdapter.initBanners("", "", CONFIG, host.banner());
        // The release comes before idle, while the banner init is still waiting on the looper.
        mAdapter.releaseMemory(IronSource.AD_UNIT.BANNER, CONFIG);
        idle();
        assertCalls(); // the init's answer no longer reaches the dropped listener

        mAdapter.loadBanner(config("account", "1"), null, layout(ISBannerSize.BANNER), host.banner());
        mAdapter.loadBanner(config("account", "2"), null, layout(ISBannerSize.BANNER), host.banner());
        idle();
        // Releasing another unit leaves the banners alone.
        mAdapter.releaseMemory(IronSource.AD_UNIT.INTERSTITIAL, CONFIG);
        idle();
        assertEquals(Collections.emptyList(), sdkCalls("destroy"));
        // Banner release destroys every stored banner once, here placements 1 and 2, even though
        // the config passed names placement 123.
        mAdapter.releaseMemory(IronSource.AD_UNIT.BANNER, CONFIG);
        idle();
        assertEquals(1, sdkCount("InMobiBanner(1).destroy()"));
        assertEquals(1, sdkCount("InMobiBanner(2).destroy()"));
    }
}
