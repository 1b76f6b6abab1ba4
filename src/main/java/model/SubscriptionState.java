/*
 * A plain holder of the user's id and premium flag, kept as JSON by UsageCounter.
 */
package model;

/** The user. */
public class SubscriptionState {
    public long id;
    public boolean isPremium;
}
