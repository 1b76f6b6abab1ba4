/*
 * Handles a tap in the blog form's length dropdown. The tapped title becomes the fragment's length
 * and the dropdown text, "Other" opens the free-text length field, and a select-length event is
 * logged.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class BlogLengthItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    public final AiBlogFragment host;

    public BlogLengthItemClickListener(AiBlogFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes lengthItems, which must match the adapter's order.
        host.length = host.lengthItems.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), host.length, host.lengthDropdown, false);

        // Picking "Other", in any letter case, clears length and shows the free-text length field.
        // Any other pick hides it.
        if(host.length.toLowerCase().equals("other")) {

            host.length = "";
            host.otherLengthLayout.setVisibility(View.VISIBLE);

        } else {
            host.otherLengthLayout.setVisibility(View.GONE);
        }

        // Logged after the "Other" check, so that pick logs the prefix with an empty length after
        // it.
        EventLogger.logEvent(0L, "", "",
                TextHelper.appendAndBuild(host.length, TextHelper.newBuilder("event_app_select_length_")));
    }
}
