// Stand-in for the remote configuration client (Firebase Remote Config isn't served here): no
// server to fetch from, so a fetch activates the defaults the code set and reports success. Only
// the members the app calls; its tasks are Play services tasks.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();

    /** The shared instance. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Takes the settings; with no server, the fetch interval has nothing to pace. */
    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Sets the default values. */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
        return Tasks.forResult(null);
    }

    /** Fetches and activates: the defaults become the active values; the task reports true. */
    public synchronized Task<Boolean> fetchAndActivate() {
        active.clear();
        active.putAll(defaults);
        // Always true here, unlike Remote Config, which can report false.
        return Tasks.forResult(Boolean.TRUE);
    }

    /** The active value of a key as a string, "" where it has none. */
    public synchronized String getString(String key) {
        // Before fetchAndActivate this gives "" even for a key with a default, unlike Remote
        // Config, which returns the default.
        Object value = active.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
