// Stand-in for Google Play services' API failure, naming its status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(Status status) {
        super("status " + status.getStatusCode());
    }
}
