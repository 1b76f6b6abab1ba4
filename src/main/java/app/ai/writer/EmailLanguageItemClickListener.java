/*
 * Handles a tap in the email form's language dropdown. It stores the tapped title as the
 * fragment's language and writes it into languageSelect. For "Other" it reveals the free-text
 * layout, and for any other pick it hides it. It then logs a select-language event from whatever
 * value is left.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class EmailLanguageItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * The fragment whose language, languageSelect and otherLanguageLayout each tap updates.
     */
    public final WriteForMeFragment fragment;

    public EmailLanguageItemClickListener(WriteForMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes languageOptions, so the dropdown's adapter must be built from that same
        // list.
        fragment.language = fragment.languageOptions.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), fragment.language, fragment.languageSelect, false);

        // An "Other" pick still shows its label, but language is emptied so the text typed into
        // the revealed field is used instead.
        if (fragment.language.toLowerCase().equals("other")) {
            fragment.language = "";
            fragment.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherLanguageLayout.setVisibility(View.GONE);
        }
        // Logging follows the clearing, so an "Other" pick logs the prefix with nothing appended.
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(fragment.language, TextHelper.newBuilder("event_app_select_language_")));
    }
}
