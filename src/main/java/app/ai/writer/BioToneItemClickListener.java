/*
 * Handles a tap in the bio generator's tone dropdown. It stores the tapped tone in the fragment,
 * shows it in the dropdown, toggles the free-text tone field for Other and logs the selection.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class BioToneItemClickListener implements AdapterView.OnItemClickListener {
    public final BioGeneratorFragment owner;

    public BioToneItemClickListener(BioGeneratorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The position indexes tones directly, because the dropdown's entries come from that list.
        owner.tone = owner.tones.get(position).title;
        // The dropdown shows the tapped title, Other included, because it is set before the Other
        // check clears the stored tone.
        TextHelper.setDropdownText(TextHelper.newBuilder(""), owner.tone, owner.toneDropdown, false);
        // "other" in any letter case clears tone and shows the free-text field. Logging runs after
        // this, so it sees the cleared value.
        if (owner.tone.toLowerCase().equals("other")) {
            owner.tone = "";
            owner.otherToneLayout.setVisibility(View.VISIBLE);
        } else {
            // A named tone hides the free-text field again.
            owner.otherToneLayout.setVisibility(View.GONE);
        }
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(owner.tone, TextHelper.newBuilder("event_app_select_tone_")));
    }
}
