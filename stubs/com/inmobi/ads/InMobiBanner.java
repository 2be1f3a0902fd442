// Stand-in for the InMobi ads SDK's banner view (an ad service, not to be had here at a version that fits):
// a load succeeds unless the request is invalid; callbacks come on the main looper, and each call is printed
// with its arguments.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class InMobiBanner extends FrameLayout {

    private final long mPlacementId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BannerAdEventListener mListener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        InMobiSdk.print("new InMobiBanner(" + placementId + ")");
        mPlacementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        mListener = listener;
    }

    public void setBannerSize(int widthDp, int heightDp) {
        InMobiSdk.print("InMobiBanner(" + mPlacementId + ").setBannerSize(" + widthDp + ", " + heightDp + ")");
    }

    public void setExtras(Map<String, String> extras) {
        InMobiSdk.print("InMobiBanner(" + mPlacementId + ").setExtras(" + extras + ")");
    }

    public void load() {
        InMobiSdk.print("InMobiBanner(" + mPlacementId + ").load()");
        request(null);
    }

    public void load(byte[] markup) {
        InMobiSdk.print("InMobiBanner(" + mPlacementId + ").load(markup="
                + new String(markup, StandardCharsets.UTF_8) + ")");
        request(markup);
    }

    private void request(byte[] markup) {
        final InMobiAdRequestStatus failure = InMobiAdRequestStatus.check(mPlacementId, markup);
        mHandler.post(() -> {
            if (mListener == null) {
                return;
            }
            if (failure != null) {
                mListener.onAdLoadFailed(this, failure);
            } else {
                mListener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        });
    }

    /** A destroyed banner drops its views and its listener: no callback comes after it. */
    public void destroy() {
        InMobiSdk.print("InMobiBanner(" + mPlacementId + ").destroy()");
        removeAllViews();
        mListener = null;
    }
}
