/*
 * Stand-in for Google Play services' GoogleApiClient: it keeps the options each API was added
 * with, which the sign-in stand-in reads.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class GoogleApiClient {
    private final Map<Api<?>, Object> options;

    private GoogleApiClient(Map<Api<?>, Object> options) {
        this.options = options;
    }

    public Object getOptions(Api<?> api) {
        return options.get(api);
    }

    public static final class Builder {
        private final Map<Api<?>, Object> options = new HashMap<>();

        public Builder(Context context) {
        }

        public <O> Builder addApi(Api<O> api, O apiOptions) {
            options.put(api, apiOptions);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new HashMap<>(options));
        }
    }
}
