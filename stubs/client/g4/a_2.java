// Stand-in for the interstitial ad SDK's ad error (no ad SDK is served here), under the shortened
// name ChatFragment's onInterstitialAdResult takes; the chat reads none of its members.
package g4;

public class a_2 {
}
