/*
 * Collects key points and four choices (type, citation style, tone, language) for an academic
 * text, validates them when the host activity's write button is tapped, then either opens the AI
 * result screen with a prompt built from them or routes the user to premium purchase. onCreateView
 * must run before any tap: it finds the views, wires the button, restores subscription state and
 * usage count, and fills each dropdown from a string array with its first entry preselected.
 * Separate item-click listener objects write back into the public selection fields and toggle the
 * "other" text layouts; onClick reads those fields and openResultScreen turns them into the
 * prompt.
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
import androidx.core.content.ContextCompat;

import app.chat.ChatBaseFragment;

import com.app.email.writer.R;
import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import adapter.OptionAdapter;
import analytics.EventLogger;
import model.OptionItem;
import model.DraftInfo;
import model.SubscriptionState;
import session.AppSession;
import usage.UsageCounter;
import util.JsonUtils;
import util.TextHelper;

import java.util.ArrayList;

/**
 * Fields are public because separate listener classes read the option lists and write selections
 * and "other" layouts directly.
 */
public class AcademicWriterFragment extends ChatBaseFragment implements View.OnClickListener {
    public View rootView;
    public UsageCounter usageCounter;
    public Toolbar toolbar;
    public AppCompatButton writeButton;
    public TextInputEditText topicInput;
    public TextInputLayout typeLayout, otherTypeLayout, citationLayout, otherCitationLayout,
            toneLayout, otherToneLayout, languageLayout, otherLanguageLayout;
    public AutoCompleteTextView typeDropdown, citationDropdown, toneDropdown, languageDropdown;
    public TextInputEditText otherTypeInput, otherCitationInput, otherToneInput, otherLanguageInput;
    public ArrayList<OptionItem> typeOptions, citationOptions, toneOptions, languageOptions;
    public OptionAdapter typeAdapter, citationAdapter, toneAdapter, languageAdapter;
    /**
     * Prefills the key-points input when passed to the four-argument constructor; each tap of the
     * write button overwrites it from topicInput.
     */
    public String topic = "";
    /**
     * The selection fields hold the text placed into the prompt; an empty string fails validation
     * in onClick, and onCreateView resets each to its list's first entry.
     */
    public String selectedType = "";
    public String selectedCitation = "";
    public String selectedTone = "";
    public String selectedLanguage = "";
    /**
     * Remaining uses for a non-premium user; zero sends a tap to the premium flow. onCreateView
     * loads it only while it is still zero.
     */
    public int usageCount = 0;
    public boolean isInputValid = true;
    /**
     * Left null by the no-argument constructor; onClick reads isPremium from it.
     */
    public SubscriptionState userState;
    /**
     * When non-null, usageCount is loaded from its count rather than from UsageCounter.
     */
    public DraftInfo savedDraft;
    /**
     * Forwarded unchanged to AIResultActivity as the "type" extra.
     */
    public int contentType = 0;

