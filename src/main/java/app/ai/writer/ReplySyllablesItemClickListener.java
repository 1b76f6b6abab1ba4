/*
 * Applies a pick from the syllables dropdown to PoetryFragment: it stores the option title in the
 * fragment's syllables field, shows that title, toggles the free-text syllables input and logs an
 * analytics event.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class ReplySyllablesItemClickListener implements AdapterView.OnItemClickListener {

    public final PoetryFragment fragment;

    public ReplySyllablesItemClickListener(PoetryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.syllables = fragment.syllableOptions.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), fragment.syllables, fragment.syllablesDropdown, false);
        // Any casing of "other" empties syllables and reveals the free-text input. The dropdown
        // still shows the title set above, and the event name below is built from the emptied
        // value.
        if (fragment.syllables.toLowerCase().equals("other")) {
            fragment.syllables = "";
            fragment.otherSyllablesLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherSyllablesLayout.setVisibility(View.GONE);
        }
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(fragment.syllables, TextHelper.newBuilder("event_app_select_syllables_")));
    }
}
