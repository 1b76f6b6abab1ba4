/*
 * A plain holder for one dropdown entry's title, empty until set.
 */
package model;

/** One entry of a form's dropdown. */
public class OptionItem {
    public String title = "";
}
