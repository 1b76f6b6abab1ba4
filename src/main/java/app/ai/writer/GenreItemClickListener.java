/*
 * Handles a tap in CreativeFormFragment's genre dropdown by copying the tapped option's title into
 * the fragment, switching the "other" free-text layout on or off and logging an analytics event
 * named after the choice.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class GenreItemClickListener implements AdapterView.OnItemClickListener {

    public final CreativeFormFragment owner;

    public GenreItemClickListener(CreativeFormFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.selectedGenre = owner.genreOptions.get(position).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), owner.selectedGenre, owner.genreDropdown, false);
        // The match ignores case, so "Other" and "OTHER" both clear selectedGenre and reveal the
        // text layout.
        if (owner.selectedGenre.toLowerCase().equals("other")) {
            owner.selectedGenre = "";
            owner.otherGenreLayout.setVisibility(View.VISIBLE);
        } else {
            owner.otherGenreLayout.setVisibility(View.GONE);
        }
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(owner.selectedGenre, TextHelper.newBuilder("event_app_select_genre_")));
    }
}
