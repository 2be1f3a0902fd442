// Stand-in for the mediation SDK's banner container (the host, which is not to be had here).
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

public class IronSourceBannerLayout extends FrameLayout {

    private final ISBannerSize mSize;

    public IronSourceBannerLayout(Context context, ISBannerSize size) {
        super(context);
        mSize = size;
    }

    public ISBannerSize getSize() {
        return mSize;
    }
}
