/*
 * Robolectric tests that open each of the ten tool forms through the home screen, fill them from
 * the FORMS table and press the write button. They check the result intent, field errors, the
 * Other entries, the route for users with no messages left, and forms rebuilt by the framework.
 * open, type and press are shared with ChatTest, and waitFor polls the main looper.
 * AppSession.plan is cleared after each test because the singleton outlives the test.
 */
package com.app.email.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import analytics.EventLogger;
import product.ProductDetails;
import session.AppSession;
import usage.UsageCounter;

/** The ten forms, each opened through the home and its host. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
    /** A tool: its type and subject, its prompt with the first entry of each dropdown, its dropdowns, its inputs (the first required) and values. */
    static Object[][] FORMS = {
            {"Email", 0, "invoice", "Write an email to Bob from Ann regarding invoice & keep the tone Formal & length Short & keep the language English",
                    "Tone Length Language", R.id.eTextKeyPoints, "invoice", R.id.eTextFromName, "Ann", R.id.eTextToName, "Bob"},
            {"Email reply", 11, "yes", "Write a reply to this email Can we meet? to Bob from Ann regarding yes & keep the tone Formal & length Short & keep the language English",
                    "Tone Length Language", R.id.eTextEmailReply, "Can we meet?", R.id.eTextKeyPoints, "yes", R.id.eTextFromName, "Ann", R.id.eTextToName, "Bob"},
            {"Poetry", 0, "rain", "Write a poetry on rain & keep the poetic structure Sonnet & The number of syllables for each line of verse to be 5 & keep the tone Formal & add smileys & auto detect the key points language & write in the same detected language English",
                    "Structure Syllables Tone Language", R.id.eTextKeyPoints, "rain"},
            {"Academic writing", 0, "bees", "write a academic writing on bees & keep the type Essay & keep the citations in APA style & keep the tone Formal & auto detect the key points language & write in the same detected language English",
                    "Type Citation Tone Language", R.id.eTextTopic, "bees"},
            {"Blog article", 10, "Tea", "Create a blog post about Tea. Write it in a Formal tone. Use active voice. Keep the length Short. Use very creative titles for the blog post. Add a title for each section. Ensure there are a minimum of 9 sections. Each section should have a minimum of two paragraphs. Include the following keywords: \"green\". Create a good slug for this post and a meta description with a maximum of 100 words and add it to the end of the blog post. & Keep the language English",
                    "Tone Length Language", R.id.eTextTopic, "Tea", R.id.eTextKeywords, "green"},
            {"Summary", 0, "notes", "write a summary for notes & keep the tone Formal & keep the summary in major pointers and add emojis wherever required & auto detect the language & write in the same detected language English",
                    "Tone Language", R.id.eTextSummaryText, "notes"},
            {"Bio", 0, "a chef", "write a bio for a chef & platform is LinkedIn & keep the tone Formal & length Short & auto detect the key points language & write in the same detected language English",
                    "Platform Tone Length Language", R.id.eTextBioFor, "a chef"},
            {"Meal plan", 0, "lose weight", "Plan Meals for me, my Age is 30 , Height is 170 cm and Goal is to lose weight and Eating preferences is vegan , also suggest me how many calories and protein I should be consuming. & auto detect the goal language & write in the same detected language English",
                    "Language", R.id.eTextGoal, "lose weight", R.id.eTextAge, "30", R.id.eTextHeight, "170 cm", R.id.eTextPreferences, "vegan"},
            {"Ebook title", 8, "tea", "Write ebook Titles for topic tea and keywords green & auto detect the key points language & write in the same detected language English",
                    "Language", R.id.eTextTopic, "tea", R.id.eTextKeywords, "green"},
            {"Ebook outline", 5, "tea", "Write an ebook on tea with keywords green & keep the tone Formal & length Short & make it plagiarism free & auto detect the key points language & write in the same detected language English",
                    "Tone Length Language", R.id.eTextTopic, "tea", R.id.eTextKeywords, "green"},
    };

    @After
    public void clearPlans() {
        // AppSession is a singleton, so a plan set by one test would otherwise change where later
        // tests are sent.
        AppSession.getInstance().plan = null;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 5 seconds. Each round first idles the main looper so posted
        // work runs, and the sleep comes only after a failed check.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // Timing out fails the test rather than letting it go on with stale state.
        throw new AssertionError("timed out");
    }

    /** No logged event holds the user's text. */
    static void assertNotLogged(String text) {
        // Checks every message logged under EventLogger's tag, so user text in any event fails the
        // test with that message shown.
        for (ShadowLog.LogItem event : ShadowLog.getLogsForTag(EventLogger.TAG)) {
            assertFalse(event.msg, event.msg.contains(text));
        }
    }

    /** Starts the home, taps the tool in its list and starts the host it opens. */
    static FormActivity open(String tool) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tool list must be loaded before it can be searched and clicked.
        waitFor(() -> home.loaded);
        ListView tools = home.findViewById(R.id.lvTools);
        for (int i = 0; i < tools.getCount(); i++) {
            // Tools are matched by exact item text; a name not in the list clicks nothing, the
            // home starts nothing, and the test fails on the intent below.
            if (tool.equals(tools.getItemAtPosition(i))) {
                shadowOf(tools).performItemClick(i);
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), intent.getComponent().getClassName());
        // The host is built from the intent the home started, so it receives exactly the extras
        // the home put there.
        FormActivity form = Robolectric.buildActivity(FormActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    static FormActivity fill(Object[] row) throws InterruptedException {
        // Row index 0 is the tool name shown in the home's list.
        return type(open((String) row[0]), row);
    }

    static FormActivity type(FormActivity form, Object[] row) {
        // Row layout: 0 is the tool name, 1 the expected type, 2 the subject, 3 the expected
        // prompt and 4 the dropdown names split by spaces; id and value pairs follow from index 5,
        // the first pair being the required field. For Email, indexes 5 and 6 put invoice into
        // eTextKeyPoints.
        for (int i = 5; i < row.length; i += 2) {
            ((EditText) form.findViewById((Integer) row[i])).setText((String) row[i + 1]);
        }
        return form;
    }

    static Intent press(FormActivity form) {
        form.findViewById(R.id.btnWriteForMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the press started nothing, which the tests use to detect a refused
        // form.
        return shadowOf(form).getNextStartedActivity();
    }

    static int id(FormActivity form, String name) {
        // Looks ids up by name so a row's dropdown name can build them: Tone gives acSelectTone,
        // tilOtherTone, tilSelectTone and eTextOtherTone.
        return form.getResources().getIdentifier(name, "id", form.getPackageName());
    }

    @Test
    public void eachFormOpensTheResultWithItsPrompt() throws InterruptedException {
        for (Object[] row : FORMS) {
            FormActivity form = fill(row);
            Intent result = press(form);
            assertEquals(row[0].toString(), AIResultActivity.class.getName(), result.getComponent().getClassName());
            // The prompt uses the first entry of each dropdown, so it holds values such as Formal
            // and English besides the typed ones.
            assertEquals(row[3], result.getStringExtra("msg"));
            assertEquals(row[1], result.getIntExtra("type", -1));
            assertEquals(row[2], result.getStringExtra("subject"));
            // Starting the result also finishes the form.
            assertTrue(form.isFinishing());
            // Index 6 is the required field's value, which must never reach the event log.
            assertNotLogged((String) row[6]);
        }
        // After the forms have run, the stored user JSON holds id 1.
        assertTrue(new UsageCounter(RuntimeEnvironment.getApplication()).getSavedState().contains("\"id\":1"));
    }

    @Test
    public void anEmptyRequiredFieldShowsItsErrorAndStartsNothing() throws InterruptedException {
        for (Object[] row : FORMS) {
            FormActivity form = open((String) row[0]);
            // Nothing is filled, so press must start nothing and the first required input must
            // carry an error.
            assertNull(row[0].toString(), press(form));
            assertNotNull(row[0].toString(), ((EditText) form.findViewById((Integer) row[5])).getError());
        }
    }

    @Test
    public void otherShowsItsFieldWhoseValueGoesIntoThePromptAndAnEmptyOneIsRefused() throws InterruptedException {
        for (Object[] row : FORMS) {
            FormActivity form = fill(row);
            String[] dropdowns = row[4].toString().split(" ");
            for (String name : dropdowns) {
                AutoCompleteTextView dropdown = form.findViewById(id(form, "acSelect" + name));
                // Clicks the last entry of each dropdown, the Other entry, directly through the
                // listener, which reveals its text field.
                dropdown.getOnItemClickListener().onItemClick(null, null, dropdown.getAdapter().getCount() - 1, 0);
                assertEquals(name, View.VISIBLE, form.findViewById(id(form, "tilOther" + name)).getVisibility());
            }
            // With every Other field empty, the form refuses and each dropdown's layout shows an
            // error.
            assertNull(row[0].toString(), press(form));
            for (String name : dropdowns) {
                assertNotNull(name, ((TextInputLayout) form.findViewById(id(form, "tilSelect" + name))).getError());
                ((EditText) form.findViewById(id(form, "eTextOther" + name))).setText("My" + name);
            }
            // Once filled, each Other text appears in the prompt: Tone contributes MyTone.
            String prompt = press(form).getStringExtra("msg");
            for (String name : dropdowns) {
                assertTrue(row[0] + " " + name, prompt.contains("My" + name));
            }
        }
    }

    @Test
    public void aFreeUserWithNoMessagesLeftGoesToThePlans() throws InterruptedException {
        // The count is committed once before the loop, so every form then reads 0 free messages.
        new UsageCounter(RuntimeEnvironment.getApplication()).editor.putInt(UsageCounter.KEY_COUNT, 0).commit();
        for (Object[] row : FORMS) {
            AppSession.getInstance().plan = null;
            // Without a loaded plan the form goes to FetchPlansActivity; with one it goes straight
            // to SubscriptionActivity.
            assertEquals(row[0].toString(), FetchPlansActivity.class.getName(), press(fill(row)).getComponent().getClassName());
            AppSession.getInstance().plan = new ProductDetails();
            assertEquals(row[0].toString(), SubscriptionActivity.class.getName(), press(fill(row)).getComponent().getClassName());
        }
    }

    @Test
    public void theReplyModeShowsTheEmailToReplyTo() throws InterruptedException {
        // Only the reply mode shows the field for the email to answer and gives the toolbar its
        // reply title.
        assertEquals(View.GONE, open("Email").findViewById(R.id.tilEmailReply).getVisibility());
        FormActivity reply = open("Email reply");
        assertEquals(View.VISIBLE, reply.findViewById(R.id.tilEmailReply).getVisibility());
        assertEquals("Reply to an email", ((androidx.appcompat.widget.Toolbar) reply.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void aFormMadeAgainKeepsItsListsAndItsUser() throws InterruptedException {
        for (Object[] row : FORMS) {
            FormActivity form = open((String) row[0]);
            FragmentManager manager = form.getSupportFragmentManager();
            Fragment tool = manager.findFragmentById(R.id.container);
            // Detach and attach rebuild the fragment's view while the fragment instance stays, so
            // its dropdown lists must be set up again from kept state.
            manager.beginTransaction().detach(tool).commitNow();
            manager.beginTransaction().attach(tool).commitNow();
            for (String name : row[4].toString().split(" ")) {
                AutoCompleteTextView dropdown = form.findViewById(id(form, "acSelect" + name));
                // An adapter with more than one entry shows the list was filled again after the
                // rebuild.
                assertTrue(row[0] + " " + name, dropdown.getAdapter() != null && dropdown.getAdapter().getCount() > 1);
            }
            // As the framework re-creates a fragment: through its no-argument constructor.
            Fragment remade = manager.getFragmentFactory().instantiate(form.getClassLoader(), tool.getClass().getName());
            manager.beginTransaction().replace(R.id.container, remade).commitNow();
            // A fragment made with no arguments must still find its tool and user, or the filled
            // form would not reach the result.
            assertEquals(row[0].toString(), AIResultActivity.class.getName(), press(type(form, row)).getComponent().getClassName());
        }
    }
}
