/*
 * Applies a tap in BioGeneratorFragment's tone dropdown, storing the tapped title in owner.tone,
 * toggling the "other" tone layout and logging the choice.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class SocialToneItemClickListener implements AdapterView.OnItemClickListener {

    public final BioGeneratorFragment owner;

    public SocialToneItemClickListener(BioGeneratorFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes owner.tones in the dropdown's order.
        owner.tone = owner.tones.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), owner.tone, owner.toneDropdown, false);
        // A case-insensitive "other" empties owner.tone and reveals otherToneLayout for typed
        // text; any other choice hides it again.
        if (owner.tone.toLowerCase().equals("other")) {
            owner.tone = "";
            owner.otherToneLayout.setVisibility(View.VISIBLE);
        } else {
            owner.otherToneLayout.setVisibility(View.GONE);
        }
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(owner.tone, TextHelper.newBuilder("event_app_select_tone_")));
    }
}
