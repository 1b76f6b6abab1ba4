/*
 * Only declares the Listener callbacks a screen implements to hear that an interstitial loaded,
 * was seen, was dismissed, failed or closed.
 */
package interstitial;

import com.facebook.ads.AdError;

/** Interstitial ads: what a screen hears from an interstitial (the chat implements it). */
public class InterstitialHelper {
    public interface Listener {
        void onAdLoaded();

        void onAdImpression();

        void onAdDismissed();

        void onAdError(AdError adError);

        /** The interstitial could not be shown. */
        void onInterstitialAdResult(g4.a_2 adError);

        void onInterstitialClosed();
    }
}
