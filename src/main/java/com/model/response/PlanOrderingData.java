/*
 * Pairs a plan title with its place in the remote ordering list.
 */
package com.model.response;

/** One entry of the remote plan ordering: a plan's title and its place. */
public class PlanOrderingData {
    public String plan_title;
    public int plan_order;
}
