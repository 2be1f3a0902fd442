// Stand-in for the InMobi ads SDK's init listener (an ad service, not to be had here at a version that fits).
package com.inmobi.sdk;

public interface SdkInitializationListener {

    /** Called on the main looper; error is null on success. */
    void onInitializationComplete(Error error);
}
