/*
 * Reads the tool name and the JSON user and plan records from the intent. It picks the matching
 * fragment and places it in the container. Form tools get the user and plan together with a result
 * type. Chat and history hide the write button, because they are not forms.
 */
package com.app.email.writer;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import app.ai.writer.AcademicWriterFragment;
import app.ai.writer.AiBlogFragment;
import app.ai.writer.AiSummaryFragment;
import app.ai.writer.BioGeneratorFragment;
import app.ai.writer.MealPlannerFragment;
import app.ai.writer.PoetryFragment;
import app.ai.writer.WriteForMeFragment;
import app.chat.ChatFragment;
import app.chat.HistoryFragment;
import app.ebook.writer.EbookOutlineFragment;
import app.ebook.writer.EbookTitleFragment;
import model.DraftInfo;
import model.SubscriptionState;
import util.JsonUtils;

/**
 * Hosts one tool of the home's list ("tool" extra, an entry of R.array.home_tools) under the
 * toolbar, above the write button the forms take; the user and plan record come as JSON extras.
 */
public class FormActivity extends AppCompatActivity {
    /**
     * Set in onCreate before tool() runs, because the chat and history cases hide it.
     */
    public AppCompatButton writeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);
        writeButton = findViewById(R.id.btnWriteForMe);
        // Both records come from HomeActivity, which serialises them with JsonUtils.GSON.
        SubscriptionState user = JsonUtils.fromJson(getIntent().getStringExtra("user"), SubscriptionState.class);
        DraftInfo plan = JsonUtils.fromJson(getIntent().getStringExtra("plan"), DraftInfo.class);
        Fragment tool = tool(getIntent().getStringExtra("tool"), user, plan);
        // Replace rather than add, so the container holds only the chosen tool.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, tool).commit();
    }

    /** The tool's screen; the type is the one whose result heading fits it (0: the generic one). */
    public Fragment tool(String tool, SubscriptionState user, DraftInfo plan) {
        // Matches exact, case-sensitive names. Any name not listed falls to the default, which
        // gives the same screen as "Email".
        switch (tool) {
            case "Email reply":
                // The same fragment as the generic email tool, but with type 11 instead of 0.
                return new WriteForMeFragment("", 11, user, plan);
            case "Poetry":
                return new PoetryFragment("", 0, user, plan);
            case "Academic writing":
                return new AcademicWriterFragment("", 0, user, plan);
            case "Blog article":
                return new AiBlogFragment("", 10, user, plan);
            case "Summary":
                return new AiSummaryFragment("", 0, user, plan);
            case "Bio":
                return new BioGeneratorFragment("", 0, user, plan);
            case "Meal plan":
                return new MealPlannerFragment("", 0, user, plan);
            case "Ebook title":
                return new EbookTitleFragment("", 8, user, plan);
            case "Ebook outline":
                return new EbookOutlineFragment("", 5, user, plan);
            case "Chat":
                // The write button is hidden before the fragment is returned, since neither chat
                // nor history uses it.
                writeButton.setVisibility(View.GONE);
                return new ChatFragment();
            case "History":
                writeButton.setVisibility(View.GONE);
                return new HistoryFragment();
            case "Email":
            default:
                return new WriteForMeFragment("", 0, user, plan);
        }
    }
}
