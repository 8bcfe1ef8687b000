// Stand-in for Google Play services' result status.
package com.google.android.gms.common.api;

public final class Status {
    public static final int SUCCESS = 0;
    public static final int CANCELED = 16;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Play services also counts negative codes successful.
     */
    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }
}
