/*
 * Wraps the usage preferences file, which is separate from Store's app_data file, with getters
 * that fall back to defaults until a value is stored. One editor is made per instance and kept;
 * writers put values through it and must commit themselves, as the tests do.
 */
package usage;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.email.writer.R;

/** The app's preferences: the free message count, the user as JSON and the remote plan ordering. */
public class UsageCounter {
    public static final String PREFS = "usage";
    public static final String KEY_COUNT = "default_msg_count";
    public static final String KEY_STATE = "user_state";
    public static final String KEY_REMOTE_CONFIG = "remote_config";

    public final Context context;
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public UsageCounter(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /** Free messages left, R.integer.default_free_msg_count until one is used. */
    public int getCount() {
        // The default is read from resources on every call, so it applies only while no count is
        // stored.
        return preferences.getInt(KEY_COUNT, context.getResources().getInteger(R.integer.default_free_msg_count));
    }

    /** The user's SubscriptionState as JSON, or "" before it is stored. */
    public String getSavedState() {
        return preferences.getString(KEY_STATE, "");
    }

    /** The remote plan ordering as JSON, or "" where none is stored. */
    public String getRemoteConfig() {
        return preferences.getString(KEY_REMOTE_CONFIG, "");
    }
}
