// Stand-in for the mediation SDK's adapter helpers (the host, which is not to be had here).
package com.ironsource.mediationsdk;

import android.content.Context;
import android.content.res.Configuration;

public class AdapterUtils {

    public static boolean isLargeScreen(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPixels(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
