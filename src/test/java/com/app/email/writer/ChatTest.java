/*
 * Robolectric tests of the chat tool, opened from the home through FormsTest.open, each with a
 * fresh AI service started before and stopped after. Helpers type into the input and tap send,
 * wait on the fragment's requestInProgress flag, and lay out the chat list so its rows exist as
 * views. The tests then check rows, toasts, the free message count and which activity starts next.
 */
package com.app.email.writer;

import static com.app.email.writer.FormsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billing.activity.SubscriptionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import aiservice.AiServiceStandIn;
import app.chat.ChatFragment;
import usage.UsageCounter;

/** The chat, opened from the home, with the AI service stand-in listening. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    AiServiceStandIn service;
    FormActivity form;
    ChatFragment chat;

    @Before
    public void startService() {
        // Started before every test so each gets its own request count; a test that stops it early
        // sets the field to null so that @After skips it.
        service = AiServiceStandIn.start(8787);
    }

    @After
    public void stopService() {
        if (service != null) {
            service.stop();
        }
    }

    void open() throws InterruptedException {
        form = FormsTest.open("Chat");
        chat = (ChatFragment) form.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(View.GONE, form.findViewById(R.id.btnWriteForMe).getVisibility());
    }

    void send(String text) {
        ((EditText) form.findViewById(R.id.eTextMsg)).setText(text);
        form.findViewById(R.id.llSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void sendAndWait(String text) throws InterruptedException {
        send(text);
        // The answer comes later, so waitFor keeps idling the main looper until requestInProgress
        // is false, failing after 5 seconds.
        waitFor(() -> !chat.requestInProgress);
    }

    RecyclerView rows() {
        RecyclerView rows = form.findViewById(R.id.rvChat);
        // Without a measure and layout, the RecyclerView builds no child views and getChildCount
        // stays 0; 480 by 2000 pixels leaves room for every row these tests make.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        return rows;
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void typedMessageIsAnsweredWithTheRemoteKeyAndCounted() throws InterruptedException {
        open();
        // The free count starts at 5 here; the label carries a double space.
        assertEquals("You have  5 free messages left. ", text(form.getWindow().getDecorView(), R.id.txtTotalFreeMsg));
        sendAndWait("What is a haiku?");

        RecyclerView rows = rows();
        assertEquals(2, rows.getChildCount());
        View user = rows.getChildAt(0);
        View assistant = rows.getChildAt(1);
        assertEquals("What is a haiku?", text(user, R.id.txtMessage));
        assertNull(user.findViewById(R.id.txtShare));
        // The service's answer starts with Re:, the question and a newline, which ties the row to
        // the message sent.
        assertTrue(text(assistant, R.id.txtMessage).startsWith("Re: What is a haiku?\n"));
        assertEquals(View.VISIBLE, assistant.findViewById(R.id.txtShare).getVisibility());
        assertEquals(View.VISIBLE, assistant.findViewById(R.id.txtGoPremium).getVisibility());

        // The request carries the remote key as a bearer token.
        assertEquals("Bearer params_value", service.lastAuthorization());
        // One answer spends one free message: 5 becomes 4, both in storage and on screen.
        assertEquals(4, new UsageCounter(RuntimeEnvironment.getApplication()).getCount());
        assertEquals("You have  4 free messages left. ", text(form.getWindow().getDecorView(), R.id.txtTotalFreeMsg));
        assertEquals("", ((EditText) form.findViewById(R.id.eTextMsg)).getText().toString());
        FormsTest.assertNotLogged("haiku");
    }

    @Test
    public void rowsShowAgainAfterTheViewIsMadeAgain() throws InterruptedException {
        open();
        sendAndWait("Tell me a joke");
        // Detaching and attaching rebuilds the fragment's view; the two earlier rows must come
        // back, so the second send ends with 4 rows.
        form.getSupportFragmentManager().beginTransaction().detach(chat).commitNow();
        form.getSupportFragmentManager().beginTransaction().attach(chat).commitNow();
        sendAndWait("And another");
        assertEquals(4, rows().getChildCount());
    }

    @Test
    public void emptyMessageSendsNothing() throws InterruptedException {
        open();
        // Whitespace alone counts as empty: a toast appears, no request is made and the list stays
        // hidden.
        send("   ");
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        assertEquals(0, service.requestCount());
        assertEquals(View.GONE, form.findViewById(R.id.rvChat).getVisibility());
    }

    @Test
    public void noFreeMessagesLeftOpensSubscription() throws InterruptedException {
        // The count is committed before the home starts, so the chat reads 0 free messages and
        // opens SubscriptionActivity instead of calling the service.
        new UsageCounter(RuntimeEnvironment.getApplication()).editor.putInt(UsageCounter.KEY_COUNT, 0).commit();
        open();
        send("Hello");
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, service.requestCount());
    }

    @Test
    public void chipFillsTheInputAndShowsSend() throws InterruptedException {
        open();
        assertEquals(View.GONE, form.findViewById(R.id.imvSendMsg).getVisibility());
        TextView chip = form.findViewById(R.id.txtGRFirst);
        // Tapping a chip copies its text into the input and swaps the audio button for send.
        chip.performClick();
        assertEquals(chip.getText().toString(), ((EditText) form.findViewById(R.id.eTextMsg)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.imvSendMsg).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.imvSendAudio).getVisibility());
    }

    @Test
    public void shareOnRowOpensSubscriptionForFreeUser() throws InterruptedException {
        open();
        sendAndWait("Tell me a joke");
        // Row 1 is the assistant's answer, the row that has a share button.
        rows().getChildAt(1).findViewById(R.id.txtShare).performClick();
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void errorAnswerShowsErrorAndHidesTyping() throws InterruptedException {
        open();
        // With apiToken cleared after open, the service answers with an error: the toast shows the
        // fixed error text, typing hides and no free message is spent, so the count stays 5.
        chat.apiToken = "";
        sendAndWait("Hello");
        assertEquals("Error, Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.txtTyping).getVisibility());
        assertEquals(5, new UsageCounter(RuntimeEnvironment.getApplication()).getCount());
    }

    @Test
    public void failedCallRemovesTheLastRowAndShowsTheError() throws InterruptedException {
        open();
        // With the service gone, the call itself fails; the toast wraps the failure text, and no
        // row is left in the list.
        service.stop();
        service = null;
        sendAndWait("Hello");
        assertEquals(0, rows().getChildCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error :- "));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("\nPlease retry"));
    }
}
