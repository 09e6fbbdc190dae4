// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (a cloud service): values from System properties "telmevel.remote.<key>", else "" and false.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FirebaseRemoteConfig {
    private static final String PREFIX = "telmevel.remote.";
    private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");
    private static FirebaseRemoteConfig instance;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        // Reports true with nothing fetched; Firebase's call fetches from the server and gives
        // true only when new values were activated.
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        return System.getProperty(PREFIX + key, "");
    }

    public boolean getBoolean(String key) {
        return TRUE_VALUES.contains(getString(key).trim().toLowerCase(Locale.ROOT));
    }
}
