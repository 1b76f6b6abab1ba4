/*
 * A plan record stored as JSON in the plans table; quantity 0 marks it ended, and count holds the
 * messages left.
 */
package model;

/** A plan/purchase record of the user's: the product bought and the messages left on it. */
public class DraftInfo {
    public long id;
    public long userId;
    public String productId = "";
    public String productType = "";
    public int quantity;
    public int count;
    public boolean creditCompleted;
}
