/*
 * A plain holder of one plan's display and state fields; strings start empty, flags false, and
 * productDetails stays null until assigned.
 */
package model;

import product.ProductDetails;

/** One plan on the subscription screen. */
public class PlanItem {
    public String productId = "";
    public ProductDetails productDetails;
    public int planId;
    public int planOrder;
    public String title = "";
    public String description = "";
    public String price = "";
    public double priceAmount;
    public String priceCurrency = "";
    public boolean hasFreeTrial;
    public boolean recommended;
    public boolean checked;
    public boolean purchased;
    public boolean expired;
}
