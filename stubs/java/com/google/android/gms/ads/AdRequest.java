// Stand-in for Google Mobile Ads' AdRequest: holds the network extras it is built with.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    public final Bundle networkExtras;

    AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    public static final class Builder {
        private final Bundle extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras.putBundle(adapter.getName(), bundle);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
