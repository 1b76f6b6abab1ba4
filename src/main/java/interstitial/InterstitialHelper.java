package interstitial;

/** Interstitial ads: what a screen hears from an interstitial (the chat implements it). */
public class InterstitialHelper {
    public interface Listener {
        /** The interstitial could not be shown. */
        void onInterstitialAdResult(g4.a_2 adError);

        void onInterstitialClosed();
    }
}
