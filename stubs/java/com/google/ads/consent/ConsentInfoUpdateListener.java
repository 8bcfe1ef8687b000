// Stand-in for the consent SDK's update callback.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    default void onFailedToUpdateConsentInfo(String errorDescription) {
    }
}
