/*
 * Keeps the user's plan records in the Store's plans table and reports them through Callback.
 * Every task reads the whole list, changes it and saves it back. end and the purchase sync then
 * pass FeatureLoader.save a flag derived from the record they settle on. The RecordTask subclasses
 * run on a background thread and report on the main thread, with id 0 standing for no record,
 * while UpdateTask only writes.
 */
package db;

import android.content.Context;
import android.os.AsyncTask;

import com.android.billingclient.api.Purchase;
import com.app.email.writer.R;

import java.util.ArrayList;
import java.util.List;

import model.DraftInfo;

/** The user's plan/purchase records: the product bought and the messages left on it. */
public class PurchaseSyncer {
    static final String PLANS = "plans";

    public final Context context;
    public final Callback callback;
    final Store store;

    public interface Callback {
        void onPlanLoaded(long id, DraftInfo record);
    }

    public PurchaseSyncer(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        store = new Store(context);
    }

    /** The user's newest record, or null for a user who never bought. */
    DraftInfo current(ArrayList<DraftInfo> records, long userId) {
        DraftInfo current = null;
        for (DraftInfo record : records) {
            if (record.userId == userId && (current == null || record.id > current.id)) {
                current = record;
            }
        }
        return current;
    }

    /** Ends the user's records of that type (quantity 0), sets their count when one is given, and returns the current record. */
    DraftInfo end(long userId, String productType, Integer count) {
        ArrayList<DraftInfo> records = store.list(PLANS, DraftInfo.class);
        for (DraftInfo record : records) {
            // Only quantity and, when given, count change; creditCompleted is kept. With count
            // null, as SubsSyncTask passes, counts stay as they were.
            if (record.userId == userId && record.productType.equals(productType)) {
                record.quantity = 0;
                if (count != null) {
                    record.count = count;
                }
            }
        }
        store.save(PLANS, records);
        // The current record is picked after the change and may be of another product type, so it
        // can still have quantity left.
        DraftInfo current = current(records, userId);
        // The flag is true only when a current record exists, has quantity above 0 and its credit
        // is not used up; a user whose only record was just ended gets false.
        new FeatureLoader(context, null).save(current != null && current.quantity > 0 && !current.creditCompleted);
        return current;
    }

    /** Base of the tasks that report a record when done. */
    abstract class RecordTask extends AsyncTask<Void, Void, DraftInfo> {
        @Override
        protected void onPostExecute(DraftInfo record) {
            // Store ids start at 1, so 0 never names a stored record.
            callback.onPlanLoaded(record == null ? 0 : record.id, record);
        }
    }

    /** Reports the user's current record, or null. */
    public class LoadTask extends RecordTask {
        public final long userId;

        public LoadTask(long userId) {
            this.userId = userId;
        }

        @Override
        protected DraftInfo doInBackground(Void... voids) {
            return current(store.list(PLANS, DraftInfo.class), userId);
        }
    }

    /** Stores a record's message count and whether its credit is used up. */
    public class UpdateTask extends AsyncTask<Void, Void, Void> {
        public final boolean creditCompleted;
        public final int count;
        public final long recordId;

        public UpdateTask(boolean creditCompleted, int count, long recordId) {
            this.creditCompleted = creditCompleted;
            this.count = count;
            this.recordId = recordId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<DraftInfo> records = store.list(PLANS, DraftInfo.class);
            // Records are matched by id alone, not by user; an id with no record leaves the list
            // unchanged, but it is still saved.
            for (DraftInfo record : records) {
                if (record.id == recordId) {
                    record.count = count;
                    record.creditCompleted = creditCompleted;
                }
            }
            store.save(PLANS, records);
            return null;
        }
    }

    /**
     * Stores a record for the newest purchase (the list comes newest first), or refreshes the
     * quantity of the record already kept for that product, makes the user premium and reports
     * the record, unless silent.
     */
    public class PurchaseListSyncTask extends RecordTask {
        public final List<Purchase> purchases;
        public final String productType;
        public final long userId;
        public final boolean silent;

        public PurchaseListSyncTask(List<Purchase> purchases, String productType, long userId, boolean silent) {
            this.purchases = purchases;
            this.productType = productType;
            this.userId = userId;
            this.silent = silent;
        }

        @Override
        protected DraftInfo doInBackground(Void... voids) {
            // Needs a non-empty list; only the first purchase and its first product are used.
            Purchase purchase = purchases.get(0);
            String productId = purchase.getProducts().get(0);
            ArrayList<DraftInfo> records = store.list(PLANS, DraftInfo.class);
            DraftInfo record = null;
            // There is no break: if several of the user's records match the product, the last one
            // is updated.
            for (DraftInfo kept : records) {
                if (kept.userId == userId && kept.productId.equals(productId)) {
                    record = kept;
                }
            }
            // A new record starts with the purchased message count from resources, creditCompleted
            // false and its own id.
            if (record == null) {
                record = new DraftInfo();
                record.id = store.nextId(PLANS);
                record.userId = userId;
                record.productId = productId;
                record.productType = productType;
                record.count = context.getResources().getInteger(R.integer.purchased_msg_count);
                records.add(record);
            }
            // Each sync only refreshes quantity; an existing record keeps its count and
            // creditCompleted.
            record.quantity = purchase.getQuantity();
            store.save(PLANS, records);
            // Unlike end, the flag here ignores quantity and depends only on creditCompleted.
            new FeatureLoader(context, null).save(!record.creditCompleted);
            return record;
        }

        @Override
        protected void onPostExecute(DraftInfo record) {
            // When silent, the record is still saved and the flag still set; only the callback is
            // skipped.
            if (!silent) {
                super.onPostExecute(record);
            }
        }
    }

    /** With no subscription bought: ends the user's subscription records and reports the current record. */
    public class SubsSyncTask extends RecordTask {
        public final long userId;

        public SubsSyncTask(long userId) {
            this.userId = userId;
        }

        @Override
        protected DraftInfo doInBackground(Void... voids) {
            // This type string must equal the productType stored by the purchase sync, or no
            // record is ended.
            return end(userId, "subs", null);
        }
    }

    /** With nothing bought of that type: ends the user's records of it (when expired), sets their count and reports the current record. */
    public class ChatSyncTask extends RecordTask {
        public final boolean expired;
        public final int count;
        public final long userId;
        public final String productType;

        public ChatSyncTask(boolean expired, int count, long userId, String productType) {
            this.expired = expired;
            this.count = count;
            this.userId = userId;
            this.productType = productType;
        }

        @Override
        protected DraftInfo doInBackground(Void... voids) {
            // When not expired nothing is written: the current record is only read and reported,
            // and count is ignored.
            return expired ? end(userId, productType, count) : current(store.list(PLANS, DraftInfo.class), userId);
        }
    }
}
