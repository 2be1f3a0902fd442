/*
 * Connects the ironSource mediation SDK to the InMobi SDK for rewarded video, interstitial and
 * banner ads, each tracked by placement id. Each ad unit's init method reads the placement and
 * account ids from the config JSON and records the smash listener in a per-placement map. It then
 * answers at once from the static init state, or posts a one-time InMobi SDK init to the UI
 * thread. When the outcome comes back through the INetworkInitCallbackListener methods, every
 * waiting listener gets success or failure, and rewarded placements registered by
 * initAndLoadRewardedVideo are loaded at that point. Loads and shows run on the UI thread and
 * store new InMobi ad objects by placement, which readiness checks, shows and banner destroys then
 * look up. Privacy values (consent, age restriction, do-not-sell) live in static fields and reach
 * the SDK through init, ad extras or direct SDK calls.
 */
package com.ironsource.adapters.inmobi;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.environment.ContextProvider;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.AdapterUtils;
import com.ironsource.mediationsdk.INetworkInitCallbackListener;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.LoadWhileShowSupportState;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.metadata.MetaData;
import com.ironsource.mediationsdk.metadata.MetaDataUtils;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is made per startAdapter call, because the constructor is private. Per-placement
 * maps are per instance, while init state, privacy values and the init-listener set are static and
 * shared by every instance.
 */
public class InMobiAdapter extends AbstractAdapter implements INetworkInitCallbackListener {

    /**
     * Reported by getVersion and getIntegrationData, and sent as the "tp-ver" extra on every
     * non-bidding load and token request.
     */
    private static final String VERSION = "4.3.17";
    private static final String GitHash = "fce11c684";

    /**
     * Holds "true" or "false" as written by setConsent; while null, getConsentObject leaves the
     * consent key out. It is static, so the last call from any instance wins.
     */
    private static String mConsentCollectingUserData = null;
    /**
     * Age restriction that arrived before init succeeded; onNetworkInitCallbackSuccess replays it.
     * Null means nothing is pending.
     */
    private static Boolean mAgeRestrictionCollectingUserData = null;
    /**
     * CCPA do-not-sell flag from setMetaData. Null means unset, and getExtrasMap then omits the
     * key; true maps to "1" and false to "0".
     */
    private static Boolean mDoNotSellCollectingUserData = null;
    private static final String INMOBI_DO_NOT_SELL_KEY = "do_not_sell";
    private static final String META_DATA_INMOBI_AGE_RESTRICTED = "inMobi_AgeRestricted";
    private static final String META_DATA_INMOBI_CHILD_DIRECTED = "LevelPlay_Child_Directed";

    /**
     * These are config keys read with optString, which returns "" when the key is absent, so the
     * emptiness and numeric checks also catch missing fields.
     */
    private final String ACCOUNT_ID = "accountId";
    private final String PLACEMENT_ID = "placementId";

    // InMobi error codes
    public static int BN_FAILED_TO_RELOAD_ERROR_CODE = 103;

    // Rewarded Video members
    private ConcurrentHashMap<String, InMobiInterstitial> mPlacementToRewardedVideoAd;
    /**
     * Filled by both initRewardedVideoWithCallback and initAndLoadRewardedVideo, and walked by
     * both init-result callbacks to notify each rewarded placement.
     */
    private ConcurrentHashMap<String, RewardedVideoSmashListener> mRewardedVideoPlacementToListenerMap;
    /**
     * Marks rewarded placements that came through initRewardedVideoWithCallback. On init success
     * these get onRewardedVideoInitSuccess; every other placement in the listener map is loaded
     * instead.
     */
    private CopyOnWriteArraySet<String> mRewardedVideoPlacementsForInitCallbacks;

    // Interstitial members
    private ConcurrentHashMap<String, InMobiInterstitial> mPlacementToInterstitialAd;
    /**
     * Interstitial smash listeners keyed by placement; every entry is told the init result when it
     * arrives.
     */
    private ConcurrentHashMap<String, InterstitialSmashListener> mInterstitialPlacementToListenerMap;

    // Banner members
    private ConcurrentHashMap<String, InMobiBanner> mPlacementToBannerAd;
    /**
     * Banner smash listeners keyed by placement; releaseMemory clears this together with the
     * banner ad map.
     */
    private ConcurrentHashMap<String, BannerSmashListener> mBannerPlacementToListenerMap;

    // General members
    public static InitState mInitState = InitState.INIT_STATE_NONE;
    /**
     * compareAndSet on this flag lets only the first initSDK call, across all adapter instances,
     * start InMobiSdk.init; later calls only register as listeners.
     */
    private static AtomicBoolean mAlreadyInitiated = new AtomicBoolean(false);
    /**
     * Adapter instances that called initSDK while the result was still unknown. Being a set, it
     * keeps each instance once even when several ad units of one instance call initSDK.
     */
    public static HashSet<INetworkInitCallbackListener> initCallbackListeners = new HashSet<>();

