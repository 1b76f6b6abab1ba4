/*
 * Handles a tap in the ebook outline's length dropdown. The tapped title becomes the length and
 * the dropdown text, the "Other" layout is toggled, and a select-length event is logged with the
 * final value.
 */
package app.ebook.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

/**
 * Sets EbookOutlineFragment's length from the tapped row.
 * position indexes fragment.lengthItems, which must match the adapter's order.
 */
public class LengthItemListener implements AdapterView.OnItemClickListener {

    public final EbookOutlineFragment fragment;

    public LengthItemListener(EbookOutlineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.length = fragment.lengthItems.get(position).title;
        // The dropdown keeps the tapped label even when length is cleared below.
        TextHelper.setDropdownText(TextHelper.newBuilder(""), fragment.length, fragment.lengthSelect, false);
        // "Other" in any letter case clears the value and shows the free-text field.
        if (fragment.length.toLowerCase().equals("other")) {
            fragment.length = "";
            fragment.otherLengthLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherLengthLayout.setVisibility(View.GONE);
        }
        // Runs after the clearing, so choosing "Other" logs with an empty length.
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(fragment.length, TextHelper.newBuilder("event_app_select_length_")));
    }
}
