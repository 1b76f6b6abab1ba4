/*
 * Handles a tap in the academic writer's citation dropdown. It takes the row's title, shows it in
 * the dropdown, keeps it in the fragment unless it is Other, toggles the free-text field and logs
 * the choice.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

/**
 * Sets AcademicWriterFragment's citation style from the tapped row.
 * position indexes owner.citationOptions, which must match the adapter's order.
 */
public class AcademicCitationItemClickListener implements AdapterView.OnItemClickListener {

    public final AcademicWriterFragment owner;

    public AcademicCitationItemClickListener(AcademicWriterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedCitation = owner.citationOptions.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), owner.selectedCitation, owner.citationDropdown, false);
        // "Other" in any letter case clears the value and shows the free-text field.
        if (owner.selectedCitation.toLowerCase().equals("other")) {
            owner.selectedCitation = "";
            owner.otherCitationLayout.setVisibility(View.VISIBLE);
        } else {
            owner.otherCitationLayout.setVisibility(View.GONE);
        }
        // The event name is built from the prefix and the value left after the Other check, so an
        // Other pick logs an empty suffix.
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(owner.selectedCitation, TextHelper.newBuilder("event_app_select_citation_")));
    }
}
