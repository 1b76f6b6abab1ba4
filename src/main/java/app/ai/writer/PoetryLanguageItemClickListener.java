/*
 * Handles a tap in the poetry form's language dropdown. The tapped title becomes the fragment's
 * language and dropdown text, the "Other" free-text layout is shown or hidden, and a
 * select-language event is logged.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class PoetryLanguageItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The fragment whose language, languageDropdown and otherLanguageLayout each tap updates.
     */
    public final PoetryFragment fragment;

    public PoetryLanguageItemClickListener(PoetryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes languageOptions, so the adapter must list items in the same order.
        fragment.language = fragment.languageOptions.get(position).title;
        // Set before the check below, so an "Other" pick still shows "Other" while language itself
        // becomes empty.
        TextHelper.setDropdownText(TextHelper.newBuilder(""), fragment.language, fragment.languageDropdown, false);
        // Choosing "other" in any letter case clears language, so submit needs the typed value.
        // The event below then ends with an empty suffix.
        if (fragment.language.toLowerCase().equals("other")) {
            fragment.language = "";
            fragment.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherLanguageLayout.setVisibility(View.GONE);
        }

        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(fragment.language, TextHelper.newBuilder("event_app_select_language_")));
    }
}
