/*
 * Describes a product for sale. A subscription carries a list of offers, each with ordered pricing
 * phases, while a one-time product carries a single price reached through getOneTimeOffer.
 */
package product;

import java.util.List;

/** A product the store sells: a subscription with its offers, or a one-time product with its offer. */
public class ProductDetails {
    public String productId;
    public List<OfferDetails> subscriptionOfferDetails;
    /**
     * Private with only a getter, so code outside cannot replace it.
     */
    private PricingPhase oneTimeOffer;

    /** The one-time product's price, or null for a subscription. */
    public PricingPhase getOneTimeOffer() {
        return oneTimeOffer;
    }

    /** One offer of a subscription. */
    public static class OfferDetails {
        public PricingPhases pricingPhases;
    }

    /** An offer's pricing phases, in the order they apply. */
    public static class PricingPhases {
        public List<PricingPhase> pricingPhaseList;
    }

    /** A price: the text shown, its amount and currency. */
    public static class PricingPhase {
        public String formattedPrice;
        public double priceAmount;
        public String priceCurrency;
    }
}
