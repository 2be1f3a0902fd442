// Stand-in for the InMobi ads SDK's request status (an ad service, not to be had here at a version that fits).
package com.inmobi.ads;

public final class InMobiAdRequestStatus {

    public enum StatusCode {
        REQUEST_INVALID
    }

    private final StatusCode mStatusCode;
    private final String mMessage;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        mStatusCode = statusCode;
        mMessage = message;
    }

    public StatusCode getStatusCode() {
        return mStatusCode;
    }

    public String getMessage() {
        return mMessage;
    }

    /** Why a request for this placement and markup (null for a plain load) fails, or null when it doesn't. */
    static InMobiAdRequestStatus check(long placementId, byte[] markup) {
        if (placementId <= 0) {
            return new InMobiAdRequestStatus(StatusCode.REQUEST_INVALID, "Invalid placement id " + placementId);
        }
        if (markup != null && markup.length == 0) {
            return new InMobiAdRequestStatus(StatusCode.REQUEST_INVALID, "Empty markup");
        }
        return null;
    }
}
