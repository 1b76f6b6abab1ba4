/*
 * Collects inputs for an AI-written email or, in mode 11, an email reply, and turns them into a
 * text prompt. onCreateView looks up the views, taking the toolbar and write button from the host
 * activity. It fills three dropdowns from string arrays with the first entry preselected and seeds
 * the remaining-use count. Dropdown listeners write selections back into the public tone, length
 * and language fields. On a press, onClick reads and validates every input; when a free-text
 * "other" field is visible, its text replaces the dropdown value. Then, depending on premium
 * status and the remaining count, it builds the prompt and launches AIResultActivity, or it opens
 * the premium flow.
 */
package app.ai.writer;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.chat.ChatBaseFragment;
import com.app.email.writer.R;
import com.billing.activity.FetchPlansActivity;
import com.billing.activity.SubscriptionActivity;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import java.util.ArrayList;

import adapter.OptionAdapter;
import model.OptionItem;
import usage.UsageCounter;
import model.DraftInfo;
import model.SubscriptionState;
import util.JsonUtils;
import util.TextHelper;
import analytics.EventLogger;
import session.AppSession;

public class WriteForMeFragment extends ChatBaseFragment implements View.OnClickListener {

    public View rootView;

    public TextInputLayout replyLayout;
    public TextInputEditText replyEmailInput, keyPointsInput, otherToneInput, otherLengthInput, otherLanguageEdit;
    public EditText fromNameInput, toNameInput;
    public TextInputLayout toneLayout, otherToneLayout, lengthLayout, otherLengthLayout, languageLayout, otherLanguageLayout;
    public AutoCompleteTextView toneSelect, lengthSelect, languageSelect;
    public AppCompatButton writeButton;
    public Toolbar toolbar;

    /**
     * Screen mode from the caller. Value 11 shows the reply field, swaps the toolbar title and
     * switches to the reply prompt; any other value uses the plain email flow.
     */
    public int mode = 0;
    /**
     * Current form values that onClick reads and splices into the prompt. Tone, length and
     * language start as the first dropdown entries and are changed by the dropdown listeners.
     */
    public String replyEmail = "", keyPoints = "", fromName = "", toName = "", tone = "", length = "", language = "";

    public SubscriptionState userState;
    public DraftInfo planInfo;

    public UsageCounter usageTracker;
    /**
     * Uses left for non-premium users. Zero means none are left, but it also means not yet loaded,
     * so onCreateView refills it only while it is 0.
     */
    public int remainingCount = 0;
    /**
     * Result of the last validation pass; onClick resets it to true before each pass.
     */
    public boolean valid = true;

    // Drop down options
    public OptionAdapter toneAdapter, lengthAdapter, languageAdapter;
    public ArrayList<OptionItem> toneOptions, lengthOptions, languageOptions;

    /**
     * key prefills the key-points input in onCreateView. state may be null, in which case
     * onCreateView loads the saved state. info may be null, in which case the count comes from
     * UsageCounter.
     */
    public WriteForMeFragment(String key, int createMode, SubscriptionState state, DraftInfo info) {
        keyPoints = key;
        mode = createMode;
        userState = state;
        planInfo = info;
    }

