/*
 * Collects a poem request (key points plus structure, syllable count, tone and language) from a
 * form and passes it as a single prompt to an AI result screen. onCreateView wires the host
 * activity's toolbar and write button, fills the four dropdowns from string arrays with their
 * first entries preselected, and snapshots the user's remaining count. onClick then validates the
 * form and picks one of three paths: open the result screen, send the user toward plans or
 * subscription, or show a toast. The fields set in onCreateView (quota, defaultType, the selected
 * values) are the state onClick reads later.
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

import adapter.OptionAdapter;
import analytics.EventLogger;
import app.chat.ChatBaseFragment;
import androidx.core.content.ContextCompat;
import model.OptionItem;
import model.DraftInfo;
import model.SubscriptionState;
import session.AppSession;
import util.JsonUtils;
import util.TextHelper;
import usage.UsageCounter;

import com.app.email.writer.R;
import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import java.util.ArrayList;

/**
 * Form fragment whose click listener is the host activity's write button rather than a view inside
 * its own layout.
 */
public class PoetryFragment extends ChatBaseFragment implements View.OnClickListener {
    public View rootView;
    public UsageCounter usageCounter;
    public Toolbar toolbar;
    public AppCompatButton writeButton;
    public TextInputLayout structureLayout, syllablesLayout, toneLayout, languageLayout, otherStructureLayout, otherSyllablesLayout, otherToneLayout, otherLanguageLayout;
    public AutoCompleteTextView structureDropdown, syllablesDropdown, toneDropdown, languageDropdown;
    public TextInputEditText keyPointsInput, otherStructureInput, otherSyllablesInput, otherToneInput, otherLanguageInput;
    /**
     * Current selections. The dropdown listeners or the "other" inputs overwrite them, and onClick
     * validates them and joins them into the prompt.
     */
    public String keyPoints = "", structure = "", syllables = "", tone = "", language = "";
    /**
     * resultType is forwarded unchanged to the result screen. defaultType holds the usage count
     * captured when the view is created, and 0 means no free uses are left.
     */
    public int resultType = 0, defaultType = 0;
    public DraftInfo draft;
    public ArrayList<OptionItem> structureOptions, syllableOptions, toneOptions, languageOptions;
    public OptionAdapter structureAdapter, syllablesAdapter, toneAdapter, languageAdapter;
    /**
     * Reset to true on each click and cleared by any failed check, so it describes only the latest
     * attempt.
     */
    public boolean valid = true;
    /**
     * Decides whether the count limit applies. It comes from the constructor, or from saved JSON
     * when the fragment is re-created empty.
     */
    public SubscriptionState quota;

    /**
     * Used when the caller already has the user's state and an optional draft; info may be null,
     * and onCreateView then falls back to the stored counter.
     */
    public PoetryFragment(String keyPoints, int type, SubscriptionState quota, DraftInfo info) {
        this.keyPoints = keyPoints;
        this.resultType = type;
        this.quota = quota;
        this.draft = info;

    }

