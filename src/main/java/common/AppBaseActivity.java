/*
 * Gives every activity a no-op purchase callback, so only subclasses that override
 * onPurchasesResult react.
 */
package common;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Base of the app's activities; AppSession.syncPurchases hands the store's purchases to onPurchasesResult. */
public class AppBaseActivity extends AppCompatActivity {

    public void onPurchasesResult(List<Purchase> purchases, String productType) {
    }
}
