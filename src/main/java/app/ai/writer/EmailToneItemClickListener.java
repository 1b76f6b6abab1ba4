/*
 * Handles a tap in the email form's tone dropdown. The tapped title becomes the tone and the
 * dropdown text, the "Other" layout is shown or hidden to match, and a select-tone event is logged
 * with the final value.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

/**
 * Sets WriteForMeFragment's tone from the tapped row.
 * position indexes fragment.toneOptions, which must match the adapter's order.
 */
public class EmailToneItemClickListener implements AdapterView.OnItemClickListener {

    public final WriteForMeFragment fragment;

    public EmailToneItemClickListener(WriteForMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.tone = fragment.toneOptions.get(position).title;
        // The dropdown keeps the tapped label even when tone is cleared for "Other" below.
        TextHelper.setDropdownText(TextHelper.newBuilder(""), fragment.tone, fragment.toneSelect, false);
        // "Other" in any letter case clears the value and shows the free-text field.
        if (fragment.tone.toLowerCase().equals("other")) {
            fragment.tone = "";
            fragment.otherToneLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherToneLayout.setVisibility(View.GONE);
        }
        // Runs after the clearing, so choosing "Other" logs with an empty tone.
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(fragment.tone, TextHelper.newBuilder("event_app_select_tone_")));
    }
}