    /**
     * Needed for system re-creation. All fields keep their defaults, so onCreateView must rebuild
     * quota itself.
     */
    public PoetryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_poetry, container, false);
        // The counter supplies both the saved subscription JSON and the remaining use count, so it
        // must exist before either is read.
        usageCounter = new UsageCounter(getActivity());
        // Re-created through the no-argument constructor, the fragment reads the stored user.
        if (quota == null) {
            quota = JsonUtils.fromJson(usageCounter.getSavedState(), SubscriptionState.class);
        }
        // Both views belong to the activity, so this fragment expects a host whose layout contains
        // toolbar and btnWriteForMe.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        TextInputLayout keyPointsLayout = rootView.findViewById(R.id.tilKeyPoints);
        keyPointsInput = rootView.findViewById(R.id.eTextKeyPoints);
        structureLayout = rootView.findViewById(R.id.tilSelectStructure);
        structureDropdown = rootView.findViewById(R.id.acSelectStructure);
        otherStructureLayout = rootView.findViewById(R.id.tilOtherStructure);
        otherStructureInput = rootView.findViewById(R.id.eTextOtherStructure);
        syllablesLayout = rootView.findViewById(R.id.tilSelectSyllables);
        syllablesDropdown = rootView.findViewById(R.id.acSelectSyllables);
        otherSyllablesLayout = rootView.findViewById(R.id.tilOtherSyllables);
        otherSyllablesInput = rootView.findViewById(R.id.eTextOtherSyllables);
        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneDropdown = rootView.findViewById(R.id.acSelectTone);
        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);
        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageDropdown = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);
        writeButton.setOnClickListener(this);

        // Appending to an empty builder leaves the title as just the resource string.
        toolbar.setTitle(
                (new StringBuilder()).append("").append(getResources().getString(R.string.label_home_create_ai)).toString());
        writeButton.setVisibility(View.VISIBLE);

        // Pre-fills the key points passed to the constructor, which is an empty string for the
        // no-argument path.
        TextHelper.setText(TextHelper.newBuilder(""), keyPoints, keyPointsInput);

        structureDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        syllablesDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        toneDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        languageDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));

        // Only a zero defaultType is refreshed. A draft's own count wins over the global counter,
        // so a draft with count 3 yields 3 even if the counter reads 0.
        if (draft == null) {
            if (defaultType == 0) {
                defaultType = usageCounter.getCount();
            }
        } else {
            if (defaultType == 0) {
                defaultType = draft.count;
            }
        }

        // The resource array gives the choices, and the first entry becomes the default. For
        // example, with a first entry of "Free verse", structure holds that value before the user
        // touches anything.
        String[] structureList = getResources().getStringArray(R.array.ai_create_section_structure_list);
        structureOptions = new ArrayList<>();
        for (int i = 0; i < structureList.length; i++) {
            OptionItem optionItem = new OptionItem();
            optionItem.title = structureList[i];
            structureOptions.add(optionItem);
        }
        // The listener is installed before the default is written, and it keeps the structure
        // field in step with later picks.
        structureDropdown.setOnItemClickListener(new ReplyStructureItemClickListener(this));
        structure = structureOptions.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), structure, structureDropdown, false);
        // An adapter surviving from an earlier view of the same fragment instance is reattached to
        // the newly inflated dropdown instead of being rebuilt.
        if (structureOptions != null && structureOptions.size() > 0) {
            if (structureAdapter == null) {
                structureAdapter = new OptionAdapter(getActivity(), structureOptions);
                structureDropdown.setAdapter(structureAdapter);

            } else {
                structureDropdown.setAdapter(structureAdapter);
                structureDropdown.invalidate();
                structureAdapter.notifyDataSetChanged();
            }
        }

        // Same build, preselect and adapter-reuse sequence as for structure, here for syllable
        // counts.
        String[] syllableList = getResources().getStringArray(R.array.ai_create_section_syllable_count_list);
        syllableOptions = new ArrayList<>();
        for (int i = 0; i < syllableList.length; i++) {
            OptionItem optionItem = new OptionItem();
            optionItem.title = syllableList[i];
            syllableOptions.add(optionItem);
        }
        syllablesDropdown.setOnItemClickListener(new ReplySyllablesItemClickListener(this));
        syllables = syllableOptions.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), syllables, syllablesDropdown, false);
        if (syllableOptions != null && syllableOptions.size() > 0) {
            if (syllablesAdapter == null) {
                syllablesAdapter = new OptionAdapter(getActivity(), syllableOptions);
                syllablesDropdown.setAdapter(syllablesAdapter);

            } else {
                syllablesDropdown.setAdapter(syllablesAdapter);
                syllablesDropdown.invalidate();
                syllablesAdapter.notifyDataSetChanged();
            }
        }

        // Same sequence for tone options.
        String[] toneList = getResources().getStringArray(R.array.ai_create_section_tone_list);
        toneOptions = new ArrayList<>();
        for (int i = 0; i < toneList.length; i++) {
            OptionItem optionItem = new OptionItem();
            optionItem.title = toneList[i];
            toneOptions.add(optionItem);
        }
        toneDropdown.setOnItemClickListener(new ReplyToneItemClickListener(this));
        tone = toneOptions.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), tone, toneDropdown, false);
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

        // Same sequence for languages. The chosen value ends up at the tail of the prompt.
        String[] languageList = getResources().getStringArray(R.array.ai_create_section_language_list);
        languageOptions = new ArrayList<>();
        for (int i = 0; i < languageList.length; i++) {
            OptionItem optionItem = new OptionItem();
            optionItem.title = languageList[i];
            languageOptions.add(optionItem);
        }
        languageDropdown.setOnItemClickListener(new ReplyLanguageItemClickListener(this));
        language = languageOptions.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), language, languageDropdown, false);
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

    @Override
    public void onClick(View view) {
        // The fragment listens only to the write button, and any other view id is ignored.
        if (view.getId() == R.id.btnWriteForMe) {

            keyPoints = TextHelper.textOf(keyPointsInput);
            // Without this reset, a failure from an earlier click would block every later attempt.
            valid = true;
            if (keyPoints.length() == 0) {
                keyPointsInput.setError("Please provide key points");
                valid = false;
            }

            // A visible "other" field overrides the dropdown value. Its own empty check only shows
            // an error; the later check on the shared field is what marks the form invalid.
            if (otherStructureLayout.getVisibility() == View.VISIBLE) {
                structure = TextHelper.textOf(otherStructureInput);
                if (structure.length() == 0) {
                    otherStructureInput.setError("Please enter other type here");
                }
            }
            if (otherSyllablesLayout.getVisibility() == View.VISIBLE) {
                syllables = TextHelper.textOf(otherSyllablesInput);
                if (syllables.length() == 0) {
                    otherSyllablesInput.setError("Please enter other type here");
                }
            }
            if (otherToneLayout.getVisibility() == View.VISIBLE) {
                tone = TextHelper.textOf(otherToneInput);
                if (tone.length() == 0) {
                    otherToneInput.setError("Please enter other type here");
                }
            }
            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                language = TextHelper.textOf(otherLanguageInput);
                if (language.length() == 0) {
                    otherLanguageInput.setError("Please enter other language here");
                }
            }

            // These checks run after the overrides, so an empty "other" entry yields two errors.
            // For example, a visible empty other-structure field sets an error on that input and
            // on structureLayout, and valid becomes false.
            if (structure.length() == 0) {
                structureLayout.setError("Please select at least one");
                valid = false;
            }
            if (syllables.length() == 0) {
                syllablesLayout.setError("Please select at least one");
                valid = false;
            }
            if (tone.length() == 0) {
                toneLayout.setError("Please select at least one");
                valid = false;
            }
            if (language.length() == 0) {
                languageLayout.setError("Please select at least one");
                valid = false;
            }


            // Premium users always generate. Otherwise the count captured at view creation
            // decides, and it is not decremented anywhere in this class.
            if (valid) {
                if (quota.isPremium) {
                    openResultScreen();
                } else {
                    // With no draft, a count of 0 routes to purchase. Any positive count, such as
                    // 2, opens the result screen directly.
                    if (draft == null) {
                        if (defaultType == 0) {
                            checkPremiumThenGenerate();
                        } else {
                            openResultScreen();
                        }
                    } else {
                        // With a draft, only a zero count leads anywhere (to the purchase flow). A
                        // nonzero draft count makes the click end here with no further action.
                        if (defaultType == 0) {
                            // count zero
                            checkPremiumThenGenerate();
                        }
                    }
                }
            }
        }
    }

    public final void checkPremiumThenGenerate() {
        // A resource flag switches purchasing on or off. When it is off, the user only gets a
        // toast.
        if (getResources().getBoolean(R.bool.premium_available)) {
            // Without a loaded plan in the shared session, the plans screen is opened first.
            // Otherwise the subscription screen can open right away.
            if (AppSession.getInstance().plan == null) {
                Intent intent = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(intent);
            } else {
                // Logged only on the branch that actually redirects to subscription.
                EventLogger.logEvent(0, "", "", "event_app_create_ai_write_for_me_premium_redirection");
                startSubsScreen();
            }
        } else {
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }

    private void startSubsScreen() {
        if (getResources().getBoolean(R.bool.premium_available)) {
            // The flag is checked again because this method could be reached on its own. Request
            // code 100 tags the result returned to this fragment.
            startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
        }
    }

    public final void openResultScreen() {
        // Segments are joined with " & ". For example, key points "rain", structure "Sonnet",
        // syllables "10", tone "Calm" and language "English" give "Write a poetry on rain & keep
        // the poetic structure Sonnet & The number of syllables for each line of verse to be 10 &
        // keep the tone Calm & add smileys & auto detect ... language English".
        String ask = "Write a poetry on " + keyPoints + " & " +
                "keep the poetic structure " + structure + " & " +
                "The number of syllables for each line of verse to be " + syllables + " & " +
                "keep the tone " + tone + " & " +
                "add smileys & " +
                "auto detect the key points language & write in the same detected language " + language;
        EventLogger.logEvent(0, "", "", "event_app_create_ai_write_for_me_pressed");
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        // The full prompt travels as "msg", while the raw key points go separately as "subject"
        // alongside the caller's result type.
        intent.putExtra("msg", ask);
        intent.putExtra("type", resultType);
        intent.putExtra("subject", keyPoints);
        EventLogger.launchActivity(getActivity(), intent, false, true);
    }

}
