// Stand-in for the InMobi ads SDK's entry class (an ad service, not to be had here at a version that fits):
// it follows the SDK's public calls that the adapter makes and prints each call with its arguments.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import org.json.JSONObject;

public final class InMobiSdk {

    public enum LogLevel {
        NONE,
        DEBUG
    }

    private static final String VERSION = "10.0.0";

    public static String getVersion() {
        return VERSION;
    }

    /** Answers on the main looper: an Error when the account id is blank, else success. */
    public static void init(Context context, String accountId, JSONObject consent,
                            final SdkInitializationListener listener) {
        print("init(accountId=" + accountId + ", consent=" + consent + ")");
        final Error error = accountId == null || accountId.trim().isEmpty()
                ? new Error("Account id cannot be null or empty") : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(error));
    }

    public static void updateGDPRConsent(JSONObject consent) {
        print("updateGDPRConsent(" + consent + ")");
    }

    public static void setIsAgeRestricted(boolean isAgeRestricted) {
        print("setIsAgeRestricted(" + isAgeRestricted + ")");
    }

    public static void setLogLevel(LogLevel logLevel) {
        print("setLogLevel(" + logLevel + ")");
    }

    /** The bidding token: the request's extras, as the ad server would read them. */
    public static String getToken(Map<String, String> extras, String keywords) {
        String token = new JSONObject(extras).toString();
        print("getToken(" + extras + ", " + keywords + ") = " + token);
        return token;
    }

    public static void print(String call) {
        System.out.println("[InMobi SDK] " + call);
    }
}