    /**
     * Creates empty per-placement maps, so a new instance knows no ads or listeners until its init
     * and load methods run.
     */
    private InMobiAdapter(String providerName) {
        super(providerName);
        mPlacementToRewardedVideoAd = new ConcurrentHashMap<>();
        mRewardedVideoPlacementToListenerMap = new ConcurrentHashMap<>();
        mPlacementToInterstitialAd = new ConcurrentHashMap<>();
        mInterstitialPlacementToListenerMap = new ConcurrentHashMap<>();
        mPlacementToBannerAd = new ConcurrentHashMap<>();
        mBannerPlacementToListenerMap = new ConcurrentHashMap<>();
        mRewardedVideoPlacementsForInitCallbacks = new CopyOnWriteArraySet<>();
        // Declares load-while-show support on a per-instance basis, using the field inherited from
        // AbstractAdapter.
        mLWSSupportState = LoadWhileShowSupportState.LOAD_WHILE_SHOW_BY_INSTANCE;
    }

    /**
     * Factory used in place of the private constructor; each call returns a new, independent
     * instance.
     */
    public static InMobiAdapter startAdapter(String providerName) {
        return new InMobiAdapter(providerName);
    }

    public static IntegrationData getIntegrationData(Context context) {
        return new IntegrationData("InMobi", VERSION);
    }

    /**
     * Any exception from InMobiSdk.getVersion is swallowed, and the method returns null;
     * getCoreSDKVersion below makes the same call without a catch.
     */
    public static String getAdapterSDKVersion() {
        String inMobiSDKVersion = null;
        try {
            inMobiSDKVersion = InMobiSdk.getVersion();
        } catch (Exception ignored) {}

        return inMobiSDKVersion;
    }

    @Override
    public String getCoreSDKVersion() {
        return InMobiSdk.getVersion();
    }

    @Override
    protected void setConsent(boolean consent){
        // Stored before the state check so that a later InMobiSdk.init picks it up through
        // getConsentObject. Only after a successful init is it pushed straight to the SDK.
        mConsentCollectingUserData = Boolean.toString(consent);
        if (mInitState == InitState.INIT_STATE_SUCCESS) {
            IronLog.ADAPTER_API.verbose(getProviderName() + " consent = " + consent);
            InMobiSdk.updateGDPRConsent(getConsentObject());
        }
    }

    @Override
    protected void setMetaData(String key, List<String> value) {
        // An empty list is ignored; otherwise only the first element is used as the value.
        if (value.isEmpty()){
            return;
        }

        String metaDataValue = value.get(0);
        IronLog.ADAPTER_API.verbose("key = " + key + ", value = " + metaDataValue);
        // The CCPA key is checked first and returns, so a do-not-sell value is never also tested
        // as an age-restriction key.
        if (MetaDataUtils.isValidCCPAMetaData(key, metaDataValue)) {
            mDoNotSellCollectingUserData = MetaDataUtils.getMetaDataBooleanValue(metaDataValue);
            return;
        }

        // The raw value is normalized as a boolean before the key checks. Either the InMobi age
        // key or the child-directed key leads to the same setAgeRestricted call.
        String metaDataFormattedValue = MetaDataUtils.formatValueForType(metaDataValue,
                MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN);
        if (MetaDataUtils.isValidMetaData(key, META_DATA_INMOBI_AGE_RESTRICTED, metaDataFormattedValue) ||
                MetaDataUtils.isValidMetaData(key, META_DATA_INMOBI_CHILD_DIRECTED, metaDataFormattedValue)){
            setAgeRestricted(MetaDataUtils.getMetaDataBooleanValue(metaDataFormattedValue));
        }
    }

    /**
     * Applies the flag to the SDK right away once init succeeded; otherwise it is parked in the
     * static field for onNetworkInitCallbackSuccess.
     */
    private void setAgeRestricted(boolean isAgeRestricted) {
        if (mInitState == InitState.INIT_STATE_SUCCESS) {
            IronLog.ADAPTER_API.verbose("isAgeRestricted = " + isAgeRestricted);
            InMobiSdk.setIsAgeRestricted(isAgeRestricted);
        } else {
            // init hasn't succeeded yet, keep the value until it does
            mAgeRestrictionCollectingUserData = isAgeRestricted;
        }
    }

    /**
     * Builds a new map on each call, so later privacy changes affect the next request. Example:
     * with do-not-sell true it yields tp, tp-ver = VERSION and do_not_sell = "1"; with the flag
     * null only the first two keys are present.
     */
    private Map<String, String> getExtrasMap() {
        Map<String, String> adRequestParams = new HashMap<>();
        adRequestParams.put("tp", "c_supersonic");
        adRequestParams.put("tp-ver", getVersion());

        if (mDoNotSellCollectingUserData != null){
            adRequestParams.put(INMOBI_DO_NOT_SELL_KEY, mDoNotSellCollectingUserData ? "1" : "0");
        }

        return adRequestParams;
    }

