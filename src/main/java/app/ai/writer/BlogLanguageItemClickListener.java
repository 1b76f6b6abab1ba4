/*
 * Handles a tap in the blog form's language dropdown. It copies the tapped option's title into the
 * fragment's language and shows it as the dropdown text. It then shows or hides the free-text
 * layout for "Other" and logs a select-language event built from the final value.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class BlogLanguageItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    /**
     * The fragment whose language field and views each tap writes.
     */
    public final AiBlogFragment host;

    public BlogLanguageItemClickListener(AiBlogFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // position indexes languageItems, so the adapter must list its items in that same order.
        host.language = host.languageItems.get(position).title;
        // The dropdown is set before the "Other" check, so it keeps showing "Other" even though
        // language is cleared below.
        TextHelper.setDropdownText(TextHelper.newBuilder(""), host.language, host.languageDropdown, false);

        // Picking "Other", in any letter case, clears language and shows the free-text field read
        // on submit. Any other pick hides that field.
        if(host.language.toLowerCase().equals("other")) {

            host.language = "";
            host.otherLanguageLayout.setVisibility(View.VISIBLE);

        } else {
            host.otherLanguageLayout.setVisibility(View.GONE);
        }

        // Runs after the clearing, so choosing "Other" logs with an empty language.
        EventLogger.logEvent(0L, "", "",
                TextHelper.appendAndBuild(host.language, TextHelper.newBuilder("event_app_select_language_")));
    }
}
