/*
 * Saves generated answers to the Store's history table and reads them back per user, each on an
 * AsyncTask background thread. InsertHistoryTask stamps an item with the next id and the current
 * time, then rewrites the whole list with it appended. LoadHistoryTask filters that list by user
 * and hands the result to the listener on the main thread.
 */
package db;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import history.HistoryItem;

/** The generated answers. */
public class HistoryLoader {
    /**
     * Table name in Store; Store also builds this table's id counter key from it, history_next_id.
     */
    static final String HISTORY = "history";

    public final HistoryListener listener;
    final Store store;

    public interface HistoryListener {
        void onHistoryLoaded(long id, List<HistoryItem> items);
    }

    public HistoryLoader(Context context, HistoryListener listener) {
        this.listener = listener;
        store = new Store(context);
    }

    /** Stores one answer with the current time. */
    public class InsertHistoryTask extends AsyncTask<Void, Void, Void> {
        public final HistoryItem item = new HistoryItem();

        public InsertHistoryTask(int type, String subject, String content, long userId) {
            item.type = type;
            item.subject = subject;
            item.content = content;
            item.userId = userId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            item.id = store.nextId(HISTORY);
            item.timestamp = System.currentTimeMillis();
            // The whole table is read, extended and written back, so every insert rewrites the
            // full JSON list.
            ArrayList<HistoryItem> items = store.list(HISTORY, HistoryItem.class);
            items.add(item);
            store.save(HISTORY, items);
            return null;
        }
    }

    /** Reports the user's answers. */
    public class LoadHistoryTask extends AsyncTask<Void, Void, List<HistoryItem>> {
        public final long userId;

        public LoadHistoryTask(long userId) {
            this.userId = userId;
        }

        @Override
        protected List<HistoryItem> doInBackground(Void... voids) {
            List<HistoryItem> items = new ArrayList<>();
            // Items keep their stored order, which is insertion order; a user with no answers gets
            // an empty list, never null.
            for (HistoryItem item : store.list(HISTORY, HistoryItem.class)) {
                if (item.userId == userId) {
                    items.add(item);
                }
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<HistoryItem> items) {
            listener.onHistoryLoaded(userId, items);
        }
    }
}
