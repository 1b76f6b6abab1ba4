/*
 * Collects a meal plan request (goal, age, height, eating preferences and a language). It either
 * opens the AI result screen with a prompt built from them, or starts the plan or subscription
 * flow for a non-premium user whose count is zero. onCreateView inflates the form and loads the
 * stored subscription state and count when they are missing. It also relabels the host activity's
 * shared write button and fills the language dropdown from a string array, with the first entry
 * preselected. onClick reads and checks every field, then calls openAiResult or
 * checkPremiumAndPlan, and it relies on the views and userState that onCreateView set.
 */
package app.ai.writer;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.app.email.writer.R;
import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import app.chat.ChatBaseFragment;
import analytics.EventLogger;
import session.AppSession;
import androidx.core.content.ContextCompat;
import usage.UsageCounter;
import model.DraftInfo;
import model.SubscriptionState;
import adapter.OptionAdapter;
import util.JsonUtils;
import util.TextHelper;
import model.OptionItem;

import java.util.ArrayList;

public class MealPlannerFragment extends ChatBaseFragment implements View.OnClickListener {
    public SubscriptionState userState;
    public DraftInfo restoredState;
    public int type = 0;
    public UsageCounter usageStore;
    public Toolbar toolbar;
    public AppCompatButton writeButton;
    public View rootView;
    /**
     * The four plain inputs are all required; only the language has a dropdown with an "other"
     * free-text field.
     */
    public TextInputEditText goalInput, ageInput, heightInput, preferencesInput, otherLanguageInput;
    public AutoCompleteTextView languageDropdown;
    public TextInputLayout languageLayout, otherLanguageLayout;
    public ArrayList<OptionItem> languages;
    public OptionAdapter adapter;

    /**
     * Each of these holds raw typed text, and onClick fills them; an empty string fails that
     * field's check.
     */
    public String subject = "";
    public String age = "";
    public String height = "";
    public String preferences = "";
    public String language = "";
    /**
     * Zero means "not loaded yet" in onCreateView and "no uses left" for a non-premium user in
     * onClick.
     */
    public int count = 0;
    /**
     * Reset to true at the start of each click, so errors from an earlier click do not block a
     * corrected one.
     */
    public boolean valid = true;

    public MealPlannerFragment() {
    }

