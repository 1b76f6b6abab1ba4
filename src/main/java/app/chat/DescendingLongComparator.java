/*
 * Casts both arguments to HistoryItem and compares their timestamp values; the fragment argument
 * is never stored.
 */
package app.chat;

import java.util.Comparator;

import history.HistoryItem;

// Sorts items by descending timestamp.
public class DescendingLongComparator implements Comparator {
    @Override
    public int compare(Object o, Object o1) {
        HistoryItem item = (HistoryItem) o;
        // Calling compareTo on o1 against o reverses natural order.
        return Long.valueOf(((HistoryItem) o1).timestamp.longValue()).compareTo(item.timestamp);
    }

    public DescendingLongComparator(HistoryFragment fragment) {
    }
}
