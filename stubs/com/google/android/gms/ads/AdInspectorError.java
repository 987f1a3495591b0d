// Stand-in for the ads SDK's AdInspectorError: a code, a message and a domain.
package com.google.android.gms.ads;

/**
 * Unlike the ads SDK's AdInspectorError, this one extends no AdError.
 */
public class AdInspectorError {
    private final int code;
    private final String message;
    private final String domain;

    public AdInspectorError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }
}
