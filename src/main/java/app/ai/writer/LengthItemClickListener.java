/*
 * Applies a pick from the email length dropdown to WriteForMeFragment: it stores the option title
 * in the fragment's length field, shows that title, toggles the free-text length input and logs an
 * analytics event.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class LengthItemClickListener implements AdapterView.OnItemClickListener {

    public final WriteForMeFragment fragment;

    public LengthItemClickListener(WriteForMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.length = fragment.lengthOptions.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), fragment.length, fragment.lengthSelect, false);
        // Any casing of "other" empties length, so the fragment's onClick takes the typed text
        // instead. The dropdown keeps showing the title set just above, and the event name below
        // is built from the emptied value.
        if (fragment.length.toLowerCase().equals("other")) {
            fragment.length = "";
            fragment.otherLengthLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherLengthLayout.setVisibility(View.GONE);
        }
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(fragment.length, TextHelper.newBuilder("event_app_select_length_")));
    }
}
