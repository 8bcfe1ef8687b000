package com.tallerel.slideshow.model;

import android.net.Uri;

public final class UriRequest {

    public Uri uri;

    public int want;

    public UriRequest() {
        // Empty request: no uri and want 0.
        this(null, 0);
    }

    public UriRequest(Uri uri, int want) {
        this.uri = uri;
        this.want = want;
    }
}
