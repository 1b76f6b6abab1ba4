/*
 * Checks the history screen reached from the home. Answers stored through HistoryLoader's insert
 * tasks must list newest first. A tap must open AIResultActivity with the stored text already
 * filled in and no request reaching AiServiceStandIn. With nothing stored, the list must be empty.
 * Both tests read the list through the shared helper, which waits until the list has an adapter.
 */
package com.app.email.writer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lib.chat.gpt.main.activity.AIResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aiservice.AiServiceStandIn;
import db.HistoryLoader;

/** The history (HistoryFragment), opened through the home. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Waits on FormsTest.waitFor until lvHistory has an adapter, so counts and items are read only
     * once the loaded entries are attached.
     */
    static ListView list(FormActivity history) throws InterruptedException {
        ListView list = history.findViewById(R.id.lvHistory);
        FormsTest.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void storedAnswersListNewestFirstAndATapShowsOneWithoutAskingTheService() throws Exception {
        HistoryLoader history = new HistoryLoader(RuntimeEnvironment.getApplication(), null);
        history.new InsertHistoryTask(0, "older", "Dear Ann,\nolder answer", 1).execute().get();
        // Pauses so the second insert happens measurably later than the first; the newest-first
        // order asserted below depends on that gap.
        Thread.sleep(5);
        history.new InsertHistoryTask(10, "newer", "A blog post", 1).execute().get();
        FormActivity host = FormsTest.open("History");
        ListView list = list(host);
        assertEquals(2, list.getCount());
        assertEquals("newer", list.getItemAtPosition(0));
        assertEquals("older", list.getItemAtPosition(1));

        AiServiceStandIn service = AiServiceStandIn.start(8787);
        try {
            shadowOf(list).performItemClick(1);
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(AIResultActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("older", intent.getStringExtra("subject"));
            assertEquals(0, intent.getIntExtra("type", -1));
            AIResultActivity result = Robolectric.buildActivity(AIResultActivity.class, intent).setup().get();
            assertEquals("Dear Ann,\nolder answer", result.typeWriter.getText().toString());
            // Gives any request the result screen might send time to arrive, and runs queued
            // main-looper work, before counting. A count of zero shows the stored answer was
            // displayed as it was saved.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, service.requestCount());
        } finally {
            service.stop();
        }
    }

    @Test
    public void withNoneStoredTheListIsEmpty() throws InterruptedException {
        assertEquals(0, list(FormsTest.open("History")).getCount());
    }
}
