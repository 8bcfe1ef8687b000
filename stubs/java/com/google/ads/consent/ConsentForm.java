// Stand-in for the consent SDK's form: there is no form to load, so loading reports an error.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public final class ConsentForm {
    private final ConsentFormListener listener;

    ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports an error, where the SDK fetches the form and calls onConsentFormLoaded.
     */
    public void load() {
        if (listener != null) {
            listener.onConsentFormError("consent forms are not available");
        }
    }

    public void show() {
    }

    public static final class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
