package com.ironsource.adapters.inmobi;

import com.inmobi.sdk.SdkInitializationListener;
import com.ironsource.mediationsdk.INetworkInitCallbackListener;
import com.ironsource.mediationsdk.logger.IronLog;

/**
 * Answers InMobiSdk.init for every adapter that waits on it in InMobiAdapter.initCallbackListeners.
 */
public class InMobiInitListener implements SdkInitializationListener {

    @Override
    public void onInitializationComplete(Error error) {
        // The state is set before the adapters are called: onNetworkInitCallbackSuccess forwards the
        // stored age restriction only when it already reads SUCCESS.
        if (error == null) {
            IronLog.ADAPTER_CALLBACK.verbose("InMobi init succeeded");
            InMobiAdapter.mInitState = InMobiAdapter.InitState.INIT_STATE_SUCCESS;
            for (INetworkInitCallbackListener listener : InMobiAdapter.initCallbackListeners) {
                listener.onNetworkInitCallbackSuccess();
            }
        } else {
            IronLog.ADAPTER_CALLBACK.verbose("InMobi init failed: " + error.getMessage());
            InMobiAdapter.mInitState = InMobiAdapter.InitState.INIT_STATE_ERROR;
            for (INetworkInitCallbackListener listener : InMobiAdapter.initCallbackListeners) {
                listener.onNetworkInitCallbackFailed(error.getMessage());
            }
        }
        InMobiAdapter.initCallbackListeners.clear();
    }
}
