/*
 * Handles a tap in the ebook outline's tone dropdown. It stores the tapped title as the tone and
 * dropdown text, toggles the "Other" free-text layout, and logs a select-tone event with the final
 * value.
 */
package app.ebook.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

/**
 * Sets EbookOutlineFragment's tone from the tapped row.
 * position indexes fragment.toneItems, which must match the adapter's order.
 */
public class ToneItemListener implements AdapterView.OnItemClickListener {

    public final EbookOutlineFragment fragment;

    public ToneItemListener(EbookOutlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.tone = fragment.toneItems.get(position).title;
        // The dropdown keeps the tapped label even when tone is cleared below.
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
