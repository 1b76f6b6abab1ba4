/*
 * Collects an ebook topic, keywords and a tone, length and language choice, turns them into one
 * prompt and opens the AI result screen. onCreateView binds this layout plus the host activity's
 * toolbar and write button, fills three dropdowns from string arrays with the first entry
 * preselected, and loads the usage count. The item listeners it installs are handed this fragment
 * and work on its public fields. onClick validates the inputs, then sends a user without premium
 * to the plan screens through checkPremiumAccess or builds the prompt in openAiResult.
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

public class EbookOutlineFragment extends ChatBaseFragment
        implements View.OnClickListener {
    /**
     * Picks the toolbar title (5 gives the ebook outline label) and is forwarded unchanged to the
     * result screen as the "type" extra.
     */
    public int type = 0;
    /**
     * Seeded from the constructor's msg into the topic field, then overwritten from that field on
     * every click of the write button.
     */
    public String subject = "";
    public String keywords = "";
    /**
     * Tone, length and language hold the current choice; onClick replaces each with typed text
     * when its "other" box is visible, and an empty value fails validation.
     */
    public String tone = "";
    public String length = "";
    public String language = "";
    /**
     * Zero means not loaded yet; onCreateView fills it once from the draft or the usage counter,
     * and onClick uses it to decide whether a non-premium user may continue.
     */
    public int sessionCount = 0;
    /**
     * Reset to true at the start of each click, then cleared by any failing check.
     */
    public boolean inputValid = true;

    public View rootView;
    public Toolbar toolbar;
    public AppCompatButton writeButton;
    public DraftInfo draft;
    public SubscriptionState plan;
    public UsageCounter counter;

    public TextInputEditText topicInput, keywordsInput, otherToneInput, otherLengthInput, otherLanguageInput;
    public TextInputLayout toneLayout, otherToneLayout, lengthLayout, otherLengthLayout, languageLayout, otherLanguageLayout;
    public AutoCompleteTextView toneSelect, lengthSelect, languageSelect;

    public ArrayList<OptionItem> toneItems, lengthItems, languageItems;
    public OptionAdapter toneAdapter, lengthAdapter, languageAdapter;

    public EbookOutlineFragment() {
        // Required empty public constructor
    }

    /**
     * Values are set directly, so when the system recreates the fragment through the empty
     * constructor, plan and draft start out null.
     */
    public EbookOutlineFragment(String msg, int type, SubscriptionState plan, DraftInfo draft) {
        this.subject = msg;
        this.type = type;
        this.plan = plan;
        this.draft = draft;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_ai_ebook, container, false);
        counter = new UsageCounter(getActivity());
        // Re-created through the no-argument constructor, the fragment reads the stored user.
        if (plan == null) {
            plan = JsonUtils.fromJson(counter.getSavedState(), SubscriptionState.class);
        }

        // Toolbar and write button belong to the host activity, not this layout, so registering
        // this fragment replaces any click handler an earlier fragment left on the same button.
        toolbar = getActivity().findViewById(R.id.toolbar);
        writeButton = getActivity().findViewById(R.id.btnWriteForMe);
        TextInputLayout topicLayout = rootView.findViewById(R.id.tilTopic);
        topicInput = rootView.findViewById(R.id.eTextTopic);
        TextInputLayout keywordsLayout = rootView.findViewById(R.id.tilKeywords);
        keywordsInput = rootView.findViewById(R.id.eTextKeywords);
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
        otherLanguageInput = rootView.findViewById(R.id.eTextOtherLanguage);

        writeButton.setOnClickListener(this);

        // Type 5 shows the ebook outline label; every other type falls back to the generic create
        // label.
        if(type == 5)
            toolbar.setTitle(TextHelper.newBuilder("").append(getResources().getString(R.string.label_ebook_outline)).toString());
        else
            toolbar.setTitle(TextHelper.newBuilder("").append(getResources().getString(R.string.label_home_create_ai)).toString());
        writeButton.setVisibility(View.VISIBLE);

        // Prefills the topic field with the subject passed in, so the user can edit it before
        // writing.
        TextHelper.setText(TextHelper.newBuilder(""), subject, topicInput);
        toneSelect.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        lengthSelect.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));
        languageSelect.setDropDownBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight)));

        // sessionCount is filled only while still zero, so a value already set survives the view
        // being created again; a draft supplies its own count instead of the stored counter.
        if(draft == null) {
            if(sessionCount == 0) {
                sessionCount = counter.getCount();
            }
        }else {
            if (sessionCount == 0) {
                sessionCount = draft.count;
            }
        }

        // Tone list items
        String[] toneList = getResources().getStringArray(R.array.ai_create_section_tone_list);
        // Each resource string becomes an OptionItem; the first one is taken as the default so
        // tone holds a value even if the list is never opened, and an empty array would make
        // get(0) throw IndexOutOfBoundsException.
        toneItems = new ArrayList<OptionItem>();
        for (int i = 0; i < toneList.length; i++) {
            OptionItem item = new OptionItem();
            item.title = toneList[i];
            toneItems.add(item);
        }
        toneSelect.setOnItemClickListener(new ToneItemListener(EbookOutlineFragment.this));
        tone = toneItems.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), tone, toneSelect, false);

        if (toneItems != null && toneItems.size() > 0) {
            // The first time, an adapter is built over toneItems; an adapter kept from an earlier
            // view is reattached to the new dropdown and refreshed instead.
            if (toneAdapter == null) {
                toneAdapter = new OptionAdapter(getActivity(), toneItems);
                toneSelect.setAdapter(toneAdapter);
            } else {
                toneSelect.setAdapter(toneAdapter);
                toneSelect.invalidate();
                toneAdapter.notifyDataSetChanged();
            }
        }

        // Length list items
        String[] lengthList = getResources().getStringArray(R.array.ai_create_section_length_list);
        // Same pattern as the tone list: items from the array, the first title as default, adapter
        // built or reattached.
        lengthItems = new ArrayList<OptionItem>();
        for (int i = 0; i < lengthList.length; i++) {
            OptionItem item = new OptionItem();
            item.title = lengthList[i];
            lengthItems.add(item);
        }
        lengthSelect.setOnItemClickListener(new LengthItemListener(EbookOutlineFragment.this));
        length = lengthItems.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), length, lengthSelect, false);

        if (lengthItems != null && lengthItems.size() > 0) {
            if (lengthAdapter == null) {
                lengthAdapter = new OptionAdapter(getActivity(), lengthItems);
                lengthSelect.setAdapter(lengthAdapter);
            } else {
                lengthSelect.setAdapter(lengthAdapter);
                lengthSelect.invalidate();
                lengthAdapter.notifyDataSetChanged();
            }
        }

        // Language list items
        String[] langList = getResources().getStringArray(R.array.ai_create_section_language_list);
        // Same pattern again for languages, with the first entry as the default language.
        languageItems = new ArrayList<OptionItem>();
        for (int i = 0; i < langList.length; i++) {
            OptionItem item = new OptionItem();
            item.title = langList[i];
            languageItems.add(item);
        }
        languageSelect.setOnItemClickListener(new OutlineLanguageListener(EbookOutlineFragment.this));
        language = languageItems.get(0).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), language, languageSelect, false);

        if (languageItems != null && languageItems.size() > 0) {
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
        // Only the write button is handled, since it is the only view this fragment registers
        // itself on.
        if (v.getId() == R.id.btnWriteForMe) {
            subject = TextHelper.textOf(topicInput);
            keywords = TextHelper.textOf(keywordsInput);

            // Checks run without stopping early so every failing field shows its error in one
            // pass.
            inputValid = true;
            if (subject.length() == 0) {
                topicInput.setError("Please enter topic/description details");
                inputValid = false;
            }

            if (keywords.length() == 0) {
                keywordsInput.setError("Please enter keywords details");
                inputValid = false;
            }

            // A visible "other" box wins over the dropdown; a blank box is only marked here, and
            // the empty-string check below then marks the dropdown and clears inputValid. Example:
            // box visible but blank gives tone "", so toneLayout shows an error and inputValid
            // becomes false.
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

            if (tone.length() == 0) {
                toneLayout.setError("Please select at least one");
                inputValid = false;
            }

            if (length.length() == 0) {
                lengthLayout.setError("Please select at least one");
                inputValid = false;
            }

            if (language.length() == 0) {
                languageLayout.setError("Please select at least one");
                inputValid = false;
            }

            // Premium users go straight to openAiResult. Without premium and without a draft, a
            // zero sessionCount routes to checkPremiumAccess while a nonzero one falls through to
            // the result screen; with a draft, a zero count also routes to checkPremiumAccess.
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
     * When the premium_available flag is on and plans are already held in AppSession, logs a
     * redirection event and opens SubscriptionActivity for a result with request code 100; without
     * plans it opens FetchPlansActivity to load them. With the flag off it only shows a toast.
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
     * Joins every field into one prompt. Example: subject "Gardening", keywords "soil", tone
     * "Friendly", length "Short", language "English" gives "Write an ebook on Gardening with
     * keywords soil & keep the tone Friendly & length Short & make it plagiarism free & auto
     * detect ... write in the same detected language English".
     */
    public final void openAiResult() {
        String msg = TextHelper.newBuilder("Write an ebook on ").append(subject).append(" with keywords ").append(keywords)
                .append(" & keep the tone ").append(tone)
                .append(" & length ").append(length)
                .append(" & make it plagiarism free & auto detect the key points language & write in the same detected language ").append(language)
                .toString();

        EventLogger.logEvent(0L, "", "", "event_app_create_ai_write_for_me_pressed");

        // The result screen gets the full prompt as "msg", plus the type and the bare subject as
        // separate extras.
        Intent ideaResultIntent = new Intent(getActivity(), AIResultActivity.class);
        ideaResultIntent.putExtra("msg", msg);
        ideaResultIntent.putExtra("type", type);
        ideaResultIntent.putExtra("subject", subject);
        EventLogger.launchActivity(getActivity(), ideaResultIntent, false, true);
    }

}
