// Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig): each fetch goes to
// the URL, so only the fetch time-out matters here.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final long fetchTimeout;

    private FirebaseRemoteConfigSettings(long fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    public long getFetchTimeoutInSeconds() {
        return fetchTimeout;
    }

    public static class Builder {
        private long fetchTimeout = 60;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public Builder setFetchTimeoutInSeconds(long seconds) {
            fetchTimeout = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(fetchTimeout);
        }
    }
}
