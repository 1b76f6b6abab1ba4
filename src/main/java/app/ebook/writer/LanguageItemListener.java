/*
 * Handles a pick in EbookTitleFragment's language dropdown: stores the title, shows it, and
 * toggles the other-language box.
 */
package app.ebook.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class LanguageItemListener implements AdapterView.OnItemClickListener {

    public final EbookTitleFragment fragment;

    public LanguageItemListener(EbookTitleFragment owner) {
        fragment = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        fragment.language = fragment.languageItems.get(i).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), fragment.language, fragment.languageSelect, false);
        // "other" in any letter case clears language so onClick must read the revealed box; any
        // other pick hides that box again.
        if (fragment.language.toLowerCase().equals("other")) {
            fragment.language = "";
            fragment.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherLanguageLayout.setVisibility(View.GONE);
        }

        EventLogger.logEvent(0L, "", "", TextHelper.appendAndBuild(fragment.language, TextHelper.newBuilder("event_app_select_language_")));
    }
}
