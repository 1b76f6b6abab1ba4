/*
 * Covers the result screen. It sends the msg extra to AiServiceStandIn, types the answer out on
 * main-looper time, counts the use and stores the answer in history. It also draws on plan
 * credits, which set the premium flag, or shows a passed-in email_result without asking at all.
 * One AiServiceStandIn serves the whole class, so tests compare requestCount with the value read
 * at their start rather than with zero. Before each test, database tasks are made to run inline
 * and a fresh user is made. loadPlan and loadHistory read back what the screen wrote by running a
 * load task and draining the main looper.
 */
package com.lib.chat.gpt.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aiservice.AiServiceStandIn;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.android.billingclient.api.Purchase;
import com.app.email.writer.R;
import com.billing.activity.SubscriptionActivity;
import db.FeatureLoader;
import db.HistoryLoader;
import db.PurchaseSyncer;
import history.HistoryItem;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import model.DraftInfo;
import model.SubscriptionState;
import com.app.email.writer.FormsTest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import usage.UsageCounter;
import util.JsonUtils;

@RunWith(RobolectricTestRunner.class)
public class AIResultActivityTest {
    static AiServiceStandIn service;
    Context context;
    /**
     * Id of the user made before each test; plan and history lookups are keyed by it.
     */
    long userId;

    @BeforeClass
    public static void startService() {
        service = AiServiceStandIn.start(8787);
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Before
    public void makeUser() {
        // The db tasks run at once on the calling thread; their results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        new FeatureLoader(context, null).new UpdateTask(false, false).execute();
        // The user is read right after execute, relying on the inline executor set above to have
        // run UpdateTask already.
        userId = savedUser().id;
    }

    SubscriptionState savedUser() {
        return JsonUtils.fromJson(new UsageCounter(context).getSavedState(), SubscriptionState.class);
    }

    AIResultActivity open(Intent extras) {
        Intent intent = new Intent(context, AIResultActivity.class).putExtras(extras);
        return Robolectric.buildActivity(AIResultActivity.class, intent).setup().get();
    }


    /**
     * Advances the main looper's clock by the given time and runs whatever typing steps fall due.
     * The typing follows this clock, not real time.
     */
    static void typeFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    String text(AIResultActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    DraftInfo loadPlan() {
        // A one-slot array lets the callback lambda set the result; the callback fires only when
        // the idle below delivers it on the main looper.
        DraftInfo[] plan = new DraftInfo[1];
        new PurchaseSyncer(context, (id, record) -> plan[0] = record).new LoadTask(userId).execute();
        shadowOf(Looper.getMainLooper()).idle();
        return plan[0];
    }

    List<HistoryItem> loadHistory() {
        List<HistoryItem> history = new ArrayList<>();
        new HistoryLoader(context, (id, items) -> history.addAll(items)).new LoadHistoryTask(userId).execute();
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    @Test
    public void promptIsAnsweredTypedOutCountedAndStored() throws Exception {
        int asked = service.requestCount();
        AIResultActivity activity = open(new Intent().putExtra("msg", "Write to Sam\nabout lunch")
                .putExtra("type", 11).putExtra("subject", "Lunch"));
        FormsTest.waitFor(() -> activity.chatResponse != null);
        String answer = activity.chatResponse.choices.get(0).message.content;
        assertTrue(answer.contains("Write to Sam\nabout lunch"));
        assertEquals(asked + 1, service.requestCount());

        typeFor(300);
        String typed = text(activity, R.id.txtEmailResult);
        assertFalse(typed.isEmpty());
        // After 300 ms of typing, the text is a strict prefix of the trimmed answer: typing has
        // begun but not ended.
        assertTrue(typed.length() < answer.trim().length() && answer.startsWith(typed));
        // Allows 30 ms per character of the answer, with two characters to spare, for the rest to
        // finish; the shown text is then the trimmed answer.
        typeFor(30L * (answer.length() + 2));
        assertEquals(answer.trim(), text(activity, R.id.txtEmailResult));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.svMain).getVisibility());

        // A fresh user's count drops to 4 after one answer, while the error test below leaves it
        // at 5, so only a received answer is counted.
        assertEquals(4, new UsageCounter(context).getCount());
        List<HistoryItem> history = loadHistory();
        assertEquals(1, history.size());
        assertEquals(11, history.get(0).type);
        assertEquals("Lunch", history.get(0).subject);
        assertEquals(answer, history.get(0).content);
    }

    @Test
    public void withPlanRecordTheCountGoesThereAndItsLastMessageEndsPremium() throws Exception {
        // A weekly purchase is synced for the user, and the plan record is then given count 2, so
        // the user is premium with two uses left.
        Purchase purchase = new Purchase("weekly", 1, System.currentTimeMillis());
        new PurchaseSyncer(context, null).new PurchaseListSyncTask(Collections.singletonList(purchase), "subs", userId, true).execute();
        new PurchaseSyncer(context, null).new UpdateTask(false, 2, loadPlan().id).execute();
        assertTrue(savedUser().isPremium);

        AIResultActivity first = open(new Intent().putExtra("msg", "First note"));
        FormsTest.waitFor(() -> first.chatResponse != null);
        // Each answer takes one from the plan's count and leaves UsageCounter alone. Here 2
        // becomes 1, and the next answer brings it to 0, which sets creditCompleted and turns
        // premium off. The free count stays at 5 throughout.
        assertEquals(1, loadPlan().count);
        assertFalse(loadPlan().creditCompleted);
        assertTrue(savedUser().isPremium);

        AIResultActivity last = open(new Intent().putExtra("msg", "Second note"));
        FormsTest.waitFor(() -> last.chatResponse != null);
        assertEquals(0, loadPlan().count);
        assertTrue(loadPlan().creditCompleted);
        assertFalse(savedUser().isPremium);
        assertEquals(5, new UsageCounter(context).getCount());
    }

    @Test
    public void withoutTheStoredUserTheUserLoadsThenTheCountAndTheAnswerIsShownEvenBeforeIt() throws Exception {
        // With the saved state removed, the screen has to load the user itself before it can count
        // the answer and store it.
        new UsageCounter(context).editor.remove(UsageCounter.KEY_STATE).commit();
        AIResultActivity loaded = open(new Intent().putExtra("msg", "First note").putExtra("subject", "First"));
        FormsTest.waitFor(() -> loaded.chatResponse != null);
        assertEquals(4, new UsageCounter(context).getCount());
        List<HistoryItem> history = loadHistory();
        assertEquals("First", history.get(0).subject);

        // The user's load waits until the answer is in.
        List<Runnable> waiting = new ArrayList<>();
        // From here tasks are only queued in waiting and never run, so the user load never
        // finishes. The answer must still be shown, with the bottom crown visible.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        AIResultActivity early = open(new Intent().putExtra("msg", "Second note"));
        FormsTest.waitFor(() -> early.chatResponse != null);
        assertEquals(View.VISIBLE, early.findViewById(R.id.svMain).getVisibility());
        assertEquals(View.VISIBLE, early.findViewById(R.id.imvBottomCrown).getVisibility());
    }

    @Test
    public void passedInResultShowsAtOnceAndIsCopiedSharedAndMailed() {
        int asked = service.requestCount();
        // The first line becomes the mail subject and the remaining lines the mail body, as
        // asserted below.
        String result = "Hello Sam\nLunch at noon?\nTom";
        AIResultActivity activity = open(new Intent().putExtra("email_result", result));
        assertEquals(result, text(activity, R.id.txtEmailResult));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.svMain).getVisibility());
        assertEquals(asked, service.requestCount());