    public MealPlannerFragment(String subject, int type, SubscriptionState subscriptionState, DraftInfo draftInfo) {
        this.subject = subject;
        this.type = type;
        this.userState = subscriptionState;
        this.restoredState = draftInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_meal_planner, container, false);
        // The stored usage data supplies both the fallback subscription state below and, when
        // there is no draft, the count.
        usageStore = new UsageCounter(getActivity());
        // Re-created through the no-argument constructor, the fragment reads the stored user.
        if (userState == null) {
            userState = JsonUtils.fromJson(usageStore.getSavedState(), SubscriptionState.class);
        }
        // The toolbar and write button belong to the host activity, so its layout must contain
        // both ids.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        TextInputLayout tilGoal = rootView.findViewById(R.id.tilGoal);
        goalInput = rootView.findViewById(R.id.eTextGoal);
        TextInputLayout tilAge = rootView.findViewById(R.id.tilAge);
        ageInput = rootView.findViewById(R.id.eTextAge);
        TextInputLayout tilHeight = rootView.findViewById(R.id.tilHeight);
        heightInput = rootView.findViewById(R.id.eTextHeight);
        TextInputLayout tilPreferences = rootView.findViewById(R.id.tilPreferences);
        preferencesInput = rootView.findViewById(R.id.eTextPreferences);
        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageDropdown = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        // The activity's button is shared, so this replaces any earlier listener; clicks go to the
        // fragment whose view was created last.
        writeButton.setOnClickListener(this);
        toolbar.setTitle(TextHelper.newBuilder("")
                .append(getResources().getString(R.string.label_home_create_ai))
                .toString());
        writeButton.setVisibility(View.VISIBLE);
        // Prefills the goal field with the subject handed to the constructor.
        TextHelper.setText(TextHelper.newBuilder(""), subject, goalInput);
        // This fragment relabels the shared button; nothing here sets the text back when the
        // fragment leaves.
        writeButton.setText(TextHelper.newBuilder("").append(getResources().getString(R.string.label_plan_my_meal)).toString());
        languageDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));

        // Example: a restored draft with count 4 gives count 4, while with no draft the stored
        // usage count is read. A count already set from an earlier view creation is kept.
        if (restoredState == null) {
            if (count == 0) count = usageStore.getCount();
        } else {
            if (count == 0) count = restoredState.count;
        }

        // Each array entry becomes one OptionItem with only its title set.
        String[] language = getResources().getStringArray(R.array.ai_create_section_language_list);
        languages = new ArrayList<>();
        for (int i = 0; i < language.length; i++) {
            OptionItem item = new OptionItem();
            item.title = language[i];
            languages.add(item);
        }

        languageDropdown.setOnItemClickListener(new MealLanguageItemClickListener(MealPlannerFragment.this));
        // get(0) needs the language array to have at least one entry. Each view creation resets
        // the language to it, so an earlier pick is not kept.
        MealPlannerFragment.this.language = languages.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), MealPlannerFragment.this.language, languageDropdown, false);
        if (languages != null && languages.size() > 0) {
            // Only the first view creation builds the adapter. Later passes set the existing one
            // on the new dropdown and notify it.
            if (adapter == null) {
                adapter = new OptionAdapter(getActivity(), languages);
                languageDropdown.setAdapter(adapter);
            } else {
                languageDropdown.setAdapter(adapter);
                languageDropdown.invalidate();
                adapter.notifyDataSetChanged();
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnWriteForMe) {
            // All four inputs are read before any check, so the prompt uses exactly the text that
            // was validated.
            subject = TextHelper.textOf(goalInput);
            age = TextHelper.textOf(ageInput);
            height = TextHelper.textOf(heightInput);
            preferences = TextHelper.textOf(preferencesInput);
            valid = true;
            // Each check runs on its own and sets its own error, so every empty field is flagged
            // in one click.
            if (subject.length() == 0) {
                valid = false;
                goalInput.setError("Please enter your goal for meal planner");
            }
            // Age and height stay as typed text; nothing here parses or range-checks them, so any
            // non-empty value passes.
            if (age.length() == 0) {
                valid = false;
                ageInput.setError("Please enter your age for meal planner");
            }
            if (height.length() == 0) {
                valid = false;
                heightInput.setError("Please enter your height for meal planner");
            }
            if (preferences.length() == 0) {
                valid = false;
                preferencesInput.setError("Please enter your preferences for meal planner");
            }
            // A visible "other" field replaces the selected language with the typed text, and the
            // empty check below then covers it.
            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                language = TextHelper.textOf(otherLanguageInput);
                if (language.length() == 0) {
                    otherLanguageInput.setError("Please enter other language here");
                }
            }
            if (language.length() == 0) {
                valid = false;
                languageLayout.setError("Please select at least one");
            }
            // Nothing is launched while any value is empty; the field errors are the only
            // feedback.
            if (this.valid) {
                // Without premium, a zero count leads to the purchase flow
                if (!userState.isPremium) {
                    // With no restored draft, count 0 leads to checkPremiumAndPlan and any other
                    // count opens the result screen.
                    if (restoredState == null) {
                        if (count == 0) checkPremiumAndPlan();
                        else openAiResult();
                    } else {
                        if (count == 0) checkPremiumAndPlan();
                    }
                } else openAiResult();
            }
        }
    }

    public final void openAiResult() {
        // Example: age "30", height "170 cm", goal "lose weight" and preferences "vegetarian" give
        // "Plan Meals for me, my Age is 30 , Height is 170 cm and Goal is to lose weight and
        // Eating preferences is vegetarian , also suggest me…", ending with the language.
        String subjectWithTone = TextHelper.newBuilder("Plan Meals for me, my Age is ").append(age).append(" , Height is ")
                .append(height).append(" and Goal is to ").append(subject).append(" and Eating preferences is ")
                .append(preferences).append(" , also suggest me how many calories and protein I should be consuming. & auto detect the goal language & write in the same detected language ").append(language).toString();
        EventLogger.logEvent(0, "", "", "event_app_create_ai_write_for_me_pressed");
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        intent.putExtra("msg", subjectWithTone);
        intent.putExtra("type", type);
        // The goal text is sent as "subject", separately from the full prompt in "msg".
        intent.putExtra("subject", subject);
        EventLogger.launchActivity(getActivity(), intent, false, true);
    }

    /**
     * Routes a user who needs premium. When the premium_available resource flag is off, it only
     * shows a toast.
     */
    public final void checkPremiumAndPlan() {
        if (getResources().getBoolean(R.bool.premium_available)) {
            // With no plan in the app session, the plans screen is started without expecting a
            // result.
            if (AppSession.getInstance().plan == null) {
                Intent intent = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(intent);
            } else {
                EventLogger.logEvent(0, "", "", "event_app_create_ai_write_for_me_premium_redirection");
                if (getResources().getBoolean(R.bool.premium_available)) {
                    // Request code 100 tags this launch, so its result returns to this fragment's
                    // onActivityResult.
                    startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }
}
