// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (a cloud service): its Builder holds the fetch timeout and interval, which the stand-in's fetch does not need.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        private long fetchTimeoutInSeconds = 60L;
        private long minimumFetchIntervalInSeconds = 12 * 60 * 60L;

        public Builder setFetchTimeoutInSeconds(long duration) {
            fetchTimeoutInSeconds = duration;
            return this;
        }

        public Builder setMinimumFetchIntervalInSeconds(long duration) {
            minimumFetchIntervalInSeconds = duration;
            return this;
        }

        /** The getters make these Kotlin properties: remoteConfigSettings { fetchTimeoutInSeconds = 3600 }. */
        public long getFetchTimeoutInSeconds() {
            return fetchTimeoutInSeconds;
        }

        public long getMinimumFetchIntervalInSeconds() {
            return minimumFetchIntervalInSeconds;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
