/*
 * Fills AppSession with the subscription and in-app product lists and picks the first subscription
 * as the default plan, then hands over to the plans screen.
 */
package com.billing.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import analytics.EventLogger;
import session.AppSession;
import store.StoreStandIn;

/** Loads the store's products into AppSession, then opens SubscriptionActivity and finishes. */
public class FetchPlansActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSession session = AppSession.getInstance();
        session.subscriptionProducts = StoreStandIn.queryProducts("subs");
        session.inAppProducts = StoreStandIn.queryProducts("inapp");
        // If there are no subscription products, plan is null, so readers of session.plan must
        // allow for that.
        session.plan = session.subscriptionProducts.isEmpty() ? null : session.subscriptionProducts.get(0);
        EventLogger.launchActivity(this, new Intent(this, SubscriptionActivity.class), false, true);
    }
}
