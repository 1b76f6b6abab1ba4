/*
 * Applies a pick from the structure dropdown to PoetryFragment: it stores the option title in the
 * fragment's structure field, shows that title, toggles the free-text structure input and logs an
 * analytics event.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class ReplyStructureItemClickListener implements AdapterView.OnItemClickListener {

    public final PoetryFragment fragment;

    public ReplyStructureItemClickListener(PoetryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.structure = fragment.structureOptions.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), fragment.structure, fragment.structureDropdown, false);
        // Any casing of "other" empties structure and reveals the free-text input. The dropdown
        // still shows the title set above, and the event name below is built from the emptied
        // value.
        if (fragment.structure.toLowerCase().equals("other")) {
            fragment.structure = "";
            fragment.otherStructureLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherStructureLayout.setVisibility(View.GONE);
        }
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(fragment.structure, TextHelper.newBuilder("event_app_select_structure_")));
    }
}
