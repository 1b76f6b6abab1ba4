/*
 * Collects a blog request (topic, keywords, and a tone, length and language picked from dropdowns
 * filled from string arrays) and turns it into one prompt that it passes to AIResultActivity.
 * onCreateView wires the views, loads the plan state and the credit count, and sets each dropdown
 * to its first entry. The item-click listeners then update the tone, length and language fields
 * that onClick reads. onClick validates every input, checks credits for non-premium users, and
 * then calls either sendBlogRequest or launchPremiumFlow.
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

public class AiBlogFragment extends ChatBaseFragment implements View.OnClickListener {

    public View rootView;
    /**
     * Current choices that go into the prompt; the dropdown listeners and onClick overwrite them,
     * and an empty value counts as a missing choice.
     */
    public String topic = "", tone = "", length = "", language = "";
    /**
     * Picks the toolbar title (10 gives the article label) and is passed on unchanged as the
     * "type" extra.
     */
    public int contentType = 0;
    public Toolbar toolbar;
    /**
     * Looked up in the host activity rather than in this fragment's layout, so the button outlives
     * this fragment's view.
     */
    public AppCompatButton writeButton;

    public TextInputEditText topicInput, keywordsInput, otherToneInput, otherLengthInput, otherLanguageInput;
    public TextInputLayout toneLayout, otherToneLayout, lengthLayout, otherLengthLayout, languageLayout, otherLanguageLayout;
    public AutoCompleteTextView toneDropdown, lengthDropdown, languageDropdown;
    public OptionAdapter toneAdapter, lengthAdapter, languageAdapter;
    public ArrayList<OptionItem> toneItems, lengthItems, languageItems;
    public String keywords = "";
    public UsageCounter usageCounter;
    /**
     * Zero has two meanings: in onCreateView it means the count has not been loaded yet, and in
     * onClick it sends a non-premium user to the premium flow.
     */
    public int credits = 0;
    public SubscriptionState planState;
    /**
     * Reset to true on each press; any failed check clears it, so a single bad field blocks the
     * request.
     */
    public boolean inputValid = true;
    /**
     * When non-null, supplies the credit count in place of usageCounter and changes how onClick
     * handles the credit check.
     */
    public DraftInfo savedSession;

    /**
     * topic prefills the topic field. contentType picks the toolbar title and is forwarded as the
     * "type" extra. planState must be non-null before the write button is pressed, because onClick
     * reads planState.isPremium.
     */
    public AiBlogFragment(String topic, int contentType,
                          SubscriptionState planState, DraftInfo session) {

        this.topic = topic;
        this.contentType = contentType;
        this.planState = planState;
        savedSession = session;
    }

    public AiBlogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.frag_ai_blog, container, false);

        usageCounter = new UsageCounter(getActivity());
        // Re-created through the no-argument constructor, the fragment reads the stored user.
        if (planState == null) {
            planState = JsonUtils.fromJson(usageCounter.getSavedState(), SubscriptionState.class);
        }

        // The toolbar and the write button come from the activity's layout, so the fragment must
        // be attached when this runs; findViewById returns null if that layout lacks these ids.
        toolbar = getActivity().findViewById(R.id.toolbar);

        writeButton = getActivity().findViewById(R.id.btnWriteForMe);
        topicInput = rootView.findViewById(R.id.eTextTopic);
        keywordsInput = rootView.findViewById(R.id.eTextKeywords);
        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneDropdown = rootView.findViewById(R.id.acSelectTone);
        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);
        lengthLayout = rootView.findViewById(R.id.tilSelectLength);
        lengthDropdown = rootView.findViewById(R.id.acSelectLength);
        otherLengthLayout = rootView.findViewById(R.id.tilOtherLength);
        otherLengthInput = rootView.findViewById(R.id.eTextOtherLength);
        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageDropdown = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);
        TextInputLayout topicLayout = rootView.findViewById(R.id.tilTopic);
        TextInputLayout keywordsLayout =  rootView.findViewById(R.id.tilKeywords);

        // Setting a listener replaces any earlier one on the shared button, so presses go to
        // whichever fragment created its view last.
        writeButton.setOnClickListener(this);

        // Only contentType 10 gets the article title; every other value, including the default 0,
        // gets the generic create label.
        if(contentType == 10)
            toolbar.setTitle(TextHelper.newBuilder("")
                    .append(getResources().getString(R.string.label_ai_write_article))
                    .toString());
        else
            toolbar.setTitle(TextHelper.newBuilder("")
                    .append(getResources().getString(R.string.label_home_create_ai))
                    .toString());

        writeButton.setVisibility(View.VISIBLE);

        TextHelper.setText(TextHelper.newBuilder(""), topic, topicInput);

        keywordsInput.setFocusable(true);
        keywordsInput.setCursorVisible(true);

        // All three dropdown popups use the same light primary background colour.
        toneDropdown.setDropDownBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(getActivity(),
                        R.color.colorPrimaryLight)));

        lengthDropdown.setDropDownBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(getActivity(),
                        R.color.colorPrimaryLight)));

        languageDropdown.setDropDownBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(getActivity(),
                        R.color.colorPrimaryLight)));

        // Credits are loaded only while still zero, so a count already held by this instance
        // survives view recreation. With a saved session whose count is 3, credits becomes 3 and
        // usageCounter is not read.
        if(savedSession == null) {
            if(credits == 0)
                credits = usageCounter.getCount();
        } else {
            if(credits == 0)
                credits = savedSession.count;
        }

        // Each string in the array becomes one OptionItem, kept in array order.
        String[] tone_list = getResources().getStringArray(R.array.ai_create_section_tone_list);
        toneItems = new ArrayList<>();

        for (int i = 0; i < tone_list.length; i++) {
            OptionItem category_item = new OptionItem();
            category_item.title = tone_list[i];
            toneItems.add(category_item);
        }

        toneDropdown.setOnItemClickListener(new ToneDropdownListener(this));
        // The first array entry becomes the default tone and is written into the dropdown, so the
        // form passes validation even if the user never opens the dropdown.
        tone = toneItems.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), tone, toneDropdown, false);

        if(toneItems != null && toneItems.size() > 0) {

            // The adapter lives on the instance. When onCreateView runs again for the same
            // fragment, the else branch attaches the existing adapter to the newly inflated
            // dropdown and refreshes it.
            if (toneAdapter == null) {
                toneAdapter = new OptionAdapter(getActivity(), toneItems);
                toneDropdown.setAdapter(toneAdapter);
            } else {
                toneDropdown.setAdapter(toneAdapter);
                toneDropdown.invalidate();
                toneAdapter.notifyDataSetChanged();
            }
        }

        String[] length_list = getResources().getStringArray(R.array.ai_create_section_length_list);
        lengthItems = new ArrayList<>();

        for (int i = 0; i < length_list.length; i++) {
            OptionItem category_item = new OptionItem();
            category_item.title = length_list[i];
            lengthItems.add(category_item);
        }

        // The first length entry is the default, in the same way as tone.
        lengthDropdown.setOnItemClickListener(new BlogLengthItemClickListener(this));
        length = lengthItems.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), length, lengthDropdown, false);

        if(lengthItems != null && lengthItems.size() > 0) {

            if (lengthAdapter == null) {
                lengthAdapter = new OptionAdapter(getActivity(), lengthItems);
                lengthDropdown.setAdapter(lengthAdapter);
            } else {
                lengthDropdown.setAdapter(lengthAdapter);
                lengthDropdown.invalidate();
                lengthAdapter.notifyDataSetChanged();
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

        // The first language entry is the default, in the same way as tone.
        languageDropdown.setOnItemClickListener(new BlogLanguageItemClickListener(this));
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

        // Only the write button's id is handled; presses from any other view do nothing.
        switch(clickedView.getId()) {

            case R.id.btnWriteForMe:

                topic = TextHelper.textOf(topicInput);
                keywords = TextHelper.textOf(keywordsInput);

                inputValid = true;

                // The checks are separate ifs rather than else-if, so one press shows an error on
                // every empty field at once.
                if(topic.length() == 0) {

                    topicInput.setError("Please provide topic/description details");
                    inputValid = false;

                } if(keywords.length() == 0) {

                    keywordsInput.setError("Please provide keywords");
                    inputValid = false;

                } if(otherToneLayout.getVisibility() == View.VISIBLE) {

                    // While the custom field is showing, its text replaces the dropdown choice. If
                    // the field is empty, tone becomes "", and the check further down also marks
                    // the tone layout and clears inputValid.
                    tone = TextHelper.textOf(otherToneInput);

                    if (tone.length() == 0)
                        otherToneInput.setError("Please enter other genre here");
                }

                if(otherLengthLayout.getVisibility() == View.VISIBLE) {

                    length = TextHelper.textOf(otherLengthInput);

                    if (length.length() == 0)
                        otherLengthInput.setError("Please enter other type here");
                }

                if(otherLanguageLayout.getVisibility() == View.VISIBLE) {

                    language = TextHelper.textOf(otherLanguageInput);

                    if(language.length() == 0)
                        otherLanguageInput.setError("Please enter other language here");
                }

                // These checks run after the custom fields are read, so they catch both an empty
                // custom entry and a dropdown left without a value.
                if(tone.length() == 0) {

                    toneLayout.setError("Please select at least one");
                    inputValid = false;
                }

                if(length.length() == 0) {

                    lengthLayout.setError("Please select at least one");
                    inputValid = false;
                }

                if(language.length() == 0) {

                    languageLayout.setError("Please select at least one");
                    inputValid = false;
                }

                if(inputValid) {

                    // Non-premium users without remaining credits are sent to the premium flow
                    if (!planState.isPremium) {
                        // Without a saved session, zero credits opens the premium flow and any
                        // other count falls through to the request. With a saved session, the
                        // click always returns here without sending a request, and the premium
                        // flow opens only when credits is 0.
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

                    // Reached by premium users whatever their credit count, and by non-premium
                    // users who have no saved session and non-zero credits.
                    sendBlogRequest();
                }

                break;
        }
    }

    public final void sendBlogRequest() {
        // Values are inserted verbatim. For example, topic "home gardening", tone "Friendly" and
        // length "Short" give "Create a blog post about home gardening. Write it in a Friendly
        // tone. Use active voice. Keep the length Short. …"; the keywords are wrapped in quotes
        // and the language ends the prompt.
        String message =
                TextHelper.newBuilder("Create a blog post about ")
                .append(topic)
                .append(". Write it in a ")
                .append(tone)
                .append(" tone. Use active voice. Keep the length ")
                .append(length)
                .append(". Use very creative titles for the blog post. Add a title for each section. Ensure there are a minimum of 9 sections. Each section should have a minimum of two paragraphs. Include the following keywords: \"")
                .append(keywords)
                .append("\". Create a good slug for this post and a meta description with a maximum of 100 words and add it to the end of the blog post. & Keep the language ")
                .append(language)
                .toString();

        EventLogger.logEvent(0L,
                "", "",
                "event_app_create_ai_write_for_me_pressed");

        // "msg" carries the full prompt, "type" carries contentType, and "subject" carries the raw
        // topic.
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        intent.putExtra("msg", message);
        intent.putExtra("type", contentType);
        intent.putExtra("subject", topic);

        EventLogger.launchActivity(getActivity(), intent, false, true);
    }

    public final void launchPremiumFlow() {

        // The premium_available boolean resource chooses between a purchase path and a toast.
        if(getResources().getBoolean(R.bool.premium_available)) {

            // If AppSession holds no plan, FetchPlansActivity starts as a plain activity.
            // Otherwise SubscriptionActivity starts for a result with request code 100, which the
            // framework returns to this fragment's onActivityResult.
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
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
