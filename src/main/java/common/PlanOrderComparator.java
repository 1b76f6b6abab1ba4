/*
 * Compares plans by their planOrder values.
 */
package common;

import android.content.Context;

import java.util.Comparator;

import model.PlanItem;

/** Orders plans by planOrder, lowest first. */
public class PlanOrderComparator implements Comparator<PlanItem> {
    public PlanOrderComparator(Context context) {
    }

    @Override
    public int compare(PlanItem first, PlanItem second) {
        // Integer.compare gives ascending order without a subtraction that could overflow. For
        // example, orders 3 and 1 sort the plan with 1 first.
        return Integer.compare(first.planOrder, second.planOrder);
    }
}
