/*
 * Handles a tap in the bio generator's length dropdown: it stores the title, shows it, toggles the
 * free-text length field for Other and logs the pick.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

/**
 * Sets BioGeneratorFragment's length from the tapped row.
 * position indexes owner.lengths, which must match the adapter's order.
 */
public class BioLengthItemClickListener implements AdapterView.OnItemClickListener {

    public final BioGeneratorFragment owner;

    public BioLengthItemClickListener(BioGeneratorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.length = owner.lengths.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), owner.length, owner.lengthDropdown, false);
        // "Other" in any letter case clears the value and shows the free-text field.
        if (owner.length.toLowerCase().equals("other")) {
            owner.length = "";
            owner.otherLengthLayout.setVisibility(View.VISIBLE);
        } else {
            // A named length hides the free-text field, even if an earlier Other pick had shown
            // it.
            owner.otherLengthLayout.setVisibility(View.GONE);
        }
        // Logging comes after the Other check, so an Other pick logs the prefix with an empty
        // length.
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(owner.length, TextHelper.newBuilder("event_app_select_length_")));
    }
}