    /**
     * Leaves this screen only when the premium_available flag is true: with no plan loaded in
     * AppSession it starts FetchPlansActivity, otherwise it logs the redirection and starts
     * SubscriptionActivity for a result with request code 100. With the flag false it shows a
     * toast and stays.
     */
    public final void startPremiumFlow() {
        if(getResources().getBoolean(R.bool.premium_available)){
            if(AppSession.getInstance().plan == null){
                Intent intent = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(intent);
            } else {
                EventLogger.logEvent(0, "", "", "event_app_create_ai_write_for_me_premium_redirection");
                if(getResources().getBoolean(R.bool.premium_available)){
                    Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates in two passes: a visible "other" layout first replaces its selection with the
     * typed text, then every selection is checked for emptiness. So an empty "other" field leaves
     * its selection empty and fails in the second pass, with errors on both the text field and its
     * dropdown layout.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWriteForMe) {
                topic = TextHelper.textOf(topicInput);
                // Reset on each tap so an earlier failure does not block a corrected form.
                isInputValid = true;


                if (topic.length() == 0) {
                    topicInput.setError("Please provide key points");
                    isInputValid = false;
                }

                if (otherTypeLayout.getVisibility() == View.VISIBLE) {
                    selectedType = TextHelper.textOf(otherTypeInput);
                    if (selectedType.length() == 0) {
                        otherTypeInput.setError("Please enter other type here");
                    }
                }

                if (otherCitationLayout.getVisibility() == View.VISIBLE) {
                    selectedCitation = TextHelper.textOf(otherCitationInput);
                    if (selectedCitation.length() == 0) {
                        otherCitationInput.setError("Please enter other type here");
                    }
                }

                if (otherToneLayout.getVisibility() == View.VISIBLE) {
                    selectedTone = TextHelper.textOf(otherToneInput);
                    if (selectedTone.length() == 0) {
                        otherToneInput.setError("Please enter other type here");
                    }
                }

                if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                    selectedLanguage = TextHelper.textOf(otherLanguageInput);
                    if (selectedLanguage.length() == 0) {
                        otherLanguageInput.setError("Please enter other language here");
                    }
                }


                // Example: type set to "Other" with nothing typed gives selectedType "" here, so
                // typeLayout shows the error and isInputValid becomes false.
                if (selectedType.length() == 0) {
                    typeLayout.setError("Please select at least one");
                    isInputValid = false;
                }
                if (selectedCitation.length() == 0) {
                    citationLayout.setError("Please select at least one");
                    isInputValid = false;
                }
                if (selectedTone.length() == 0) {
                    toneLayout.setError("Please select at least one");
                    isInputValid = false;
                }
                if (selectedLanguage.length() == 0) {
                    languageLayout.setError("Please select at least one");
                    isInputValid = false;
                }

                // Premium users always reach the result screen. For others a zero count starts the
                // premium flow, and a nonzero count opens the result screen only when no saved
                // draft exists.
                if (isInputValid) {
                    // Non-premium users with no remaining uses go to the premium flow
                    if (userState.isPremium == false) {
                        if (savedDraft == null) {
                            if (usageCount == 0) {
                                startPremiumFlow();
                            } else {
                                openResultScreen();
                            }
                        } else {
                            if (usageCount == 0) {
                                startPremiumFlow();
                            }
                        }
                    } else {
                        openResultScreen();
                    }
                }
        }

    }

    /**
     * Leaves userState and savedDraft null, so onCreateView reads userState from storage and takes
     * usageCount from UsageCounter.
     */
    public AcademicWriterFragment() {

    }

    /**
     * Supplies the state that onCreateView would otherwise load; contentType is passed on to the
     * result screen.
     */
    public AcademicWriterFragment(String topic, int contentType, SubscriptionState userState, DraftInfo savedDraft) {
        this.topic = topic;
        this.contentType = contentType;
        this.userState = userState;
        this.savedDraft = savedDraft;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_academic, container, false);

        // A new counter per view creation; it supplies both the stored subscription JSON and the
        // usage count.
        usageCounter = new UsageCounter(getActivity());
        // Re-created through the no-argument constructor, the fragment reads the stored user.
        if (userState == null) {
            userState = JsonUtils.fromJson(usageCounter.getSavedState(), SubscriptionState.class);
        }
        // The toolbar and write button belong to the host activity, not this layout, so they are
        // found through getActivity(); the button is wired to this fragment's onClick and made
        // visible below.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        TextInputLayout tilTopic = rootView.findViewById(R.id.tilTopic);

        topicInput = rootView.findViewById(R.id.eTextTopic);


        typeLayout = rootView.findViewById(R.id.tilSelectType);
        typeDropdown = rootView.findViewById(R.id.acSelectType);
        otherTypeLayout = rootView.findViewById(R.id.tilOtherType);
        otherTypeInput = rootView.findViewById(R.id.eTextOtherType);

        citationLayout = rootView.findViewById(R.id.tilSelectCitation);
        citationDropdown = rootView.findViewById(R.id.acSelectCitation);
        otherCitationLayout = rootView.findViewById(R.id.tilOtherCitation);
        otherCitationInput = rootView.findViewById(R.id.eTextOtherCitation);

        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneDropdown = rootView.findViewById(R.id.acSelectTone);
        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);

        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageDropdown = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        writeButton.setOnClickListener(this);


        toolbar.setTitle(TextHelper.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());
        writeButton.setVisibility(View.VISIBLE);

        // Prefills the key-points field with topic, empty unless the four-argument constructor set
        // it.
        TextHelper.setText(TextHelper.newBuilder(""), topic, topicInput);


        // All four dropdown popups get a solid colorPrimaryLight background.
        typeDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        citationDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        toneDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        languageDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        // usageCount comes from the draft's count when a draft exists, else from UsageCounter. The
        // zero check keeps a nonzero count already held by this instance when the view is created
        // again.
        if (savedDraft == null) {
            if (usageCount == 0) {
                usageCount = usageCounter.getCount();
            }
        } else {
            if (usageCount == 0) {
                usageCount = savedDraft.count;
            }
        }

        // One OptionItem per string in the type array, kept in array order for the adapter built
        // below.
        String[] typeArray = getResources().getStringArray(R.array.ai_create_section_type_list);
        typeOptions = new ArrayList<>();

        for (int i = 0; i < typeArray.length; i++) {
            OptionItem optionItem = new OptionItem();
            optionItem.title = typeArray[i];
            typeOptions.add(optionItem);
        }

