/*
 * Holds the state a genre dropdown listener writes: genre, which starts empty, the genres list
 * indexed by tap position, and the dropdown and free-text layout it updates.
 */
package app.ai.writer;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import model.OptionItem;

/** The genre choice GenreItemClickListener2 sets (its genre form isn't part of this app). */
public class GenreLanguageFragment {
    public String genre = "";
    public ArrayList<OptionItem> genres;
    public AutoCompleteTextView genreDropdown;
    public TextInputLayout otherGenreLayout;
}
