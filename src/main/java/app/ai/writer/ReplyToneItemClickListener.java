/*
 * Applies a pick from a tone dropdown to PoetryFragment: it stores the option title in the
 * fragment's tone field, shows that title, toggles the free-text tone input and logs an analytics
 * event.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class ReplyToneItemClickListener implements AdapterView.OnItemClickListener {

    public final PoetryFragment fragment;

    public ReplyToneItemClickListener(PoetryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.tone = fragment.toneOptions.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), fragment.tone, fragment.toneDropdown, false);
        // Any casing of "other" empties tone, leaving the typed value to be read elsewhere. The
        // dropdown still shows the title, and the event name below uses the emptied value.
        if (fragment.tone.toLowerCase().equals("other")) {
            fragment.tone = "";
            fragment.otherToneLayout.setVisibility(View.VISIBLE);
        } else {
            fragment.otherToneLayout.setVisibility(View.GONE);
        }
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(fragment.tone, TextHelper.newBuilder("event_app_select_tone_")));
    }
}
