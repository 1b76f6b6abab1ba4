/*
 * Handles a tap in the academic writer's type dropdown. It stores the tapped option's title in the
 * fragment, writes it to the dropdown, shows or hides the free-text type field depending on
 * whether it is Other, and logs the selection.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class AcademicTypeItemClickListener implements AdapterView.OnItemClickListener {

    public final AcademicWriterFragment fragment;

    public AcademicTypeItemClickListener(AcademicWriterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes typeOptions, so the dropdown's adapter must be built from that same
        // list.
        fragment.selectedType = fragment.typeOptions.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), fragment.selectedType, fragment.typeDropdown, false);
        // An "Other" pick keeps its label shown but empties type, so the text typed into the
        // revealed field is used.
        if (fragment.selectedType.toLowerCase().equals("other")) {
            fragment.selectedType = "";
            fragment.otherTypeLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherTypeLayout.setVisibility(View.GONE);
        }
        // Logging runs after the Other check, so an Other pick logs the event prefix with an empty
        // type.
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(fragment.selectedType, TextHelper.newBuilder("event_app_select_type_")));
    }
}
