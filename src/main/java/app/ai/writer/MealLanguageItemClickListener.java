/*
 * Handles a tap in the meal planner's language dropdown. It copies the tapped title into the
 * fragment's language and its dropdown. It shows the free-text layout for "Other", hides it
 * otherwise, and logs a select-language event.
 */
package app.ai.writer;

import android.view.View;
import android.widget.AdapterView;

import analytics.EventLogger;
import util.TextHelper;

public class MealLanguageItemClickListener implements AdapterView.OnItemClickListener {
/**
 * The fragment whose language field and views each tap writes.
 */
public final MealPlannerFragment owner;

    public MealLanguageItemClickListener(MealPlannerFragment owner) {
        this.owner = owner;
        }

@Override
public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position indexes languages directly, because the dropdown's entries come from that
        // list.
        owner.language = owner.languages.get(i).title;
        // The dropdown keeps showing the tapped title even when language is then cleared for
        // "Other".
        TextHelper.setDropdownText(TextHelper.newBuilder(""), owner.language, owner.languageDropdown, false);
        // "other" in any letter case clears language and shows the free-text field. Logging runs
        // after this, so it sees the cleared value.
        if (owner.language.toLowerCase().equals("other")) {
        owner.language = "";
        owner.otherLanguageLayout.setVisibility(View.VISIBLE);
        } else {
        owner.otherLanguageLayout.setVisibility(View.GONE);
        }
        EventLogger.logEvent(0, "", "", TextHelper.appendAndBuild(owner.language, TextHelper.newBuilder("event_app_select_language_")));
        }
        }
