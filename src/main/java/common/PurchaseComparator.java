/*
 * Compares purchases by purchase time, latest first.
 */
package common;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.Comparator;

/** Orders purchases newest first. */
public class PurchaseComparator implements Comparator<Purchase> {
    public PurchaseComparator(Context context) {
    }

    @Override
    public int compare(Purchase first, Purchase second) {
        // The arguments are swapped to reverse the order. A purchase at 200 against one at 100
        // gives a positive result from compare(the one at 100, the one at 200), so the purchase at
        // 200 comes first.
        return Long.compare(second.getPurchaseTime(), first.getPurchaseTime());
    }
}
