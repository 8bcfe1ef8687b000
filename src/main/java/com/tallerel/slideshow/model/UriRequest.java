package com.tallerel.slideshow.model;

import android.net.Uri;

public final class UriRequest {

    public Uri uri;

    public int requestCode;

    public UriRequest() {
        // Empty request: no uri and request code 0.
        this(null, 0);
    }

    public UriRequest(Uri uri, int requestCode) {
        this.uri = uri;
        this.requestCode = requestCode;
    }
}
