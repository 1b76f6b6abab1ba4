/*
 * Handles a pick in GenreLanguageFragment's genre dropdown: it stores and shows the chosen title.
 * If the title reads "other" in any case, it clears genre and shows the free-text layout;
 * otherwise it hides that layout. The event is then logged, and after "other" its name is only the
 * prefix.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class GenreItemClickListener2 implements AdapterView.OnItemClickListener {
public final GenreLanguageFragment owner;

    public GenreItemClickListener2(GenreLanguageFragment owner) {
        this.owner = owner;
        }

@Override
public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        owner.genre = owner.genres.get(i).title;
        TextHelper.setDropdownText(TextHelper.newBuilder(""), owner.genre, owner.genreDropdown, false);
        // The comparison ignores case, so "Other" and "OTHER" both count as the other option.
        if (owner.genre.toLowerCase().equals("other")) {
        owner.genre = "";
        owner.otherGenreLayout.setVisibility(View.VISIBLE);
        } else {
        owner.otherGenreLayout.setVisibility(View.GONE);
        }
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(owner.genre, TextHelper.newBuilder("event_app_select_genre_")));
        }
        }