        typeDropdown.setOnItemClickListener(new AcademicTypeItemClickListener(this));
        // Preselects the first entry on every view creation, replacing any earlier choice; get(0)
        // needs the resource array to hold at least one entry.
        selectedType = typeOptions.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), selectedType, typeDropdown, false);
        if (typeOptions != null && typeOptions.size() > 0) {
            // The adapter is created once per fragment instance. On a later onCreateView the
            // existing one is set on the new dropdown and notified.
            if (typeAdapter == null) {
                typeAdapter = new OptionAdapter(getActivity(), typeOptions);
                typeDropdown.setAdapter(typeAdapter);
            } else {
                typeDropdown.setAdapter(typeAdapter);
                typeDropdown.invalidate();
                typeAdapter.notifyDataSetChanged();
            }

        }


        // Citation, tone and language repeat the type steps with their own arrays, listeners and
        // adapters, each defaulting to its first entry.
        String[] citationArray = getResources().getStringArray(R.array.ai_create_section_citation_list);
        citationOptions = new ArrayList<>();

        for (int i = 0; i < citationArray.length; i++) {
            OptionItem optionItem = new OptionItem();
            optionItem.title = citationArray[i];
            citationOptions.add(optionItem);
        }

        citationDropdown.setOnItemClickListener(new AcademicCitationItemClickListener(this));
        selectedCitation = citationOptions.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), selectedCitation, citationDropdown, false);
        if (citationOptions != null && citationOptions.size() > 0) {
            if (citationAdapter == null) {
                citationAdapter = new OptionAdapter(getActivity(), citationOptions);
                citationDropdown.setAdapter(citationAdapter);
            } else {
                citationDropdown.setAdapter(citationAdapter);
                citationDropdown.invalidate();
                citationAdapter.notifyDataSetChanged();
            }

        }


        String[] toneArray = getResources().getStringArray(R.array.ai_create_section_tone_list);
        toneOptions = new ArrayList<>();

        for (int i = 0; i < toneArray.length; i++) {
            OptionItem optionItem = new OptionItem();
            optionItem.title = toneArray[i];
            toneOptions.add(optionItem);
        }

        toneDropdown.setOnItemClickListener(new AcademicToneItemClickListener(this));
        selectedTone = toneOptions.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), selectedTone, toneDropdown, false);
        if (toneOptions != null && toneOptions.size() > 0) {
            if (toneAdapter == null) {
                toneAdapter = new OptionAdapter(getActivity(), toneOptions);
                toneDropdown.setAdapter(toneAdapter);
            } else {
                toneDropdown.setAdapter(toneAdapter);
                toneDropdown.invalidate();
                toneAdapter.notifyDataSetChanged();
            }

        }

        String[] languageArray = getResources().getStringArray(R.array.ai_create_section_language_list);
        languageOptions = new ArrayList<>();

        for (int i = 0; i < languageArray.length; i++) {
            OptionItem optionItem = new OptionItem();
            optionItem.title = languageArray[i];
            languageOptions.add(optionItem);
        }

        languageDropdown.setOnItemClickListener(new AcademicLanguageItemClickListener(this));
        selectedLanguage = languageOptions.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), selectedLanguage, languageDropdown, false);
        // The language adapter follows the same create-once, reuse-later rule as the type adapter.
        if (languageOptions != null && languageOptions.size() > 0) {
            if (languageAdapter == null) {
                languageAdapter = new OptionAdapter(getActivity(), languageOptions);
                languageDropdown.setAdapter(languageAdapter);
            } else {
                languageDropdown.setAdapter(languageAdapter);
                languageDropdown.invalidate();
                languageAdapter.notifyDataSetChanged();
            }

        }


        return rootView;
    }


    /**
     * Joins topic and the four selections into one prompt. Example: topic "renewable energy", type
     * "Essay", citation "APA", tone "Formal", language "English" gives "write a academic writing
     * on renewable energy & keep the type Essay & keep the citations in APA style & keep the tone
     * Formal & auto detect the key points language & write in the same detected language English".
     * The prompt, contentType and raw topic then go to AIResultActivity as the "msg", "type" and
     * "subject" extras.
     */
    public final void openResultScreen() {
        String msg = TextHelper.newBuilder("write a academic writing on ").append(topic)
                .append(" & keep the type ").append(selectedType)
                .append(" & keep the citations in ").append(selectedCitation)
                .append(" style & keep the tone ").append(selectedTone)
                .append(" & auto detect the key points language & write in the same detected language ").append(selectedLanguage)
                .toString();
        EventLogger.logEvent(0, "", "", "event_app_create_ai_write_for_me_pressed");

        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("type", contentType);
        intent.putExtra("subject", topic);
        EventLogger.launchActivity(getActivity(), intent, false, true);
    }
}
