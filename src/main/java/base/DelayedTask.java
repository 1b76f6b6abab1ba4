/*
 * Asks the activity's review manager for review info and, once that request completes, starts the
 * review flow with it.
 */
package base;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.lib.chat.gpt.main.activity.AIResultActivity;

/** Run a while after an answer: asks the store for the in-app review through the activity's reviewManager. */
public class DelayedTask implements Runnable {
    public final AIResultActivity activity;

    public DelayedTask(AIResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                // A failed request ends here without showing anything or retrying.
                if (task.isSuccessful()) {
                    activity.reviewManager.launchReviewFlow(activity, task.getResult());
                }
            }
        });
    }
}
