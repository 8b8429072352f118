/*
 * Stand-in for Firebase Dynamic Links' DynamicLink and its builders. The long link is built here
 * for real: https://<domain>/ with the deep link and each parameter that was set as query
 * parameters.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private final Map<String, String> params = new LinkedHashMap<>();
        private String domain;

        Builder() {
        }

        public Builder setLink(Uri link) {
            params.put("link", link.toString());
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            return put(parameters);
        }

        public Builder setIosParameters(IosParameters parameters) {
            return put(parameters);
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            return put(parameters);
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters parameters) {
            return put(parameters);
        }

        private Builder put(Parameters parameters) {
            params.putAll(parameters.params);
            return this;
        }

        public DynamicLink buildDynamicLink() {
            // Builds with no check that a domain was set, unlike the SDK, which throws when no
            // domain has been given.
            Uri.Builder uri = new Uri.Builder().scheme("https").authority(domain).path("/");
            for (Map.Entry<String, String> param : params.entrySet()) {
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
            return new DynamicLink(uri.build());
        }

        /**
         * The shortening server can't be had: the short link's path is derived from the long
         * link, so the same long link always gives the same short link.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri longLink = buildDynamicLink().getUri();
            // The path is the long link's hash code read as unsigned and written in base 36, so it
            // has at most seven characters; the service picks its own suffix instead, 17
            // characters long by default.
            String path = Integer.toUnsignedString(longLink.toString().hashCode(), 36);
            Uri shortLink = new Uri.Builder().scheme("https").authority(domain).path(path).build();
            Uri previewLink = shortLink.buildUpon().appendQueryParameter("d", "1").build();
            // This task has always succeeded already; the service's task completes later and can
            // fail.
            return new Task<>(new ShortDynamicLink(shortLink, previewLink), null);
        }
    }

    /**
     * The query parameters that one group of settings adds to the link.
     */
    static class Parameters {
        final Map<String, String> params;

        Parameters(Map<String, String> params) {
            this.params = params;
        }
    }

    public static final class AndroidParameters extends Parameters {
        AndroidParameters(Map<String, String> params) {
            super(params);
        }

        public static final class Builder {
            private final Map<String, String> params = new LinkedHashMap<>();

            public Builder(String packageName) {
                params.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                params.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                params.put("afl", fallbackUrl.toString());
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(params);
            }
        }
    }

    public static final class IosParameters extends Parameters {
        IosParameters(Map<String, String> params) {
            super(params);
        }

        public static final class Builder {
            private final Map<String, String> params = new LinkedHashMap<>();

            public Builder(String bundleId) {
                params.put("ibi", bundleId);
            }

            public Builder setIpadBundleId(String bundleId) {
                params.put("ipbi", bundleId);
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                params.put("ifl", fallbackUrl.toString());
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                params.put("imv", minimumVersion);
                return this;
            }

            public Builder setAppStoreId(String appStoreId) {
                params.put("isi", appStoreId);
                return this;
            }

            public Builder setCustomScheme(String customScheme) {
                params.put("ius", customScheme);
                return this;
            }

            public IosParameters build() {
                return new IosParameters(params);
            }
        }
    }

    public static final class SocialMetaTagParameters extends Parameters {
        SocialMetaTagParameters(Map<String, String> params) {
            super(params);
        }

        public static final class Builder {
            private final Map<String, String> params = new LinkedHashMap<>();

            public Builder setTitle(String title) {
                params.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                params.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                params.put("si", imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(params);
            }
        }
    }

    public static final class GoogleAnalyticsParameters extends Parameters {
        GoogleAnalyticsParameters(Map<String, String> params) {
            super(params);
        }

        public static final class Builder {
            private final Map<String, String> params = new LinkedHashMap<>();

            public Builder setSource(String source) {
                params.put("utm_source", source);
                return this;
            }

            public Builder setMedium(String medium) {
                params.put("utm_medium", medium);
                return this;
            }

            public Builder setCampaign(String campaign) {
                params.put("utm_campaign", campaign);
                return this;
            }

            public Builder setTerm(String term) {
                params.put("utm_term", term);
                return this;
            }

            public Builder setContent(String content) {
                params.put("utm_content", content);
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(params);
            }
        }
    }
}
