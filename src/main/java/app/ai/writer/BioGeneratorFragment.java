/*
 * Collects a bio request from a form and either opens the AI result screen with a built prompt, or
 * sends a non-premium user whose count is zero to the plan or subscription flow. onCreateView
 * inflates the form and loads the subscription state and count when the constructor did not supply
 * them. It also fills four option lists (platform, tone, length, language) from string arrays,
 * each preselected with its first entry. The host activity's shared write button is wired to
 * onClick, which reads the fields, marks errors and then calls openAiResult or
 * checkPremiumAndPlan. onCreateView must run before any click, since onClick uses the views and
 * userState it sets.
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

public class BioGeneratorFragment extends ChatBaseFragment implements View.OnClickListener {
    /**
     * Only isPremium is read from this, in onClick. It is null after the no-argument constructor
     * until onCreateView loads it.
     */
    public SubscriptionState userState;
    /**
     * When non-null, it supplies the starting count and selects the second non-premium branch in
     * onClick.
     */
    public DraftInfo restoredState;
    /**
     * Not used for any decision here; it is forwarded unchanged as the "type" extra of the result
     * intent.
     */
    public int type = 0;
    public UsageCounter usageStore;
    public Toolbar toolbar;
    public AppCompatButton writeButton;
    public View rootView;
    public TextInputEditText bioInput, otherPlatformInput, otherToneInput, otherLengthInput, otherLanguageInput;
    public AutoCompleteTextView toneDropdown, platformDropdown, lengthDropdown, languageDropdown;
    public TextInputLayout platformLayout, otherPlatformLayout, toneLayout, otherToneLayout, lengthLayout, otherLengthLayout, languageLayout, otherLanguageLayout;
    public ArrayList<OptionItem> platforms;
    public OptionAdapter platformAdapter;
    public ArrayList<OptionItem> tones;
    public OptionAdapter toneAdapter;
    public ArrayList<OptionItem> lengths;
    public OptionAdapter lengthAdapter;
    public ArrayList<OptionItem> languages;
    public OptionAdapter languageAdapter;

    /**
     * Starts as the constructor value and prefills the bio field; each click overwrites it with
     * that field's text.
     */
    public String subject = "";
    /**
     * An empty string counts as "nothing chosen" in onClick's checks. Each onCreateView resets
     * these four strings to the first entry of their arrays.
     */
    public String platform = "";
    public String tone = "";
    public String length = "";
    public String language = "";
    /**
     * Zero has two roles: onCreateView treats it as "not loaded yet" and onClick treats it as "no
     * uses left" for non-premium users.
     */
    public int count = 0;
    /**
     * Reset to true at the start of each click, so errors from an earlier click do not block a
     * corrected one.
     */
    public boolean valid = true;

    /**
     * Leaves userState, restoredState and subject at their defaults, so onCreateView must restore
     * userState and the bio field starts empty.
     */
    public BioGeneratorFragment() {
    }

    public BioGeneratorFragment(String subject, int type, SubscriptionState subscriptionState, DraftInfo draftInfo) {
        this.subject = subject;
        this.type = type;
        this.userState = subscriptionState;
        this.restoredState = draftInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment framework attaches the
        // returned view.
        rootView = inflater.inflate(R.layout.frag_ai_bio_gen, container, false);
        usageStore = new UsageCounter(getActivity());
        // Re-created through the no-argument constructor, the fragment reads the stored user.
        if (userState == null) {
            userState = JsonUtils.fromJson(usageStore.getSavedState(), SubscriptionState.class);
        }
        // The toolbar and write button are looked up in the host activity, not in this layout, so
        // the activity's layout must contain both ids.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);

        TextInputLayout bio = rootView.findViewById(R.id.tilBioFor);
        bioInput = rootView.findViewById(R.id.eTextBioFor);
        platformLayout = rootView.findViewById(R.id.tilSelectPlatform);
        platformDropdown = rootView.findViewById(R.id.acSelectPlatform);
        otherPlatformLayout = rootView.findViewById(R.id.tilOtherPlatform);
        otherPlatformInput = rootView.findViewById(R.id.eTextOtherPlatform);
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

        // The button is shared with the activity, so this replaces whatever listener was set
        // before; the fragment whose view was created last receives the clicks.
        writeButton.setOnClickListener(this);
        toolbar.setTitle(TextHelper.newBuilder("")
                .append(getResources().getString(R.string.label_home_create_ai))
                .toString());
        writeButton.setVisibility(View.VISIBLE);
        // Prefills the bio field with the subject handed to the constructor; after the no-argument
        // constructor this is an empty string.
        TextHelper.setText(TextHelper.newBuilder(""), subject, bioInput);

        platformDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        toneDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        lengthDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        languageDropdown.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));

        // Example: a restored draft with count 3 gives count 3, while with no draft the stored
        // usage count is read. Because the field survives view re-creation, a count already set to
        // 2 is kept and not read again.
        if (restoredState == null) {
            if (count == 0) count = usageStore.getCount();
        } else {
            if (count == 0) count = restoredState.count;
        }

        // Each array entry becomes one OptionItem with only its title set; the same build runs for
        // tone, length and language below.
        String[] platform = getResources().getStringArray(R.array.ai_create_section_platform_list);
        platforms = new ArrayList<>();
        for (int i = 0; i < platform.length; i++) {
            OptionItem item = new OptionItem();
            item.title = platform[i];
            platforms.add(item);
        }

        platformDropdown.setOnItemClickListener(new PlatformItemClickListener(BioGeneratorFragment.this));
        // get(0) needs the array to have at least one entry. Each view creation resets the
        // selection to this first entry, so an earlier pick is not kept.
        BioGeneratorFragment.this.platform = platforms.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), BioGeneratorFragment.this.platform, platformDropdown, false);
        if (platforms != null && platforms.size() > 0) {
            // Only the first view creation builds each adapter. Later passes set the existing one
            // on the new dropdown and notify it.
            if (platformAdapter == null) {
                platformAdapter = new OptionAdapter(getActivity(), platforms);
                platformDropdown.setAdapter(platformAdapter);
            } else {
                platformDropdown.setAdapter(platformAdapter);
                platformDropdown.invalidate();
                platformAdapter.notifyDataSetChanged();
            }
        }

        // Built the same way as the platform list, and its first entry becomes the default tone.
        String[] tone = getResources().getStringArray(R.array.ai_create_section_tone_list);
        tones = new ArrayList<>();
        for (int i = 0; i < tone.length; i++) {
            OptionItem item = new OptionItem();
            item.title = tone[i];
            tones.add(item);
        }

        toneDropdown.setOnItemClickListener(new SocialToneItemClickListener(BioGeneratorFragment.this));
        BioGeneratorFragment.this.tone = tones.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), BioGeneratorFragment.this.tone, toneDropdown, false);
        if (tones != null && tones.size() > 0) {
            if (toneAdapter == null) {
                toneAdapter = new OptionAdapter(getActivity(), tones);
                toneDropdown.setAdapter(toneAdapter);
            } else {
                toneDropdown.setAdapter(toneAdapter);
                toneDropdown.invalidate();
                toneAdapter.notifyDataSetChanged();
            }
        }

        // Same pattern for lengths; the first array entry becomes the default length.
        String[] length = getResources().getStringArray(R.array.ai_create_section_length_list);
        lengths = new ArrayList<>();
        for (int i = 0; i < length.length; i++) {
            OptionItem item = new OptionItem();
            item.title = length[i];
            lengths.add(item);
        }

        lengthDropdown.setOnItemClickListener(new BioLengthItemClickListener(BioGeneratorFragment.this));
        BioGeneratorFragment.this.length = lengths.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), BioGeneratorFragment.this.length, lengthDropdown, false);
        if (lengths != null && lengths.size() > 0) {
            if (lengthAdapter == null) {
                lengthAdapter = new OptionAdapter(getActivity(), lengths);
                lengthDropdown.setAdapter(lengthAdapter);
            } else {
                lengthDropdown.setAdapter(lengthAdapter);
                lengthDropdown.invalidate();
                lengthAdapter.notifyDataSetChanged();
            }
        }

        // Same pattern for languages; the first array entry becomes the default language.
        String[] language = getResources().getStringArray(R.array.ai_create_section_language_list);
        languages = new ArrayList<>();
        for (int i = 0; i < language.length; i++) {
            OptionItem item = new OptionItem();
            item.title = language[i];
            languages.add(item);
        }

        languageDropdown.setOnItemClickListener(new BioLanguageItemClickListener(BioGeneratorFragment.this));
        BioGeneratorFragment.this.language = languages.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), BioGeneratorFragment.this.language, languageDropdown, false);
        if (languages != null && languages.size() > 0) {
            if (languageAdapter == null) {
                languageAdapter = new OptionAdapter(getActivity(), languages);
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
        // The fragment listens only to the shared write button, so this id check is what routes
        // the click.
        if (view.getId() == R.id.btnWriteForMe) {
            // Only the bio text is read here; the four selections already hold what the dropdown
            // listeners stored.
            subject = TextHelper.textOf(bioInput);
            valid = true;
            // An empty bio marks the form invalid but does not stop the checks below, so all
            // errors appear together.
            if (subject.length() == 0) {
                valid = false;
                bioInput.setError("Please provide bio for details");
            }
            // The free-text fields are read before the emptiness checks below. Picking "other"
            // clears platform, tone, length or language, so an empty typed value then fails those
            // checks.
            if (otherPlatformLayout.getVisibility() == View.VISIBLE) {
                // A visible "other" field replaces the selected value with the typed text, even if
                // the dropdown still shows a list entry.
                platform = TextHelper.textOf(otherPlatformInput);
                if (platform.length() == 0) {
                    otherPlatformInput.setError("Please enter other platform here");
                }
            }
            if (otherToneLayout.getVisibility() == View.VISIBLE) {
                tone = TextHelper.textOf(otherToneInput);
                if (tone.length() == 0) {
                    otherToneInput.setError("Please enter other tone here");
                }
            }
            if (otherLengthLayout.getVisibility() == View.VISIBLE) {
                length = TextHelper.textOf(otherLengthInput);
                if (length.length() == 0) {
                    otherLengthInput.setError("Please enter other length here");
                }
            }
            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                language = TextHelper.textOf(otherLanguageInput);
                if (language.length() == 0) {
                    otherLanguageInput.setError("Please enter other language here");
                }
            }
            // The four selection checks all run and each sets its own error, so every missing
            // choice shows at once.
            if (platform.length() == 0) {
                valid = false;
                platformLayout.setError("Please select at least one");
            }
            if (tone.length() == 0) {
                valid = false;
                toneLayout.setError("Please select at least one");
            }
            if (length.length() == 0) {
                valid = false;
                lengthLayout.setError("Please select at least one");
            }
            if (language.length() == 0) {
                valid = false;
                languageLayout.setError("Please select at least one");
            }
            // Nothing is launched while any required value is empty; the errors set above are the
            // only feedback.
            if (this.valid) {
                // Without premium, a zero count leads to the purchase flow
                if (!userState.isPremium) {
                    // With no restored draft, a non-premium user with count 5 gets the result
                    // screen, and with count 0 goes to checkPremiumAndPlan.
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

    /**
     * Example: subject "chef", platform "Instagram", tone "Friendly", length "Short" and language
     * "English" give "write a bio for chef & platform is Instagram & keep the tone Friendly &
     * length Short & auto detect the key points language & write in the same detected language
     * English".
     */
    public final void openAiResult() {
        String subjectWithTone = TextHelper.newBuilder("write a bio for ").append(subject).append(" & platform is ")
                .append(platform).append(" & keep the tone ").append(tone).append(" & length ").append(length)
                .append(" & auto detect the key points language & write in the same detected language ").append(language).toString();
        // The event is logged before the result screen is launched, so it is recorded once for
        // each accepted click.
        EventLogger.logEvent(0, "", "", "event_app_create_ai_write_for_me_pressed");
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        // The result screen gets the full prompt as "msg", and the bare subject and type as
        // separate extras.
        intent.putExtra("msg", subjectWithTone);
        intent.putExtra("type", type);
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
                    // Request code 100 tags this launch, so its result comes back to this
                    // fragment's onActivityResult.
                    startActivityForResult(new Intent(getActivity(), SubscriptionActivity.class), 100);
                }
            }
        } else {
            // Short toast; the form and its values are left as they were.
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }
}
