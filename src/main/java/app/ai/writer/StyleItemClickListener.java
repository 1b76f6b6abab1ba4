/*
 * Handles tone picks in AiSummaryFragment: it stores the picked title and shows the custom-tone
 * field only for "Other", then logs an event.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class StyleItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    public final AiSummaryFragment host;

    public StyleItemClickListener(AiSummaryFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        host.tone = host.toneItems.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), host.tone, host.toneDropdown, false);

        // The match ignores case. Choosing "Other" empties tone, so onClick reads the custom
        // field, and the logged event name ends in nothing after the prefix.
        if(host.tone.toLowerCase().equals("other")) {

            host.tone = "";
            host.otherToneLayout.setVisibility(View.VISIBLE);

        } else {
            host.otherToneLayout.setVisibility(View.GONE);
        }

        EventLogger.logEvent(0L, "", "",
                TextHelper.appendAndBuild(host.tone, TextHelper.newBuilder("event_app_select_style_")));
    }
}
