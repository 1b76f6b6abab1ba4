/*
 * Logs app events and opens screens. openWithAd asks the ad manager for an interstitial and, when
 * that fails, logs the failure and then opens the screen the plain way.
 */
package analytics;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.AdError;

import ads.InterstitialAdManager;

/** Writes the app's events to the log (no analytics service here) and opens screens. */
public class EventLogger {
    public static final String TAG = "EventLogger";
    /**
     * Every for-result launch uses this request code, so the opening activity's onActivityResult
     * sees 100.
     */
    public static final int REQUEST_CODE = 100;

    public static void logEvent(long value, String text, String detail, String event) {
        // An ad failure logs as event_app_ad_show_failed value=1001 text= detail=No ad to show.
        Log.d(TAG, event + " value=" + value + " text=" + text + " detail=" + detail);
    }

    /** Starts the intent (for a result when asked; a null intent starts nothing), then finishes the activity when asked. */
    public static void launchActivity(Activity activity, Intent intent, boolean forResult, boolean finish) {
        if (intent != null) {
            if (forResult) {
                activity.startActivityForResult(intent, REQUEST_CODE);
            } else {
                activity.startActivity(intent);
            }
        }
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Opens the screen through the interstitial ad: the ad manager never has an ad here, so on
     * its ad error this goes on as launchActivity does.
     */
    public static void openWithAd(final Activity activity, final Intent intent, final boolean forResult, final boolean finish) {
        InterstitialAdManager.getInstance().load(activity, new InterstitialAdManager.AdListener() {
            @Override
            public void onAdError(AdError adError) {
                logEvent(adError.getErrorCode(), "", adError.getErrorMessage(), "event_app_ad_show_failed");
                // Because load reports the error synchronously, the screen opens before openWithAd
                // returns.
                launchActivity(activity, intent, forResult, finish);
            }
        });
    }
}
