/*
 * Handles a tap in the ebook outline's language dropdown. The tapped title becomes the language
 * and the dropdown text, the "Other" layout is shown or hidden, and a select-language event is
 * logged with the final value.
 */
package app.ebook.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

/**
 * Sets EbookOutlineFragment's language from the tapped row.
 * position indexes fragment.languageItems, which must match the adapter's order.
 */
public class OutlineLanguageListener implements AdapterView.OnItemClickListener {

    public final EbookOutlineFragment fragment;

    public OutlineLanguageListener(EbookOutlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.language = fragment.languageItems.get(position).title;
        // The dropdown keeps the tapped label even when language is cleared below.
        TextHelper.setDropdownText(TextHelper.newBuilder(""), fragment.language, fragment.languageSelect, false);
        // "Other" in any letter case clears the value and shows the free-text field.
        if (fragment.language.toLowerCase().equals("other")) {
            fragment.language = "";
            fragment.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherLanguageLayout.setVisibility(View.GONE);
        }
        // Runs after the clearing, so choosing "Other" logs with an empty language.
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(fragment.language, TextHelper.newBuilder("event_app_select_language_")));
    }
}
