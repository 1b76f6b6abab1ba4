/*
 * Handles a tap in the academic writer's tone dropdown. It copies the tapped option's title into
 * the fragment, shows it in the dropdown, shows the free-text tone field only for Other, and logs
 * the pick.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

/**
 * Sets AcademicWriterFragment's tone from the tapped row. position indexes owner.toneOptions, which
 * must match the adapter's order.
 */
public class AcademicToneItemClickListener implements AdapterView.OnItemClickListener {

    public final AcademicWriterFragment owner;

    public AcademicToneItemClickListener(AcademicWriterFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped title replaces any earlier choice.
        owner.selectedTone = owner.toneOptions.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), owner.selectedTone, owner.toneDropdown, false);
        // "Other" in any case clears the tone and reveals the free-text field. The logged event
        // name then has an empty suffix.
        if (owner.selectedTone.toLowerCase().equals("other")) {
            owner.selectedTone = "";
            owner.otherToneLayout.setVisibility(View.VISIBLE);
        } else {
            // Any named tone hides the free-text field, even when an earlier Other pick had shown
            // it.
            owner.otherToneLayout.setVisibility(View.GONE);
        }
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(owner.selectedTone, TextHelper.newBuilder("event_app_select_tone_")));
    }
}