    /**
     * Shared init lifecycle. It is NONE until the first initSDK, then IN_PROGRESS; branches in the
     * init methods and getBiddingData read SUCCESS and ERROR.
     */
    public enum InitState {
        INIT_STATE_NONE,
        INIT_STATE_IN_PROGRESS,
        INIT_STATE_SUCCESS,
        INIT_STATE_ERROR
    }

    /**
     * Registers this instance for the init result while it is pending, then starts the SDK only if
     * no earlier call has done so. The config argument is not read here.
     */
    private void initSDK(Context context, final String accountId, JSONObject config) {
        // Instances arriving after a final result are not added, because the calling init methods
        // already answered them from mInitState.
        if(mInitState == InitState.INIT_STATE_NONE || mInitState == InitState.INIT_STATE_IN_PROGRESS) {
            initCallbackListeners.add(this);
        }

        // Atomic check-and-set, so two ad units posting init at once still produce one
        // InMobiSdk.init call.
        if (mAlreadyInitiated.compareAndSet(false, true)) {
            IronLog.ADAPTER_API.verbose("account_id = " + accountId);
            mInitState = InitState.INIT_STATE_IN_PROGRESS;
            // SDK logging follows the adapters debug switch: DEBUG when it is on, NONE otherwise.
            InMobiSdk.setLogLevel(isAdaptersDebugEnabled()
                    ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.NONE);
            InMobiInitListener inMobiSdkInitListener = new InMobiInitListener();
            // The current consent object goes with init, so consent set before this point is
            // applied from the start.
            InMobiSdk.init(context, accountId, getConsentObject(), inMobiSdkInitListener);
        }
    }

