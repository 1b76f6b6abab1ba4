/*
 * Reads and writes the single user through Store and reports the result on the main thread through
 * Callback. LoadTask only reads. UpdateTask creates the user if none exists, sets its premium flag
 * and saves it. It also writes the user's JSON into UsageCounter, so screens such as
 * HistoryFragment can read it without going back to the store.
 */
package db;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import model.SubscriptionState;
import usage.UsageCounter;
import util.JsonUtils;

/** The user, kept in the local data and, as JSON, through UsageCounter for the screens that read it at once. */
public class FeatureLoader {
    /**
     * The store key under which the user list is kept.
     */
    static final String USERS = "users";

    public final Context context;
    public final Callback callback;
    final Store store;

    public interface Callback {
        void onPremiumLoaded(long id, SubscriptionState state);

        default void onPremiumLoadEmpty() {
        }
    }

    public FeatureLoader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        store = new Store(context);
    }

    /**
     * Takes the first stored user, or null when none has been saved yet.
     */
    SubscriptionState load() {
        ArrayList<SubscriptionState> users = store.list(USERS, SubscriptionState.class);
        return users.isEmpty() ? null : users.get(0);
    }

    /** Stores the user, made if there is none yet, with the given premium flag. */
    SubscriptionState save(boolean isPremium) {
        // Reuses the stored user, so its id stays the same; a new id is drawn only when no user
        // exists yet.
        SubscriptionState user = load();
        if (user == null) {
            user = new SubscriptionState();
            user.id = store.nextId(USERS);
        }
        user.isPremium = isPremium;
        // save always writes a one-element list, replacing whatever list was stored under USERS.
        ArrayList<SubscriptionState> users = new ArrayList<>();
        users.add(user);
        store.save(USERS, users);
        UsageCounter usageCounter = new UsageCounter(context);
        // commit writes at once, so the JSON is already saved when onPostExecute reports the user.
        usageCounter.editor.putString(UsageCounter.KEY_STATE, JsonUtils.GSON.toJson(user));
        usageCounter.editor.commit();
        return user;
    }

    /** Reports the user, or that there is none yet. */
    public class LoadTask extends AsyncTask<Void, Void, SubscriptionState> {
        @Override
        protected SubscriptionState doInBackground(Void... voids) {
            return load();
        }

        @Override
        protected void onPostExecute(SubscriptionState user) {
            // A missing user goes to onPremiumLoadEmpty, which by default does nothing, so callers
            // that must create a user override it.
            if (user == null) {
                callback.onPremiumLoadEmpty();
            } else {
                callback.onPremiumLoaded(user.id, user);
            }
        }
    }

    /** Sets whether the user is premium (making the user if there is none), and reports the user when asked. */
    public class UpdateTask extends AsyncTask<Void, Void, SubscriptionState> {
        public final boolean isPremium;
        public final boolean report;

        public UpdateTask(boolean isPremium, boolean report) {
            this.isPremium = isPremium;
            this.report = report;
        }

        @Override
        protected SubscriptionState doInBackground(Void... voids) {
            return save(isPremium);
        }

        @Override
        protected void onPostExecute(SubscriptionState user) {
            // With report false, the update is saved but no callback runs.
            if (report) {
                callback.onPremiumLoaded(user.id, user);
            }
        }
    }
}
