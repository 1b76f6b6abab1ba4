/*
 * Drives the plan screen end to end. FetchPlansActivity loads products from StoreStandIn into
 * AppSession and hands over to SubscriptionActivity. That screen's plan rows, button texts,
 * purchase sync and close behaviour are then read off its views. Store contents and AppSession
 * fields are static, so setUp clears them and makes a fresh user before each test. The premium
 * flag is read back from the JSON state UsageCounter keeps. rows and text flatten views to
 * strings, so a whole screen can be compared in one assertEquals.
 */
package com.billing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.app.email.writer.FormsTest;
import com.app.email.writer.HomeActivity;
import com.app.email.writer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import db.FeatureLoader;
import model.SubscriptionState;
import session.AppSession;
import store.StoreStandIn;
import usage.UsageCounter;
import util.JsonUtils;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Fresh store and session (static, so they outlive a test), and the user the home makes. */
    @Before
    public void setUp() throws Exception {
        StoreStandIn.reset();
        AppSession.getInstance().subscriptionProducts = null;
        AppSession.getInstance().inAppProducts = null;
        AppSession.getInstance().plan = null;
        // UpdateTask is started without waiting on it; waitFor then polls until UsageCounter holds
        // a saved state, which is the point where the user exists.
        new FeatureLoader(context, null).new UpdateTask(false, false).execute();
        FormsTest.waitFor(() -> savedState() != null);
    }


    /**
     * Reads and decodes the state afresh on each call, so assertions see what was last saved and
     * not a copy taken earlier.
     */
    SubscriptionState savedState() {
        return JsonUtils.fromJson(new UsageCounter(context).getSavedState(), SubscriptionState.class);
    }

    /** Opens the plans as a form does: FetchPlansActivity, then the screen it starts. */
    SubscriptionActivity openPlans() {
        FetchPlansActivity fetch = Robolectric.buildActivity(FetchPlansActivity.class).setup().get();
        // FetchPlansActivity only relays: by the end of setup it has already finished and queued
        // the start of SubscriptionActivity. That queued intent is replayed to build the plan
        // screen.
        assertTrue(fetch.isFinishing());
        Intent next = shadowOf(fetch).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, next).setup().get();
        // Runs the posted main-looper work so the plan list is bound and laid out before rows
        // reads its children.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Each plan row as "title | description | status", a leading "*" when checked. */
    static List<String> rows(SubscriptionActivity activity) {
        RecyclerView plans = activity.findViewById(R.id.rvSubPlans);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < plans.getChildCount(); i++) {
            View row = plans.getChildAt(i);
            RadioButton title = row.findViewById(R.id.rbPlanTitle);
            TextView status = row.findViewById(R.id.txtPlanStatus);
            // Example: a checked annual plan flagged Recommended gives "*3 Days Free Trial than |
            // Yearly - $29.99/year | Recommended". A hidden status adds nothing after the last
            // separator, so unflagged rows end in "| ".
            rows.add((title.isChecked() ? "*" : "") + title.getText() + " | "
                    + ((TextView) row.findViewById(R.id.txtPlanDescription)).getText() + " | "
                    + (status.getVisibility() == View.VISIBLE ? status.getText() : ""));
        }
        return rows;
    }

    static String text(SubscriptionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fetchedPlansShowAnnualFirstWithTrialThenWeeklyAndLifetime() {
        SubscriptionActivity activity = openPlans();

        assertEquals(2, AppSession.getInstance().subscriptionProducts.size());
        assertEquals(1, AppSession.getInstance().inAppProducts.size());
        assertNotNull(AppSession.getInstance().plan);
        assertEquals(List.of(
                "*3 Days Free Trial than | Yearly - $29.99/year | Recommended",
                "Weekly | Weekly - $2.99/week | ",
                "Lifetime | One-time purchase - $49.99 | "), rows(activity));
        assertEquals("Start 3 Days Free Trial", text(activity, R.id.btnSubContinue));
        assertEquals("then $29.99 /yearly. Cancel Anytime.", text(activity, R.id.txtPlanInfo));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rvSubFeatures)).getAdapter().getItemCount());
    }

    @Test
    public void continueLaunchesTheStoreFlowForTheSelectedPlanAndTheUserStaysFree() {
        SubscriptionActivity activity = openPlans();

        activity.findViewById(R.id.btnSubContinue).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the store launch is recorded. No purchase is reported back, so the saved state
        // stays non-premium and the screen stays open.
        assertEquals(Collections.singletonList("annual_subscription"), StoreStandIn.launchedProductIds());
        assertFalse(savedState().isPremium);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutProductsTheScreenSaysSoAndHidesContinue() throws Exception {
        // Built directly rather than through FetchPlansActivity, so AppSession holds no products.
        // The pause and idle let the screen's fetch finish and show its toast.
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Unable to fetch plans right now, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.btnSubContinue).getVisibility());
    }

    @Test
    public void aRecordedPurchaseIsSyncedOnOpeningAndMakesTheUserPremium() throws Exception {
        // Recorded before the screen opens, so the purchase is found and synced on opening. The
        // weekly row becomes checked with status Purchased, and the saved state turns premium.
        StoreStandIn.recordPurchase("subs", new Purchase("weekly_subscription", 1, 1000L));

        SubscriptionActivity activity = openPlans();
        FormsTest.waitFor(() -> rows(activity).contains("*Weekly | Weekly - $2.99/week | Purchased"));

        assertTrue(savedState().isPremium);
    }

    @Test
    public void backDoesNothingAndCloseFinishes() {
        SubscriptionActivity activity = openPlans();

        // Both halves of a back press are sent. The screen ignores back, so only the close button
        // leaves it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.imvClose).performClick();
        assertTrue(activity.isFinishing());
        // Without openDashboard, closing only finishes the screen; with openDashboard true, as
        // below, closing also starts HomeActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent dashboard = new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class).putExtra("openDashboard", true);
        SubscriptionActivity fromStart = Robolectric.buildActivity(SubscriptionActivity.class, dashboard).setup().get();
        fromStart.findViewById(R.id.imvClose).performClick();
        assertTrue(fromStart.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(fromStart).getNextStartedActivity().getComponent().getClassName());
    }
}
