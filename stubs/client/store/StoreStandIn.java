// Stand-in for the app store's billing service (Play Billing isn't served here): lists the products
// of stubs/data/store_products.json (copied to the class path by pom.xml), answers purchase queries
// with the purchases a test recorded (none otherwise) and every purchase flow with "not bought".
package store;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import product.ProductDetails;
import util.JsonUtils;

public class StoreStandIn {
    static final String PRODUCTS = "/store_products.json";

    private static final Map<String, List<Purchase>> purchases = new HashMap<>();
    private static final List<String> launchedProductIds = new ArrayList<>();

    /** The products of that type ("subs" or "inapp"), none for another type. */
    public static ArrayList<ProductDetails> queryProducts(String productType) {
        try (Reader reader = new InputStreamReader(StoreStandIn.class.getResourceAsStream(PRODUCTS), StandardCharsets.UTF_8)) {
            Map<String, ArrayList<ProductDetails>> products = JsonUtils.GSON.fromJson(reader,
                    new TypeToken<Map<String, ArrayList<ProductDetails>>>() { }.getType());
            return products.containsKey(productType) ? products.get(productType) : new ArrayList<>();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The purchases of that type a test recorded, none otherwise. */
    public static List<Purchase> queryPurchases(String productType) {
        // Answers at once from what tests recorded, whereas Play Billing's queryPurchasesAsync
        // delivers the owned purchases to a listener.
        List<Purchase> recorded = purchases.get(productType);
        return recorded == null ? new ArrayList<>() : new ArrayList<>(recorded);
    }

    /** Starts the purchase flow for the product; the stand-in never sells, so the answer is "not bought" (false). */
    public static boolean launchPurchaseFlow(Activity activity, ProductDetails product) {
        // Returns false at once, while Play Billing's launchBillingFlow returns a BillingResult
        // and reports the purchase later to the PurchasesUpdatedListener.
        launchedProductIds.add(product.productId);
        return false;
    }

    /** The products whose purchase flow was started, in order. */
    public static List<String> launchedProductIds() {
        return new ArrayList<>(launchedProductIds);
    }

    /** Records a purchase of that type; only tests call this. */
    public static void recordPurchase(String productType, Purchase purchase) {
        if (!purchases.containsKey(productType)) {
            purchases.put(productType, new ArrayList<>());
        }
        purchases.get(productType).add(purchase);
    }

    /** Forgets the recorded purchases and started flows; only tests call this. */
    public static void reset() {
        purchases.clear();
        launchedProductIds.clear();
    }
}
