// Stand-in for the mediation SDK's network init callback (the host, which is not to be had here).
package com.ironsource.mediationsdk;

public interface INetworkInitCallbackListener {

    void onNetworkInitCallbackSuccess();

    void onNetworkInitCallbackFailed(String errorMessage);
}
