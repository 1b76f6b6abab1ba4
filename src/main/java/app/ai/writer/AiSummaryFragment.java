/*
 * Collects text to summarize plus a tone and a language chosen from dropdowns, builds a summary
 * prompt, and opens AIResultActivity with it. onCreateView loads the plan state and credit count,
 * fills both dropdowns from string arrays and defaults each to its first entry.
 * StyleItemClickListener and the language listener update the tone and language fields that
 * onClick later validates. Non-premium users go through the same credit check as the blog form
 * before sendSummaryRequest runs, and otherwise get launchPremiumFlow.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import app.chat.ChatBaseFragment;
import com.app.email.writer.R;
import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.chat.gpt.main.activity.AIResultActivity;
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

public class AiSummaryFragment extends ChatBaseFragment implements View.OnClickListener {

    public View rootView;
    /**
     * Hold the current input and choices for the prompt; an empty tone or language counts as not
     * chosen.
     */
    public String summaryText = "", tone = "", language = "";
    public int contentType = 0;
    public Toolbar toolbar;
    public AppCompatButton writeButton;
    public TextInputEditText otherToneInput, otherLanguageInput, summaryTextInput;
    public TextInputLayout toneLayout, otherToneLayout, languageLayout, otherLanguageLayout;
    public AutoCompleteTextView toneDropdown, languageDropdown;
    public OptionAdapter toneAdapter, languageAdapter;
    public ArrayList<OptionItem> toneItems, languageItems;

    public UsageCounter usageCounter;
    /**
     * Zero means not yet loaded in onCreateView and no credits left in onClick.
     */
    public int credits = 0;
    public SubscriptionState plan;
    /**
     * Reset on each press and cleared by any failed check.
     */
    public boolean inputValid = true;
    /**
     * When present, provides the credit count and makes onClick return without sending a request
     * for non-premium users.
     */
    public DraftInfo savedSession;

    /**
     * summaryText prefills the input and is sent as the "subject" extra. plan must be non-null
     * before the button is pressed, because onClick reads plan.isPremium.
     */
    public AiSummaryFragment(String summaryText, int contentType,
                             SubscriptionState plan, DraftInfo session) {

        this.summaryText = summaryText;
        this.contentType = contentType;
        this.plan = plan;
        savedSession = session;
    }

    public AiSummaryFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frag_ai_summary, container, false);

        usageCounter = new UsageCounter(getActivity());
        // Re-created through the no-argument constructor, the fragment reads the stored user.
        if (plan == null) {
            plan = JsonUtils.fromJson(usageCounter.getSavedState(), SubscriptionState.class);
        }

        // Both the toolbar and the write button belong to the activity, so the fragment must be
        // attached here.
        toolbar = getActivity().findViewById(R.id.toolbar);

        writeButton = getActivity().findViewById(R.id.btnWriteForMe);
        TextInputLayout summaryTextLayout = rootView.findViewById(R.id.tilSummaryText);
        summaryTextInput = rootView.findViewById(R.id.eTextSummaryText);
        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneDropdown = rootView.findViewById(R.id.acSelectTone);
        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);
        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageDropdown = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        // Replaces the button's previous listener, so this fragment takes over presses from any
        // fragment that set one earlier.
        writeButton.setOnClickListener(this);

        // The title does not depend on contentType here; the value is only forwarded as the "type"
        // extra.
        toolbar.setTitle(TextHelper.newBuilder("")
                .append(getResources().getString(R.string.label_home_create_ai))
                .toString());
        writeButton.setVisibility(View.VISIBLE);
        TextHelper.setText(TextHelper.newBuilder(""), summaryText, summaryTextInput);

        toneDropdown.setDropDownBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(getActivity(),
                        R.color.colorPrimaryLight)));

        languageDropdown.setDropDownBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(getActivity(),
                        R.color.colorPrimaryLight)));

        // A count already held by this instance is kept; otherwise it comes from
        // savedSession.count if a session exists, or else from usageCounter.
        if(savedSession == null) {
            if(credits == 0)
                credits = usageCounter.getCount();
        } else {
            if(credits == 0)
                credits = savedSession.count;
        }

        // Tone items keep array order because StyleItemClickListener looks up toneItems by the
        // clicked position.
        String[] tone_list = getResources().getStringArray(R.array.ai_create_section_tone_list);
        toneItems = new ArrayList<>();

        for (int i = 0; i < tone_list.length; i++) {
            OptionItem category_item = new OptionItem();
            category_item.title = tone_list[i];
            toneItems.add(category_item);
        }

        toneDropdown.setOnItemClickListener(new StyleItemClickListener(this));
        // The first tone entry is the default, so a fresh form already has a tone.
        tone = toneItems.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), tone, toneDropdown, false);

        if(toneItems != null && toneItems.size() > 0) {

            // An adapter kept from an earlier view of this instance is attached to the new
            // dropdown and refreshed instead of being rebuilt.
            if (toneAdapter == null) {
                toneAdapter = new OptionAdapter(getActivity(), toneItems);
                toneDropdown.setAdapter(toneAdapter);
            } else {
                toneDropdown.setAdapter(toneAdapter);
                toneDropdown.invalidate();
                toneAdapter.notifyDataSetChanged();
            }
        }

        String[] supported_language_list = getResources()
                .getStringArray(R.array.ai_create_section_language_list);

        languageItems = new ArrayList<>();

        for (int i = 0; i < supported_language_list.length; i++) {
            OptionItem category_item = new OptionItem();
            category_item.title = supported_language_list[i];
            languageItems.add(category_item);
        }

        languageDropdown.setOnItemClickListener(new SummaryLanguageItemClickListener(this));
        // The first language entry is the default, set in the same way as the tone.
        language = languageItems.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), language, languageDropdown, false);

        if(languageItems != null && languageItems.size() > 0) {

            if (languageAdapter == null) {
                languageAdapter = new OptionAdapter(getActivity(), languageItems);
                languageDropdown.setAdapter(languageAdapter);
            } else {
                languageDropdown.setAdapter(languageAdapter);
                languageDropdown.invalidate();
                languageAdapter.notifyDataSetChanged();
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View clickedView) {

        switch(clickedView.getId()) {

            case R.id.btnWriteForMe:

                summaryText = TextHelper.textOf(summaryTextInput);

                inputValid = true;

                // Separate ifs let every empty field show its error in one press.
                if(summaryText.length() == 0) {

                    summaryTextInput.setError("Please provide key points");
                    inputValid = false;

                } if(otherToneLayout.getVisibility() == View.VISIBLE) {

                    // Picking "Other" makes StyleItemClickListener clear tone and show this field,
                    // so the typed text becomes the tone. If nothing is typed, tone stays "" and
                    // the tone-layout check below fails validation.
                    tone = TextHelper.textOf(otherToneInput);

                    if (tone.length() == 0)
                        otherToneInput.setError("Please enter other type here");
                }

                if(otherLanguageLayout.getVisibility() == View.VISIBLE) {

                    language = TextHelper.textOf(otherLanguageInput);

                    if(language.length() == 0)
                        otherLanguageInput.setError("Please enter other language here");
                }

                // Runs after the custom fields are read, so an empty custom entry and an empty
                // selection both end up here.
                if(tone.length() == 0) {

                    toneLayout.setError("Please select at least one");
                    inputValid = false;
                }

                if(language.length() == 0) {

                    languageLayout.setError("Please select at least one");
                    inputValid = false;
                }

                if(inputValid) {

                    // Non-premium users without remaining credits are sent to the premium flow
                    if (!plan.isPremium) {
                        // With no saved session, zero credits opens the premium flow and any other
                        // count continues to the request. With a saved session the click returns
                        // here in every case, launching the premium flow only when credits is 0.
                        if(savedSession == null) {

                            if (credits == 0) {
                                launchPremiumFlow();
                                return;
                            }
                        } else {

                            if (credits == 0)
                                launchPremiumFlow();

                            return;
                        }
                    }

                    // Premium users always reach this call; non-premium users reach it only
                    // without a saved session and with credits other than zero.
                    sendSummaryRequest();
                }

                break;
        }
    }

    public final void sendSummaryRequest() {
        // For example, text "team meeting notes", tone "Formal" and language "English" give "write
        // a summary for team meeting notes & keep the tone Formal & keep the summary in major
        // pointers … write in the same detected language English".
        String message =
                TextHelper.newBuilder("write a summary for ")
                .append(summaryText)
                .append(" & keep the tone ")
                .append(tone)
                .append(" & keep the summary in major pointers and add emojis wherever required & auto detect the language & write in the same detected language ")
                .append(language)
                .toString();

        EventLogger.logEvent(0L,
                "", "",
                "event_app_create_ai_write_for_me_pressed");

        // "subject" carries the raw summary text, "msg" the whole prompt and "type" the
        // contentType.
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        intent.putExtra("msg", message);
        intent.putExtra("type", contentType);
        intent.putExtra("subject", summaryText);

        EventLogger.launchActivity(getActivity(), intent, false, true);
    }

    public final void launchPremiumFlow() {

        if(getResources().getBoolean(R.bool.premium_available)) {

            // Without a plan in AppSession, the plans screen opens as a plain activity. With one,
            // SubscriptionActivity starts for a result with code 100, which returns to this
            // fragment.
            if(AppSession.getInstance().plan == null) {
                Intent intent = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(intent);
            } else {
                EventLogger.logEvent(0L,
                        "",
                        "",
                        "event_app_create_ai_write_for_me_premium_redirection");

                if(getResources().getBoolean(R.bool.premium_available)) {

                    Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        } else {
            // Shown when premium_available is false, so no purchase screen opens.
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
