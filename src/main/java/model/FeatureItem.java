/*
 * A plain holder for one feature line's title, empty until set.
 */
package model;

/** One line of the subscription screen's feature list. */
public class FeatureItem {
    public String title = "";
}
