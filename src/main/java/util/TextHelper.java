/*
 * Small helpers that append to a caller's StringBuilder and show the result in a view. The builder
 * itself is changed, so reusing it accumulates text: a builder made from "a" and given "b" yields
 * "ab", and then given "c" yields "abc".
 */
package util;

import android.content.Context;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

/** Small text helpers the forms and screens share. */
public class TextHelper {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /** Appends text to the builder and returns the whole text. */
    public static String appendAndBuild(String text, StringBuilder builder) {
        return builder.append(text).toString();
    }

    /** The input's text, trimmed. */
    public static String textOf(EditText input) {
        // Trimming makes whitespace-only input, such as three spaces, read as empty.
        return input.getText().toString().trim();
    }

    /** Appends text to the builder and shows the result in the dropdown, filtering its list only when asked. */
    public static void setDropdownText(StringBuilder builder, String text, AutoCompleteTextView dropdown, boolean filter) {
        // The second argument of setText decides whether the dropdown runs its filter on the new
        // text.
        dropdown.setText(builder.append(text).toString(), filter);
    }

    /** Appends text to the builder and shows the result in the input. */
    public static void setText(StringBuilder builder, String text, EditText input) {
        input.setText(builder.append(text).toString());
    }

    /** Whether the string resource holds the given key. */
    public static boolean hasKey(Context context, int resId, String key) {
        // The comparison is exact and case-sensitive; a key that differs only in case gives false.
        return context.getString(resId).equals(key);
    }

    /** Shows the text in the view. */
    public static void setStyledText(StringBuilder builder, String text, TextView view) {
        view.setText(builder.append(text).toString());
    }
}
