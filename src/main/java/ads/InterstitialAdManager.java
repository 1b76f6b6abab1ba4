/*
 * Gives the app one shared ad manager whose load always fails at once with a no-fill error and
 * whose banner load does nothing, so every caller takes its ad-failed path.
 */
package ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;

/**
 * The app's interstitial and banner ads. No ad SDK is served here, so there is never an ad:
 * load reports an AdError to its listener and loadBanner shows nothing.
 */
public class InterstitialAdManager {
    /**
     * This is the code carried by that error, which EventLogger.openWithAd logs.
     */
    public static final int NO_FILL_ERROR_CODE = 1001;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static InterstitialAdManager instance;

    /** What an ad's caller hears while it loads and shows; it must handle the error, the rest it may ignore. */
    public interface AdListener {
        default void onAdShown() {
        }

        default void onAdClicked() {
        }

        default void onAdClosed() {
        }

        default void onAdDismissed() {
        }

        void onAdError(AdError adError);
    }

    /** What a screen showing video ads hears. */
    public interface Callback {
        void onAdCompleted();

        void onAdStarted();

        void onAdClicked();
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /** Loads an interstitial ad to show; with no ad to show, reports the error at once. */
    public void load(Activity activity, AdListener listener) {
        // The error is delivered inside this call, before load returns, so the caller's failure
        // handling runs synchronously.
        listener.onAdError(new AdError(NO_FILL_ERROR_CODE, "No ad to show"));
    }

    /** Loads a banner into the container; with no ad to show, the container stays as it is. */
    public void loadBanner(Activity activity, ViewGroup container, AdSize adSize) {
    }
}
