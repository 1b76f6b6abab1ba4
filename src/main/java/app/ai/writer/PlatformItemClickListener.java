/*
 * Applies a tap in BioGeneratorFragment's platform dropdown: the tapped title becomes
 * owner.platform, the "other" layout is shown or hidden, and an analytics event is logged.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class PlatformItemClickListener implements AdapterView.OnItemClickListener {

    public final BioGeneratorFragment owner;

    public PlatformItemClickListener(BioGeneratorFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes owner.platforms, so that list must be in the same order as the
        // dropdown's adapter.
        owner.platform = owner.platforms.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), owner.platform, owner.platformDropdown, false);
        // On "other" this clears owner.platform and shows the platform's free-text layout. The
        // dropdown keeps its "other" label.
        if (owner.platform.toLowerCase().equals("other")) {
            owner.platform = "";
            owner.otherPlatformLayout.setVisibility(View.VISIBLE);
        } else {
            owner.otherPlatformLayout.setVisibility(View.GONE);
        }
        // Logged after the branch, so for "other" the event name ends in the cleared value.
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(owner.platform, TextHelper.newBuilder("event_app_select_platform_")));
    }
}
