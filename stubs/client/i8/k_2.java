// Stand-in for the remote configuration client (Firebase Remote Config isn't served here), under
// the shortened name the chat calls: no server to fetch from, so a fetch activates the defaults
// the code set and reports success. Only the members the app calls.
package i8;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import c6.i_2;

public class k_2 {
    private static k_2 instance;

    /** The executor the settings are applied on. */
    public final Executor b = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "remote-config");
        thread.setDaemon(true);
        return thread;
    });
    public volatile p_2 settings;
    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();

    /** The shared instance. */
    public static synchronized k_2 c() {
        if (instance == null) {
            instance = new k_2();
        }
        return instance;
    }

    /** Sets the default values. */
    public synchronized void e(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
    }

    /** Fetches and activates: the defaults become the active values; the task reports true. */
    public synchronized i_2<Boolean> a() {
        active.clear();
        active.putAll(defaults);
        i_2<Boolean> task = new i_2<>();
        task.complete(Boolean.TRUE, null);
        return task;
    }

    /** The active value of a key as a string, "" where it has none. */
    public synchronized String d(String key) {
        Object value = active.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
