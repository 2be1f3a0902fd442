// Stand-in for the mediation SDK's error builder (the host, which is not to be had here).
package com.ironsource.mediationsdk.utils;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class ErrorBuilder {

    public static final int ERROR_CODE_INIT_FAILED = 508;
    public static final int ERROR_CODE_GENERIC = 510;
    public static final int ERROR_CODE_LOAD_FAILED = 520;
    public static final int ERROR_CODE_SHOW_FAILED = 521;
    public static final int ERROR_CODE_UNSUPPORTED_BANNER_SIZE = 616;

    public static IronSourceError buildInitFailedError(String message, String adUnit) {
        return new IronSourceError(ERROR_CODE_INIT_FAILED, adUnit + " init failed - " + message);
    }

    public static IronSourceError buildLoadFailedError(String message) {
        return new IronSourceError(ERROR_CODE_LOAD_FAILED, "Load failed - " + message);
    }

    public static IronSourceError buildLoadFailedError(String adUnit, String adapterName, String message) {
        return new IronSourceError(ERROR_CODE_LOAD_FAILED, adUnit + " load failed - " + adapterName + " - " + message);
    }

    public static IronSourceError buildShowFailedError(String adUnit, String message) {
        return new IronSourceError(ERROR_CODE_SHOW_FAILED, adUnit + " show failed - " + message);
    }

    public static IronSourceError buildGenericError(String adUnit) {
        return new IronSourceError(ERROR_CODE_GENERIC, adUnit + " - an error occurred");
    }

    public static IronSourceError unsupportedBannerSize(String network) {
        return new IronSourceError(ERROR_CODE_UNSUPPORTED_BANNER_SIZE, network + " unsupported banner size");
    }
}
