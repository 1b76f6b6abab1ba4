/*
 * Holds the store session as a lazily created singleton, so the product lists and plan survive
 * across activities and tests. syncPurchases hands the queried purchases straight back to the base
 * activity, and launchBilling runs the purchase flow and logs its outcome.
 */
package session;

import android.app.Activity;

import java.util.ArrayList;

import analytics.EventLogger;
import common.AppBaseActivity;
import product.ProductDetails;
import store.StoreStandIn;

/** The store session: the products FetchPlansActivity loaded, the purchase queries and the purchase flow. */
public class AppSession {
    private static AppSession instance;

    public ArrayList<ProductDetails> subscriptionProducts, inAppProducts;
    /** The first subscription product once the products are loaded; null before. */
    public ProductDetails plan;

    public static AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    /** Asks the store for the purchases of that type ("subs" or "inapp") and hands them to baseActivity. */
    public void syncPurchases(Activity activity, String productType, Object listener, AppBaseActivity baseActivity) {
        // The result is delivered synchronously, before this method returns, tagged with the same
        // productType.
        baseActivity.onPurchasesResult(StoreStandIn.queryPurchases(productType), productType);
    }

    /** Starts the store's purchase flow for the product. */
    public void launchBilling(Activity activity, ProductDetails productDetails) {
        boolean bought = StoreStandIn.launchPurchaseFlow(activity, productDetails);
        // Logs 1 for a completed purchase and 0 otherwise, together with the product id.
        EventLogger.logEvent(bought ? 1 : 0, productDetails.productId, "", "event_app_sub_purchase_result");
    }
}