    /**
     * Leaves mode at 0 and userState and planInfo null, so onCreateView falls back to the stored
     * state and the local usage count.
     */
    public WriteForMeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_email, container, false);
        usageTracker = new UsageCounter(getActivity());
        // Re-created through the no-argument constructor, the fragment reads the stored user.
        if (userState == null) {
            userState = JsonUtils.fromJson(usageTracker.getSavedState(), SubscriptionState.class);
        }

        // These two views belong to the host activity's layout, not rootView, so that layout must
        // contain them. This fragment sets the button's click listener and the toolbar title on
        // them.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);
        replyLayout = rootView.findViewById(R.id.tilEmailReply);
        replyEmailInput = rootView.findViewById(R.id.eTextEmailReply);

        TextInputLayout tilKeyPoints = rootView.findViewById(R.id.tilKeyPoints);
        keyPointsInput = rootView.findViewById(R.id.eTextKeyPoints);

        LinearLayoutCompat llFrom = rootView.findViewById(R.id.llFromName);
        fromNameInput = rootView.findViewById(R.id.eTextFromName);

        LinearLayoutCompat llTo = rootView.findViewById(R.id.llToName);
        toNameInput = rootView.findViewById(R.id.eTextToName);

        toneLayout = rootView.findViewById(R.id.tilSelectTone);
        toneSelect = rootView.findViewById(R.id.acSelectTone);
        otherToneLayout = rootView.findViewById(R.id.tilOtherTone);
        otherToneInput = rootView.findViewById(R.id.eTextOtherTone);

        lengthLayout = rootView.findViewById(R.id.tilSelectLength);
        lengthSelect = rootView.findViewById(R.id.acSelectLength);
        otherLengthLayout = rootView.findViewById(R.id.tilOtherLength);
        otherLengthInput = rootView.findViewById(R.id.eTextOtherLength);

        languageLayout = rootView.findViewById(R.id.tilSelectLanguage);
        languageSelect = rootView.findViewById(R.id.acSelectLanguage);
        otherLanguageLayout = rootView.findViewById(R.id.tilOtherLanguage);
        otherLanguageEdit = rootView.findViewById(R.id.eTextOtherLanguage);

        writeButton.setOnClickListener(this);

        String title = TextHelper.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString();
        toolbar.setTitle(title);

        // Mode 11 is the email reply mode
        if (mode == 11) {
            replyLayout.setVisibility(View.VISIBLE);
            title = TextHelper.newBuilder("").append((getResources().getString(R.string.label_reply_email))).toString();
            toolbar.setTitle(title);
        }
        // Shows the key points passed to the constructor, or an empty string when the no-argument
        // constructor was used.
        TextHelper.setText(TextHelper.newBuilder(""), keyPoints, keyPointsInput);

        writeButton.setVisibility(View.VISIBLE);
        toneSelect.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        lengthSelect.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        languageSelect.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));

        // A plan's count takes precedence over the locally tracked count. The 0 check keeps a
        // count this instance already holds when the view is rebuilt. Example: on the first build
        // with planInfo.count 5, remainingCount becomes 5.
        if (planInfo != null) {
            if (remainingCount == 0) {
                remainingCount = planInfo.count;
            }
        } else {
            if (remainingCount == 0) {
                remainingCount = usageTracker.getCount();
            }
        }

        // Bind tone drop down list
        String[] array = getResources().getStringArray(R.array.ai_create_section_tone_list);
        // One OptionItem per array string, title only. The resource array's order is both the
        // dropdown order and the index the listener receives as position.
        toneOptions = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            OptionItem item = new OptionItem();
            item.title = array[i];
            toneOptions.add(item);
        }

        toneSelect.setOnItemClickListener(new EmailToneItemClickListener(this));
        // The first entry is the default until the user picks another, so a fresh form already
        // passes the tone check in onClick.
        tone = toneOptions.get(0).title;

        TextHelper.setDropdownText(TextHelper.newBuilder(""), tone, toneSelect, false);
        if (toneOptions != null && toneOptions.size() > 0) {
            // The adapter is created once per fragment instance. When onCreateView runs again, the
            // existing adapter is set on the new view and notified instead of being rebuilt.
            if (toneAdapter == null) {
                toneAdapter = new OptionAdapter(getActivity(), toneOptions);
                toneSelect.setAdapter(toneAdapter);
            } else {
                toneSelect.setAdapter(toneAdapter);
                toneSelect.invalidate();
                toneAdapter.notifyDataSetChanged();
            }
        }

        // Bind length drop down list
        array = getResources().getStringArray(R.array.ai_create_section_length_list);
        lengthOptions = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            OptionItem item = new OptionItem();
            item.title = array[i];
            lengthOptions.add(item);
        }

        // LengthItemClickListener writes length and toggles otherLengthLayout through these public
        // fields, so both must be assigned above before any click can arrive.
        lengthSelect.setOnItemClickListener(new LengthItemClickListener(this));
        length = lengthOptions.get(0).title;

        TextHelper.setDropdownText(TextHelper.newBuilder(""), length, lengthSelect, false);
        if (lengthOptions != null && lengthOptions.size() > 0) {
            if (lengthAdapter == null) {
                lengthAdapter = new OptionAdapter(getActivity(), lengthOptions);
                lengthSelect.setAdapter(lengthAdapter);
            } else {
                lengthSelect.setAdapter(lengthAdapter);
                lengthSelect.invalidate();
                lengthAdapter.notifyDataSetChanged();
            }
        }

        // Bind language drop down list
        array = getResources().getStringArray(R.array.ai_create_section_language_list);
        languageOptions = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            OptionItem item = new OptionItem();
            item.title = array[i];
            languageOptions.add(item);
        }

        languageSelect.setOnItemClickListener(new EmailLanguageItemClickListener(this));
        language = languageOptions.get(0).title;

        TextHelper.setDropdownText(TextHelper.newBuilder(""), language, languageSelect, false);
        if (languageOptions != null && languageOptions.size() > 0) {
            if (languageAdapter == null) {
                languageAdapter = new OptionAdapter(getActivity(), languageOptions);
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
    public void onClick(View view) {
        if (view.getId() == R.id.btnWriteForMe) {
            // Inputs are re-read on every press. Names are trimmed but never required, so empty
            // names go into the prompt as they are.
            replyEmail = TextHelper.textOf(replyEmailInput);
            keyPoints = TextHelper.textOf(keyPointsInput);
            fromName = fromNameInput.getText().toString().trim();
            toName = toNameInput.getText().toString().trim();
            valid = true;

            // Reply text is required only while the reply field is visible, and onCreateView makes
            // it visible for mode 11.
            if (replyLayout.getVisibility() == View.VISIBLE) {
                if (replyEmail.length() == 0) {
                    replyEmailInput.setError("Please provide email content for which you want reply");
                    valid = false;
                }
            }

            if (keyPoints.length() == 0) {
                keyPointsInput.setError("Please provide key points");
                valid = false;
            }

            // A visible "other" field replaces the dropdown value with its typed text. If that
            // text is empty, the error shows on the inner field here, and the checks below also
            // flag the dropdown and set valid to false. Example: other length shown with blank
            // text gives length "", so both fields show errors.
            if (otherToneLayout.getVisibility() == View.VISIBLE) {
                tone = TextHelper.textOf(otherToneInput);
                if (tone.length() == 0) {
                    otherToneInput.setError("Please enter other type here");
                }
            }
            if (otherLengthLayout.getVisibility() == View.VISIBLE) {
                length = TextHelper.textOf(otherLengthInput);
                if (length.length() == 0) {
                    otherLengthInput.setError("Please enter other length here");
                }
            }
            if (otherLanguageLayout.getVisibility() == View.VISIBLE) {
                language = TextHelper.textOf(otherLanguageEdit);
                if (language.length() == 0) {
                    otherLanguageEdit.setError("Please enter other language here");
                }
            }

            if (tone.length() == 0) {
                toneLayout.setError("Please select at least one");
                valid = false;
            }
            if (length.length() == 0) {
                lengthLayout.setError("Please select at least one");
                valid = false;
            }
            if (language.length() == 0) {
                languageLayout.setError("Please select at least one");
                valid = false;
            }
            // Premium users go straight to the result screen. A non-premium user whose
            // remainingCount is 0 is sent to openPremiumScreen instead.
            if (valid) {
                if (!userState.isPremium) {
                    if (planInfo != null) {
                        if (remainingCount == 0) {
                            openPremiumScreen();
                        }
                    } else {
                        if (remainingCount == 0) {
                            openPremiumScreen();
                        } else {
                            openResultScreen();
                        }
                    }
                } else {
                    openResultScreen();
                }
            }
        }
    }

    public final void openResultScreen() {
        // Every value is concatenated as given. Example: toName "Team", fromName "Manager",
        // keyPoints "meeting", tone "Formal", length "Short", language "English" gives "Write an
        // email to Team from Manager regarding meeting & keep the tone Formal & length Short &
        // keep the language English".
        String message = TextHelper.newBuilder("Write an email to ").append(toName).append(" from ").append(fromName).append(" regarding ").append(keyPoints).append(" & keep the tone ").append(tone).append(" & length ").append(length).append(" & keep the language ").append(language).toString();
        // Mode 11 replaces the whole prompt with one that quotes the reply text first, followed by
        // the same names and options.
        if (mode == 11) {
            message = TextHelper.newBuilder("Write a reply to this email ").append(replyEmail).append(" to ").append(toName).append(" from ").append(fromName).append(" regarding ").append(keyPoints).append(" & keep the tone ").append(tone).append(" & length ").append(length).append(" & keep the language ").append(language).toString();
        }

        EventLogger.logEvent(0, "", "", "event_app_create_ai_write_for_me_pressed");

        // The extra msg carries the full prompt, type carries the mode, and subject carries the
        // raw key points.
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        intent.putExtra("msg", message);
        intent.putExtra("type", mode);
        intent.putExtra("subject", keyPoints);
        EventLogger.launchActivity(getActivity(), intent, false, true);
    }

    public final void openPremiumScreen() {
        // The premium_available boolean resource gates the whole premium flow; when it is false,
        // only a toast is shown.
        if (getResources().getBoolean(R.bool.premium_available)) {
            // With no plan in the AppSession singleton, the plans screen is opened. Otherwise
            // SubscriptionActivity is started for a result with request code 100.
            if (AppSession.getInstance().plan == null) {
                Intent intent = new Intent(getActivity(), FetchPlansActivity.class);
                getActivity().startActivity(intent);
            } else {
                EventLogger.logEvent(0, "", "", "event_app_create_ai_write_for_me_premium_redirection");
                if (getResources().getBoolean(R.bool.premium_available)) {
                    Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                    startActivityForResult(intent, 100);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Your count expired, Please buy premium, else wait for our update", Toast.LENGTH_SHORT).show();
        }
    }
}
