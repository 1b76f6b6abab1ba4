/*
 * Holds the state a genre dropdown listener writes: the chosen genre, which starts empty, the
 * options indexed by tap position, and the dropdown and free-text layout it updates.
 */
package app.ai.writer;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import model.OptionItem;

/** The genre choice GenreItemClickListener sets (its genre form isn't part of this app). */
public class CreativeFormFragment {
    public String selectedGenre = "";
    public ArrayList<OptionItem> genreOptions;
    public AutoCompleteTextView genreDropdown;
    public TextInputLayout otherGenreLayout;
}
