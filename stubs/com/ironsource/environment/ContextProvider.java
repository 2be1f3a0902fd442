// Stand-in for the mediation SDK's ContextProvider (the host, which is not to be had here):
// the host's part hands in the application context, and adapters read it back.
package com.ironsource.environment;

import android.content.Context;

public class ContextProvider {

    private static final ContextProvider sInstance = new ContextProvider();
    private Context mApplicationContext;

    public static ContextProvider getInstance() {
        return sInstance;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public void updateAppContext(Context context) {
        mApplicationContext = context.getApplicationContext();
    }
}
