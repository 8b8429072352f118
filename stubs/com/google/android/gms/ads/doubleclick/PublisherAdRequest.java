/*
 * Stand-in for the Google Mobile Ads SDK's PublisherAdRequest: an AdRequest under the publisher
 * name, keeping its test devices.
 */
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

public final class PublisherAdRequest {
    private final AdRequest request;

    private PublisherAdRequest(AdRequest request) {
        this.request = request;
    }

    @Override
    public String toString() {
        return "Publisher" + request;
    }

    public static final class Builder {
        private final AdRequest.Builder builder = new AdRequest.Builder();

        public Builder addTestDevice(String deviceId) {
            builder.addTestDevice(deviceId);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(builder.build());
        }
    }
}
