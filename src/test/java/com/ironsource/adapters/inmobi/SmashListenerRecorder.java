/*
 * Gives a test one object that plays the host for the adapter's rewarded-video, interstitial and
 * banner callbacks. A single dynamic proxy implements all three listener interfaces and sends
 * every call to invoke, which formats the arguments through describe, appends the text to calls
 * and prints it. The accessors only cast that shared proxy, so calls holds one ordered log across
 * all ad units.
 */
package com.ironsource.adapters.inmobi;

import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's side of the three smash listeners: records and prints every callback that the adapter gives,
 * as "name(arguments)".
 */
final class SmashListenerRecorder implements InvocationHandler {

    final List<String> calls = new ArrayList<>();
    private final Object mProxy = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
            RewardedVideoSmashListener.class, InterstitialSmashListener.class, BannerSmashListener.class}, this);

    RewardedVideoSmashListener rewardedVideo() {
        return (RewardedVideoSmashListener) mProxy;
    }

    InterstitialSmashListener interstitial() {
        return (InterstitialSmashListener) mProxy;
    }

    BannerSmashListener banner() {
        return (BannerSmashListener) mProxy;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        List<String> described = new ArrayList<>();
        // Reflection passes null args for a method without parameters, so an empty array is looped
        // instead and the entry reads "name()".
        for (Object arg : args == null ? new Object[0] : args) {
            described.add(describe(arg));
        }
        String call = method.getName() + "(" + String.join(", ", described) + ")";
        calls.add(call);
        System.out.println("[host] " + call);
        return null;
    }

    private static String describe(Object arg) {
        // Errors print as "code message" (code 7 with message "Timeout" gives "7 Timeout"), and
        // layout params print as size and gravity (320 by 50 with gravity 17 gives "320x50px
        // gravity=17").
        if (arg instanceof IronSourceError) {
            IronSourceError error = (IronSourceError) arg;
            return error.getErrorCode() + " " + error.getErrorMessage();
        }
        if (arg instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arg;
            return params.width + "x" + params.height + "px gravity=" + params.gravity;
        }
        // Views print only their simple class name, not View.toString with its identity hash and
        // bounds; anything else, null included, goes through String.valueOf, so null prints
        // "null".
        return arg instanceof View ? arg.getClass().getSimpleName() : String.valueOf(arg);
    }
}