    // RewardedVideo API
    @Override
    public void initRewardedVideoWithCallback(String appKey, String userId, final JSONObject config,
                                              RewardedVideoSmashListener listener) {
        String placementId = config.optString(PLACEMENT_ID);
        final String accountId = config.optString(ACCOUNT_ID);

        // A null listener leaves nothing to report to, so the call only logs and stops.
        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " failed: null listener");
            return;
        }

        // isValidPlacementId requires a value that parses as a long, so "" or a non-numeric id
        // fails init here.
        if (!isValidPlacementId(placementId)) {
            IronLog.INTERNAL.error("placementId is empty");
            listener.onRewardedVideoInitFailed(ErrorBuilder
                    .buildInitFailedError("Missing placementId",
                            "Rewarded Video"));
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            listener.onRewardedVideoInitFailed(ErrorBuilder
                    .buildInitFailedError("empty accountId for placementID - " + placementId,
                            "Rewarded Video"));
            return;
        }

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");
        // Both records are written before the state branch, so a pending init can later find this
        // placement and treat it as init-only rather than as a load.
        mRewardedVideoPlacementToListenerMap.put(placementId, listener);
        mRewardedVideoPlacementsForInitCallbacks.add(placementId);
        // A known result is answered at once; with NONE or IN_PROGRESS the answer comes later
        // through the network init callbacks.
        if (mInitState == InitState.INIT_STATE_SUCCESS) {
            IronLog.ADAPTER_API.verbose("initRewardedVideo: " + getProviderName() + " init rv " + placementId);
            listener.onRewardedVideoInitSuccess();
        } else if (mInitState == InitState.INIT_STATE_ERROR) {
            IronLog.ADAPTER_API.verbose("initRewardedVideo - onRewardedVideoInitFailed");
            listener.onRewardedVideoInitFailed(ErrorBuilder
                    .buildInitFailedError("InMobi Sdk failed to initiate",
                            "Rewarded Video"));
        } else {
            // Init is posted to the UI thread with the application context; repeated posts are
            // harmless because initSDK starts the SDK only once.
            postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    initSDK(ContextProvider.getInstance().getApplicationContext(), accountId, config);
                }
            });
        }
    }

    @Override
    public void initAndLoadRewardedVideo(String appKey, String userId, final JSONObject config, JSONObject adUnitData,
                                         RewardedVideoSmashListener listener) {
        // Same checks as initRewardedVideoWithCallback, but failures are reported as availability
        // false instead of init failure.
        String placementId = config.optString(PLACEMENT_ID);
        final String accountId = config.optString(ACCOUNT_ID);

        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " failed: null listener");
            return;
        }

        if (!isValidPlacementId(placementId)) {
            IronLog.INTERNAL.error("placementId is empty");
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            IronLog.INTERNAL.error(getProviderName() + " failed: empty account ID <" + placementId + ">");
            listener.onRewardedVideoAvailabilityChanged(false);
            return;
        }

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");
        // The placement is not added to the init-callback set, so when a pending init succeeds it
        // is loaded rather than given onRewardedVideoInitSuccess.
        mRewardedVideoPlacementToListenerMap.put(placementId, listener);
        if (mInitState == InitState.INIT_STATE_SUCCESS) {
            IronLog.ADAPTER_API.verbose("initRewardedVideo: " + getProviderName() + " load rv " + placementId);
            // Init already succeeded, so the load starts right away without bidding data and with
            // the extras map.
            loadRewardedVideo(placementId, null, listener);
        } else if (mInitState == InitState.INIT_STATE_ERROR) {
            IronLog.ADAPTER_API.verbose("initRewardedVideo - onRewardedVideoAvailabilityChanged(false)");
            listener.onRewardedVideoAvailabilityChanged(false);
        } else {
            postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    initSDK(ContextProvider.getInstance().getApplicationContext(), accountId, config);
                }
            });
        }
    }

    @Override
    public void loadRewardedVideo(JSONObject config, JSONObject adUnitData, RewardedVideoSmashListener listener) {
        // Non-bidding load: the shared loader receives null server data, which makes it send
        // extras.
        String placementId = config.optString(PLACEMENT_ID);
        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");
        loadRewardedVideo(placementId, null, listener);
    }

    @Override
    public void loadRewardedVideoForBidding(JSONObject config, JSONObject adUnitData, String serverData,
                                            RewardedVideoSmashListener listener) {
        // Bidding load: the server payload goes to the shared loader, which passes it to InMobi as
        // bytes.
        String placementId = config.optString(PLACEMENT_ID);
        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");
        loadRewardedVideo(placementId, serverData, listener);
    }

    @Override
    public boolean isRewardedVideoAvailable(JSONObject config) {
        // False when no ad has been created for this placement or InMobi reports it not ready.
        String placementId = config.optString(PLACEMENT_ID);
        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");
        InMobiInterstitial inMobiInterstitial = mPlacementToRewardedVideoAd.get(placementId);

        return (inMobiInterstitial != null && inMobiInterstitial.isReady());
    }

    @Override
    public void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        String placementId = config.optString(PLACEMENT_ID);

        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " failed: null listener <" + placementId + ">");
            return;
        }

        // The ad is looked up before the readiness check, and isRewardedVideoAvailable reads the
        // same map entry. A failed check reports show failure instead of calling show.
        final InMobiInterstitial inMobiRewardedVideo = mPlacementToRewardedVideoAd.get(placementId);
        if (!isRewardedVideoAvailable(config)) {
            IronLog.INTERNAL.error(getProviderName() + " failed: InMobi ad isn't ready <" + placementId + ">");
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildGenericError("Rewarded Video"));
            return;
        }

        // The show call is posted to the UI thread, as loads are.
        postOnUIThread(new Runnable() {
            @Override
            public void run() {
                IronLog.ADAPTER_API.verbose("show InMobi ad with placementId: " + placementId);
                inMobiRewardedVideo.show();
            }
        });
    }

    /**
     * Each call builds a new InMobiInterstitial and replaces any earlier one for the placement, so
     * readiness checks and shows always use the latest load.
     */
    private void loadRewardedVideo(String placementId, String serverData, RewardedVideoSmashListener smashListener) {
        IronLog.ADAPTER_API.verbose("loadRewardedVideo with placement id: " + placementId);
        postOnUIThread(new Runnable() {
            @Override
            public void run() {
                IronLog.ADAPTER_API.verbose("create InMobi ad with placementId: " + placementId);
                // InMobi ad objects take the placement id as a long, so the id must be numeric
                // here.
                long longPlacementId = Long.parseLong(placementId);
                InMobiRewardedVideoListener inMobiRewardedVideoListener =
                        new InMobiRewardedVideoListener(smashListener, placementId);
                final InMobiInterstitial inMobiRewardedVideo = new InMobiInterstitial(ContextProvider.getInstance().getApplicationContext(),
                        longPlacementId, inMobiRewardedVideoListener);
                mPlacementToRewardedVideoAd.put(placementId, inMobiRewardedVideo);
                IronLog.ADAPTER_API.verbose("loadRewardedVideo InMobi ad with placementId: " +
                        placementId);

                // Null server data means a non-bidding load that carries extras. Otherwise the
                // bidding payload is sent as UTF-8 bytes, and no extras are set.
                if (serverData == null) {
                    inMobiRewardedVideo.setExtras(getExtrasMap());
                    inMobiRewardedVideo.load();
                } else {
                    try {
                        inMobiRewardedVideo.load(serverData.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // An encoding failure is reported as availability false, if a listener was
                        // supplied.
                        if (smashListener != null) {
                            smashListener.onRewardedVideoAvailabilityChanged(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public Map<String, Object> getRewardedVideoBiddingData(JSONObject config, JSONObject adUnitData) {
        // All three ad units share one token builder, which does not read the config or ad unit
        // data.
        return getBiddingData();
    }

    // Interstitial API
    @Override
    public void initInterstitial(String appKey, String userId, JSONObject config,
                                 InterstitialSmashListener listener) {
        IronLog.ADAPTER_API.verbose();
        initInterstitialInternal(config, listener);
    }

    @Override
    public void initInterstitialForBidding(String appKey, String userId, JSONObject config,
                                           InterstitialSmashListener listener) {
        IronLog.ADAPTER_API.verbose();
        initInterstitialInternal(config, listener);
    }

    /**
     * Shared by the bidding and non-bidding interstitial init; both take the same path and answer
     * through the same listener methods.
     */
    private void initInterstitialInternal(final JSONObject config, InterstitialSmashListener listener) {
        String placementId = config.optString(PLACEMENT_ID);
        final String accountId = config.optString(ACCOUNT_ID);

        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " failed: null listener");
            return;
        }

        if (!isValidPlacementId(placementId)) {
            IronLog.INTERNAL.error("placementId is empty");
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError("Missing placementId",
                    "Interstitial"));
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            IronLog.INTERNAL.error(getProviderName() + " failed: empty account ID <" + placementId + ">");
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(
                    " Empty account ID", "Interstitial"));
            return;
        }

        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");
        // Recorded before the state branch so onNetworkInitCallbackSuccess or
        // onNetworkInitCallbackFailed can answer this listener if init is still pending.
        mInterstitialPlacementToListenerMap.put(placementId, listener);
        if (mInitState == InitState.INIT_STATE_SUCCESS) {
            IronLog.ADAPTER_API.verbose(getProviderName() + "onInterstitialInitSuccess with placementId:" + placementId);
            listener.onInterstitialInitSuccess();
        } else if (mInitState == InitState.INIT_STATE_ERROR) {
            IronLog.ADAPTER_API.verbose(getProviderName() + "onInterstitialInitFailed with placementId:" + placementId);
            listener.onInterstitialInitFailed(ErrorBuilder
                    .buildInitFailedError("Init Failed", "Interstitial"));
        } else {
            postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    initSDK(ContextProvider.getInstance().getApplicationContext(), accountId, config);
                }
            });
        }
    }

    @Override
    public void loadInterstitial(JSONObject config, JSONObject adUnitData, InterstitialSmashListener listener) {
        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + config.optString(PLACEMENT_ID) + ">");
        loadInterstitialInternal(config, listener, null);
    }

    @Override
    public void loadInterstitialForBidding(JSONObject config, JSONObject adUnitData, String serverData,
                                           InterstitialSmashListener listener) {
        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + config.optString(PLACEMENT_ID) + ">");
        loadInterstitialInternal(config, listener, serverData);
    }

    /**
     * Does not check mInitState; it only needs a listener and a numeric placement id before
     * posting the load.
     */
    private void loadInterstitialInternal(final JSONObject config, final InterstitialSmashListener listener, final String serverData) {
        String placementId = config.optString(PLACEMENT_ID);
        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " failed: null listener <" + placementId + ">");
            return;
        }

        if (!isValidPlacementId(placementId)) {
            IronLog.INTERNAL.error(getProviderName() + " failed: invalid placement ID <" + placementId + ">");
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial"));
            return;
        }

        postOnUIThread(new Runnable() {
            @Override
            public void run() {
                IronLog.ADAPTER_API.verbose(getProviderName() + " create InMobi ad with placement:<" + placementId + ">");
                // Parsing here follows the isValidPlacementId check above, so it receives a
                // numeric id.
                long longPlacementId = Long.parseLong(placementId);

                InMobiInterstitialListener inMobiInterstitialListener =
                        new InMobiInterstitialListener(listener, placementId);

                final InMobiInterstitial inMobiInterstitial = new InMobiInterstitial
                        (ContextProvider.getInstance().getApplicationContext(), longPlacementId, inMobiInterstitialListener);
                // Replaces any earlier interstitial for the placement, so isInterstitialReady and
                // showInterstitial see the newest load.
                mPlacementToInterstitialAd.put(placementId, inMobiInterstitial);
                IronLog.ADAPTER_API.verbose(getProviderName() + "loadInterstitial InMobi ad with placement:<" + placementId + ">");

                // Null server data means a non-bidding load with extras; otherwise the bidding
                // payload is loaded as UTF-8 bytes.
                if (serverData == null) {
                    inMobiInterstitial.setExtras(getExtrasMap());
                    inMobiInterstitial.load();
                } else {
                    try {
                        inMobiInterstitial.load(serverData.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // An encoding failure becomes a load failure that names the placement.
                        IronSourceError ironSourceError = ErrorBuilder.buildLoadFailedError(
                                "Interstitial", getProviderName(),
                                "Couldn't parse server data for placementId = " + placementId);
                        listener.onInterstitialAdLoadFailed(ironSourceError);
                    }
                }
            }
        });
    }

    @Override
    public void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
        // The placement id is final because the posted show runnable reads it.
        final String placementId = config.optString(PLACEMENT_ID);
        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");
        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " failed: null listener");
            return;
        }

        final InMobiInterstitial inMobiInterstitial = mPlacementToInterstitialAd.get(placementId);
        // Readiness is checked through the same map lookup; an absent or not-ready ad fails the
        // show right away.
        if (!isInterstitialReady(config)) {
            IronLog.INTERNAL.error(getProviderName() + " failed: inMobiInterstitial isn't ready <" + placementId + ">");
            listener.onInterstitialAdShowFailed(ErrorBuilder.buildGenericError("Interstitial"));
            return;
        }

        postOnUIThread(new Runnable() {
            @Override
            public void run() {
                IronLog.ADAPTER_API.verbose(getProviderName() + "showInterstitial InMobi ad <" + placementId + ">");

                inMobiInterstitial.show();
            }
        });
    }

    @Override
    public boolean isInterstitialReady(JSONObject config) {
        // False when no interstitial exists for the placement or InMobi says it is not ready.
        String placementId = config.optString(PLACEMENT_ID);
        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");
        InMobiInterstitial inMobiInterstitial = mPlacementToInterstitialAd.get(placementId);

        return (inMobiInterstitial != null && inMobiInterstitial.isReady());
    }

    @Override
    public Map<String, Object> getInterstitialBiddingData(JSONObject config, JSONObject adUnitData) {
        return getBiddingData();
    }

    // Banner API
    @Override
    public void initBanners(String appKey, String userId, JSONObject config,
                            BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose();
        initBannersInternal(config, listener);
    }

    @Override
    public void initBannerForBidding(String appKey, String userId, JSONObject config,
                                     BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + config.optString(PLACEMENT_ID) + ">");
        initBannersInternal(config, listener);
    }

    /**
     * Mirrors initInterstitialInternal for banners: it validates ids, records the listener, then
     * answers from mInitState or starts init.
     */
    private void initBannersInternal(final JSONObject config, BannerSmashListener listener) {
        String placementId = config.optString(PLACEMENT_ID);
        final String accountId = config.optString(ACCOUNT_ID);

        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName()+" listener == null");
            return;
        }

        if (!isValidPlacementId(placementId)) {
            IronLog.INTERNAL.error("placementId is empty");
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("Missing placementId",
                    "Banner"));
            return;
        }

        if (TextUtils.isEmpty(accountId)) {
            IronLog.INTERNAL.error(getProviderName() + " failed: invalid account ID <" + placementId + ">");
            listener.onBannerInitFailed(ErrorBuilder.buildInitFailedError("Empty account ID",
                    "Banner"));
            return;
        }

        // The listener is stored before the state branch so a pending init result reaches it.
        mBannerPlacementToListenerMap.put(placementId, listener);
        if (mInitState == InitState.INIT_STATE_SUCCESS) {
            IronLog.ADAPTER_API.verbose("initBanners: succeeded with placementId - " + placementId);
            listener.onBannerInitSuccess();
        } else if (mInitState == InitState.INIT_STATE_ERROR) {
            IronLog.ADAPTER_API.verbose("initBanners: failed with placementId - " + placementId);
            listener.onBannerInitFailed(ErrorBuilder
                    .buildInitFailedError("Init Failed", "Banner"));
        } else {
            postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    initSDK(ContextProvider.getInstance().getApplicationContext(), accountId, config);
                }
            });
        }
    }

    @Override
    public void loadBanner(final JSONObject config, JSONObject adUnitData, final IronSourceBannerLayout banner,
                           final BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose();
        loadBannerInternal(banner, config, listener, null);
    }

    @Override
    public void loadBannerForBidding(final JSONObject config, JSONObject adUnitData, String serverData,
                                     final IronSourceBannerLayout banner, final BannerSmashListener listener) {
        IronLog.ADAPTER_API.verbose();
        loadBannerInternal(banner, config, listener, serverData);
    }

    /**
     * Checks the listener, banner layout and supported size on the calling thread, then builds and
     * loads the InMobi banner on the UI thread.
     */
    private void loadBannerInternal(final IronSourceBannerLayout banner, final JSONObject config,
                                    final BannerSmashListener listener, final String serverData) {
        final String placementId = config.optString(PLACEMENT_ID);
        if (listener == null) {
            IronLog.INTERNAL.error(getProviderName() + " listener == null");
            return;
        }

        if (banner == null) {
            IronLog.INTERNAL.error(getProviderName() + " banner == null");
            listener.onBannerAdLoadFailed(ErrorBuilder.buildLoadFailedError("Banner"));
            return;
        }

        // The size is resolved before posting, so an unsupported size fails at once. The
        // large-screen flag only matters for SMART.
        final Size dpSize = getDPSize(banner.getSize(), AdapterUtils.isLargeScreen(ContextProvider.getInstance()
                    .getApplicationContext()));

        if (dpSize == null) {
            IronLog.INTERNAL.error(getProviderName() + " dpSize == null");
            listener.onBannerAdLoadFailed(ErrorBuilder.unsupportedBannerSize("InMobi"));
            return;
        }

        postOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = ContextProvider.getInstance().getApplicationContext();
                    int dpWidth = dpSize.getWidth();
                    int dpHeight = dpSize.getHeight();
                    // InMobi is given the dp size, while the layout params use pixels. Both are
                    // handed to InMobiBannerListener, with the view centered.
                    int pixelWidth = AdapterUtils.dpToPixels(context, dpWidth);
                    int pixelHeight = AdapterUtils.dpToPixels(context, dpHeight);
                    FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(pixelWidth, pixelHeight);
                    adViewParams.gravity = Gravity.CENTER;

                    long longPlacementId = Long.parseLong(placementId);
                    // A new banner is created on each load, and setBannerSize takes the dp values,
                    // e.g. 320 by 50 for BANNER.
                    InMobiBanner inMobiBanner = new InMobiBanner(context, longPlacementId);
                    inMobiBanner.setListener(new InMobiBannerListener(listener, placementId, adViewParams));
                    inMobiBanner.setBannerSize(dpWidth, dpHeight);
                    // Stored by placement and replacing any earlier banner, so destroyBanner and
                    // releaseMemory can reach it.
                    mPlacementToBannerAd.put(placementId, inMobiBanner);
                    IronLog.ADAPTER_API.verbose("loadBanner InMobi ad");
                    // Null server data means a non-bidding load with extras; otherwise the bidding
                    // payload is loaded as UTF-8 bytes.
                    if (serverData == null){
                        inMobiBanner.setExtras(getExtrasMap());
                        inMobiBanner.load();
                    } else {
                        try {
                            inMobiBanner.load(serverData.getBytes("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            IronSourceError ironSourceError = ErrorBuilder.buildLoadFailedError(
                                    "Banner", getProviderName(),
                                    "Couldn't parse server data for placementId = " + placementId );
                            listener.onBannerAdLoadFailed(ironSourceError);
                        }
                    }
                } catch (Exception e) {
                    // The outer catch turns any exception in the posted block, such as a
                    // NumberFormatException from a non-numeric placement id, into a load failure
                    // carrying the exception message.
                    IronSourceError ironSourceError = ErrorBuilder.buildLoadFailedError(
                            "InMobiAdapter loadBanner exception " + e.getMessage());
                    listener.onBannerAdLoadFailed(ironSourceError);
                }
            }
        });
    }

    @Override
    public Map<String, Object> getBannerBiddingData(JSONObject config, JSONObject adUnitData) {
        // Same token map as the other ad units; a null result while init is not done is passed
        // through unchanged.
        return getBiddingData();
    }

    @Override
    public void destroyBanner(JSONObject config) {
        // The placement id is final because the posted runnable reads it.
        final String placementId = config.optString(PLACEMENT_ID);
        IronLog.ADAPTER_API.verbose(getProviderName() + " <" + placementId + ">");

        // Destroying on the UI thread keeps it in the same thread order as the posted loads. An
        // unknown placement does nothing.
        postOnUIThread(new Runnable() {
            @Override
            public void run() {
                InMobiBanner inMobiBanner = mPlacementToBannerAd.get(placementId);
                if (inMobiBanner != null) {
                    IronLog.ADAPTER_API.verbose(getProviderName() + " < destroyBanner InMobi ad, with placementId - " + placementId + ">");
                    inMobiBanner.destroy();
                    mPlacementToBannerAd.remove(placementId);
                }
            }
        });
    }

    /**
     * True only when the string parses as a long. "12345" passes, while "", "abc", null and a
     * value too large for a long all throw and give false.
     */
    private boolean isValidPlacementId(String placementId) {
        boolean validPlacementId = true;
        try {
            Long.parseLong(placementId);
        } catch (Exception e) {
            validPlacementId = false;
        }
        return validPlacementId;
    }

    /**
     * Yields {"gdpr_consent_available":"true"} or "false" once setConsent has run, and an empty
     * object before that.
     */
    private JSONObject getConsentObject() {
        JSONObject consentObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(mConsentCollectingUserData)) {
                consentObj.put("gdpr_consent_available", mConsentCollectingUserData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return consentObj;
    }


    /**
     * A width and height pair in dp, used both for InMobi's banner size and for the pixel
     * conversion of the layout params.
     */
    private class Size {
        private int mWidth;
        private int mHeight;

        private Size(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        int getWidth() {
            return mWidth;
        }

        int getHeight() {
            return mHeight;
        }
    }

    /**
     * Maps the ironSource size description to dp: RECTANGLE 300x250, BANNER and LARGE 320x50,
     * SMART 728x90 on large screens and 320x50 otherwise, CUSTOM the layout's own width and
     * height. Any other description gives null, which the caller reports as an unsupported size.
     */
    private Size getDPSize(ISBannerSize bannerSize, boolean isTablet) {
        Size dpSize;
        switch (bannerSize.getDescription()){
            case "RECTANGLE":
                dpSize = new Size(300, 250);
                break;
            case "LARGE":
            case "BANNER":
                dpSize = new Size(320, 50);
                break;
            case "SMART":
                dpSize = isTablet ? new Size(728,90) : new Size(320, 50);
                break;
            case "CUSTOM":
                dpSize = new Size(bannerSize.getWidth(), bannerSize.getHeight());
                break;
            default:
                dpSize = null;
        }

        return dpSize;
    }

    // INetworkInitCallbackListener Interface
    @Override
    public void onNetworkInitCallbackSuccess() {
        // A pending age restriction is passed through setAgeRestricted, which sends it to the SDK
        // only when mInitState already reads INIT_STATE_SUCCESS and stores it again otherwise.
        if (mAgeRestrictionCollectingUserData != null) {
            setAgeRestricted(mAgeRestrictionCollectingUserData);
        }

        //We got a success callback from InMobi so we need to init the rewarded video and load the ads that waits
        //to be loaded or just finish init the smash according to
        //whether the init callback was called or not
        for (String placementId : mRewardedVideoPlacementToListenerMap.keySet()) {
            RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(placementId);
            if (mRewardedVideoPlacementsForInitCallbacks.contains(placementId)) {
                listener.onRewardedVideoInitSuccess();
            } else {
                // Placements from initAndLoadRewardedVideo had their load deferred until init
                // finished; it now runs without bidding data, using the extras map.
                loadRewardedVideo(placementId, null, listener);
            }
        }

        //We got a success callback from InMobi so we need to init the Interstitial ads.
        for (InterstitialSmashListener listener : mInterstitialPlacementToListenerMap.values()) {
            // Each recorded interstitial listener gets success, whatever order the placements were
            // registered in.
            listener.onInterstitialInitSuccess();
        }

        //We got a success callback from InMobi so we need to init the Banner ads.
        for (BannerSmashListener listener : mBannerPlacementToListenerMap.values()) {
            listener.onBannerInitSuccess();
        }
    }

    @Override
    public void onNetworkInitCallbackFailed(String errorMessage) {
        // Used only for interstitial and banner failures; rewarded init-only placements get an
        // error built from the raw message instead.
        String initFailedMessage = "init failed:"  + errorMessage;

        //We got a failed callback from InMobi so we need to init the rewarded video smashes according to
        //whether the init callback was called or not
        for (String placementId : mRewardedVideoPlacementToListenerMap.keySet()) {
            RewardedVideoSmashListener listener = mRewardedVideoPlacementToListenerMap.get(placementId);
            if (mRewardedVideoPlacementsForInitCallbacks.contains(placementId)) {
                listener.onRewardedVideoInitFailed(ErrorBuilder
                        .buildInitFailedError(errorMessage, "Rewarded Video"));
            } else {
                // Rewarded placements from initAndLoadRewardedVideo never had an init step to
                // fail, so they see the failure as the ad being unavailable.
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }

        //We got a failed callback from InMobi so we need to fail the Interstitial init.
        for (InterstitialSmashListener listener : mInterstitialPlacementToListenerMap.values()) {
            // Every interstitial listener receives an IronSourceError with code 508 and the
            // prefixed message.
            listener.onInterstitialInitFailed(new IronSourceError(508, initFailedMessage));
        }

        //We got a failed callback from InMobi so we need to fail the Banner init.
        for (BannerSmashListener listener : mBannerPlacementToListenerMap.values()) {
            // Banner listeners receive the same code and message as interstitial listeners.
            listener.onBannerInitFailed(new IronSourceError(508, initFailedMessage));
        }
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    private Map<String, Object> getBiddingData() {
        // Returns null rather than a map until init has succeeded, so callers get no token while
        // init is pending or after it failed.
        if (mInitState != InitState.INIT_STATE_SUCCESS) {
            IronLog.INTERNAL.verbose("returning null as token since init did not finish");
            return null;
        }

        // The token request carries the same extras as a non-bidding load, including do_not_sell
        // when it is set.
        String token = InMobiSdk.getToken(getExtrasMap(), "");
        // A null or empty token becomes "", so a successful call always returns a map with a
        // non-null "token" entry.
        token = !TextUtils.isEmpty(token) ? token : "";

        IronLog.ADAPTER_API.verbose("token = " + token);

        Map<String, Object> ret = new HashMap<>();
        ret.put("token", token);

        return ret;
    }

    @Override
    public void releaseMemory(IronSource.AD_UNIT adUnit, JSONObject adapterConfig) {
        IronLog.INTERNAL.verbose("adUnit = " + adUnit);

        // Only the banner ad unit releases anything; rewarded and interstitial maps are left as
        // they are.
        if (adUnit == IronSource.AD_UNIT.BANNER) {
            postOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // On the UI thread, each stored banner is destroyed before both banner maps
                    // are cleared, so later destroyBanner calls for those placements do nothing.
                    for (InMobiBanner inMobiBanner : mPlacementToBannerAd.values()) {
                        if (inMobiBanner != null) inMobiBanner.destroy();
                    }
                    mPlacementToBannerAd.clear();
                    mBannerPlacementToListenerMap.clear();
                }
            });
        }
    }
}
