/*
 * Collects an ebook topic, keywords and a language choice, builds a title-writing prompt and opens
 * the AI result screen. onCreateView binds this layout with the host activity's toolbar and write
 * button, fills the language dropdown from a string array with its first entry preselected, and
 * loads the usage count. LanguageItemListener updates language and the "other" box on a pick.
 * onClick validates the fields, then either routes a user without premium through
 * checkPremiumAccess or calls openAiResult.
 */
package app.ebook.writer;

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

public class EbookTitleFragment extends ChatBaseFragment
        implements View.OnClickListener {
    public int type = 0;
    /**
     * Seeded from the constructor's msg into the topic field and reread from it on every click.
     */
    public String topic = "";
    public String keywords = "";
    /**
     * Current language choice; emptied when "other" is picked, and replaced by the typed text when
     * the other-language box is visible.
     */
    public String language = "";
    /**
     * Zero means not loaded yet; filled once from the draft or the usage counter and checked for
     * non-premium users on click.
     */
    public int sessionCount = 0;
    public boolean inputValid = true;

    public View rootView;
    public Toolbar toolbar;
    public AppCompatButton writeButton;
    public DraftInfo draft;
    public SubscriptionState plan;
    public UsageCounter counter;

    public TextInputEditText topicInput, keywordsInput,  otherLanguageInput;
    public TextInputLayout languageLayout, otherLanguageLayout;
    public AutoCompleteTextView languageSelect;

    public ArrayList<OptionItem> languageItems;
    public OptionAdapter languageAdapter;

    public EbookTitleFragment() {
        // Required empty public constructor
    }

    /**
     * Sets fields directly, so a system-recreated instance built through the empty constructor
     * starts with null plan and draft.
     */
    public EbookTitleFragment(String msg, int type, SubscriptionState plan, DraftInfo draft) {
        this.topic = msg;
        this.type = type;
        this.plan = plan;
        this.draft = draft;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_ebook_title, container, false);
        counter = new UsageCounter(getActivity());
        // Re-created through the no-argument constructor, the fragment reads the stored user.
        if (plan == null) {
            plan = JsonUtils.fromJson(counter.getSavedState(), SubscriptionState.class);
        }

        // Toolbar and write button come from the host activity; setting the listener here replaces
        // any handler an earlier fragment installed on that button.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);
        TextInputLayout topicLayout = rootView.findViewById(R.id.tilTopic);
        topicInput = rootView.findViewById(R.id.eTextTopic);
        TextInputLayout keywordsLayout = rootView.findViewById(R.id.tilKeywords);
        keywordsInput = rootView.findViewById(R.id.eTextKeywords);
        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageSelect = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        writeButton.setOnClickListener(this);

        toolbar.setTitle(TextHelper.newBuilder("").append(getResources().getString(R.string.label_ebook_title)).toString());
        writeButton.setVisibility(View.VISIBLE);

        TextHelper.setText(TextHelper.newBuilder(""), topic, topicInput);
        languageSelect.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));

        // Fills sessionCount only while zero, so a value already set survives view recreation; a
        // draft's count takes precedence over the stored counter.
        if(draft == null) {
            if(sessionCount == 0) {
                sessionCount = counter.getCount();
            }
        }else {
            if (sessionCount == 0) {
                sessionCount = draft.count;
            }
        }

        // Language list items
        String[] langList = getResources().getStringArray(R.array.ai_create_section_language_list);
        // Builds one OptionItem per resource string; the first becomes the default language, and
        // an empty array would make get(0) throw IndexOutOfBoundsException.
        languageItems = new ArrayList<OptionItem>();
        for (int i = 0; i < langList.length; i++) {
            OptionItem item = new OptionItem();
            item.title = langList[i];
            languageItems.add(item);
        }
        languageSelect.setOnItemClickListener(new LanguageItemListener(EbookTitleFragment.this));
        language = languageItems.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), language, languageSelect, false);

        if (languageItems != null && languageItems.size() > 0) {
            // Builds the adapter the first time, otherwise reattaches the kept adapter to the new
            // dropdown and refreshes it.
            if (languageAdapter == null) {
                languageAdapter = new OptionAdapter(getActivity(), languageItems);
                languageSelect.setAdapter(languageAdapter);
            } else {
                languageSelect.setAdapter(languageAdapter);
                languageSelect.invalidate();
                languageAdapter.notifyDataSetChanged();
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWriteForMe) {
            topic = TextHelper.textOf(topicInput);
            keywords = TextHelper.textOf(keywordsInput);

            // All checks run so every empty field shows its error at once.
            inputValid = true;
            if (topic.length() == 0) {
                topicInput.setError("Please enter topic/description details");
                inputValid = false;
            }

            if (keywords.length() == 0) {
                keywordsInput.setError("Please enter keywords details");
                inputValid = false;
            }

            // A visible other-language box overrides the dropdown; if it is blank, language
            // becomes "" and the check below marks the dropdown and clears inputValid.
            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                language = TextHelper.textOf(otherLanguageInput);
                if (language.length() == 0) {
                    otherLanguageInput.setError("Please enter other language here");
                }
            }

            if (language.length() == 0) {
                languageLayout.setError("Please select at least one");
                inputValid = false;
            }

            // Premium users go straight to openAiResult. Without premium and without a draft, a
            // zero count routes to checkPremiumAccess and a nonzero one continues to the result
            // screen; with a draft, a zero count also routes to checkPremiumAccess.
            if (inputValid) {
                //checking Premium Activation
                if (!plan.isPremium) {
                    if(draft == null) {
                        if(sessionCount == 0) {
                            checkPremiumAccess();
                            return;
                        }
                    }else {
                        if (sessionCount != 0) {
                            return;
                        }
                        checkPremiumAccess();
                        return;
                    }
                }
                openAiResult();
            }

        }
    }

    /**
     * With the premium_available flag on, opens SubscriptionActivity for a result with request
     * code 100 when AppSession already holds plans, or FetchPlansActivity to load them otherwise;
     * with the flag off it only shows a toast.
     */
    public final void checkPremiumAccess() {
        if (getResources().getBoolean(R.bool.premium_available)) {
            if (AppSession.getInstance().plan != null) {
                // premium available
                EventLogger.logEvent(0L, "", "", "event_app_create_ai_write_for_me_premium_redirection");
                if (getResources().getBoolean(R.bool.premium_available)) {
                    startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
                }
            } else {
                final Intent fetchIntent = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(fetchIntent);
            }
        } else {
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Example: topic "Gardening", keywords "soil", language "English" gives "Write ebook Titles
     * for topic Gardening and keywords soil & auto detect the key points language & write in the
     * same detected language English".
     */
    public final void openAiResult() {
        String msg = TextHelper.newBuilder("Write ebook Titles for topic ").append(topic)
                .append(" and keywords ").append(keywords)
                .append(" & auto detect the key points language & write in the same detected language ").append(language)
                .toString();

        EventLogger.logEvent(0L, "", "", "event_app_create_ai_write_for_me_pressed");

        // Passes the prompt, the type and the bare topic (as "subject") to the result screen.
        Intent ideaResultIntent = new Intent(getActivity(), AIResultActivity.class);
        ideaResultIntent.putExtra("msg", msg);
        ideaResultIntent.putExtra("type", type);
        ideaResultIntent.putExtra("subject", topic);
        EventLogger.launchActivity(getActivity(), ideaResultIntent, false, true);
    }

}
