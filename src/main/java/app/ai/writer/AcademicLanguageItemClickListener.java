/*
 * Handles a tap in the academic writer's language dropdown. It reads the tapped option's title
 * into the fragment, shows it through TextHelper, turns the free-text language field on only for
 * Other, and logs an event named for the choice.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

/**
 * Sets AcademicWriterFragment's language from the tapped row. position indexes owner.languageOptions,
 * which must match the adapter's order.
 */
public class AcademicLanguageItemClickListener implements AdapterView.OnItemClickListener {

    public final AcademicWriterFragment owner;

    public AcademicLanguageItemClickListener(AcademicWriterFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap overwrites the previous choice, so only the last pick stays in
        // owner.selectedLanguage.
        owner.selectedLanguage = owner.languageOptions.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), owner.selectedLanguage, owner.languageDropdown, false);
        // "Other" in any case clears the language and shows the free-text field. Because clearing
        // happens before logging, the event suffix is empty.
        if (owner.selectedLanguage.toLowerCase().equals("other")) {
            owner.selectedLanguage = "";
            owner.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
            // Picking any named language after Other hides the free-text field again.
            owner.otherLanguageLayout.setVisibility(View.GONE);
        }
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(owner.selectedLanguage, TextHelper.newBuilder("event_app_select_language_")));
    }
}
