// Stand-in for the mediation SDK's meta data helpers (the host, which is not to be had here).
package com.ironsource.mediationsdk.metadata;

import android.text.TextUtils;

public class MetaDataUtils {

    private static final String CCPA_KEY = "do_not_sell";

    public static boolean isValidCCPAMetaData(String key, String value) {
        return CCPA_KEY.equalsIgnoreCase(key) && isBoolean(value);
    }

    public static boolean getMetaDataBooleanValue(String value) {
        return "true".equalsIgnoreCase(value);
    }

    /** For the one type there is, BOOLEAN: "true" or "false", or "" for a value that is neither. */
    public static String formatValueForType(String value, MetaData.MetaDataValueTypes type) {
        return isBoolean(value) ? value.toLowerCase() : "";
    }

    public static boolean isValidMetaData(String key, String expectedKey, String value) {
        return expectedKey.equalsIgnoreCase(key) && !TextUtils.isEmpty(value);
    }

    private static boolean isBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }
}