        activity.findViewById(R.id.imvCopyMsg).performClick();
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        assertEquals(result, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.imvShareMsg).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, so the text is checked there.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(result, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.imvMail).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Hello Sam", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Lunch at noon?\nTom", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void errorAnswerOffersRetryAndRetryAsksAgain() throws Exception {
        int asked = service.requestCount();
        // A blank prompt is one the service refuses.
        AIResultActivity activity = open(new Intent().putExtra("msg", "   "));
        View retry = activity.findViewById(R.id.rlRetry);
        FormsTest.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("Error, Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(5, new UsageCounter(context).getCount());

        retry.performClick();
        // A second error toast marks the retried request's failure; by then the service has had
        // two requests from this screen.
        FormsTest.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(asked + 2, service.requestCount());
    }

    @Test
    public void withoutNetworkNothingIsAsked() {
        // With no active network, the screen toasts and skips the request during setup, so no wait
        // is needed and the count stays unchanged.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        int asked = service.requestCount();
        open(new Intent().putExtra("msg", "Write to Sam"));
        assertEquals("You are not connected to Internet.", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, service.requestCount());
    }

    @Test
    public void headingFollowsType() {
        int[] headings = {R.string.label_your_characters, R.string.label_your_outline, R.string.label_your_plot_twist,
                R.string.label_your_rewriter, R.string.label_your_title, R.string.label_your_content,
                R.string.label_your_article, R.string.label_your_reply};
        for (int type = 3; type <= 12; type++) {
            AIResultActivity activity = open(new Intent().putExtra("email_result", "x").putExtra("type", type));
            // Types 4 to 11 map in order onto headings; for example, type 11 takes headings[7],
            // the reply label. Types 3 and 12 fall outside and get the generic heading.
            int expected = type >= 4 && type <= 11 ? headings[type - 4] : R.string.label_result_page_heading;
            assertEquals(context.getString(expected), text(activity, R.id.txtHeading));
        }
        // Confirms the generic heading really differs from the reply heading, so type 12 showing
        // the generic one is a meaningful check.
        assertNotEquals(context.getString(R.string.label_your_reply), context.getString(R.string.label_result_page_heading));
    }

    @Test
    public void crownsOpenSubscription() {
        AIResultActivity activity = open(new Intent().putExtra("email_result", "x"));
        activity.findViewById(R.id.imvCrown).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.imvBottomCrown).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
