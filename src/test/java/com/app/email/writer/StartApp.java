package com.app.email.writer;

import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README "Start"; not a test, Surefire's default run leaves it out): launches the home
 * under Robolectric with the AI service stand-in listening and prints what the home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws InterruptedException {
        // TODO(lead, once issue 6 is merged): AiServiceStandIn service = AiServiceStandIn.start(8787); and service.stop() at the end.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FormsTest.waitFor(() -> home.loaded);
        System.out.println(((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        ListView tools = home.findViewById(R.id.lvTools);
        for (int i = 0; i < tools.getCount(); i++) {
            System.out.println("  " + tools.getItemAtPosition(i));
        }
    }
}
