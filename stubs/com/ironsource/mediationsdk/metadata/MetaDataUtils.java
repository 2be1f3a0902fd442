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

    /** A boolean value becomes "true" or "false"; one that is neither becomes "". */
    public static String formatValueForType(String value, MetaData.MetaDataValueTypes type) {
        if (type == MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN) {
            return isBoolean(value) ? value.toLowerCase() : "";
        }
        return value;
    }

    public static boolean isValidMetaData(String key, String expectedKey, String value) {
        return expectedKey.equalsIgnoreCase(key) && !TextUtils.isEmpty(value);
    }

    private static boolean isBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }
}
