/*
 * Prints the home screen's toolbar title and its tool list, one indented line per entry, once
 * HomeActivity reports that it has loaded.
 */
package com.app.email.writer;

import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import aiservice.AiServiceStandIn;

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
        AiServiceStandIn service = AiServiceStandIn.start(8787);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The views are read only after home.loaded turns true, so the printed list is the loaded
        // one.
        FormsTest.waitFor(() -> home.loaded);
        System.out.println(((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
        ListView tools = home.findViewById(R.id.lvTools);
        // getCount and getItemAtPosition go through the adapter, so every entry prints, even ones
        // the list is not showing on screen.
        for (int i = 0; i < tools.getCount(); i++) {
            System.out.println("  " + tools.getItemAtPosition(i));
        }
        service.stop();
    }
}
