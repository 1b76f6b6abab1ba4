// Stand-in for the task API's task (Play services tasks, as the remote configuration uses it),
// under the shortened name the chat calls: a result or a failure, and completion listeners
// called on the main thread.
package c6;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class i_2<T> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<d_2<T>> listeners = new ArrayList<>();
    private boolean complete;
    private Exception error;
    private T result;

    /** Completes the task with a result, or with the error that failed it, and calls its listeners. */
    public synchronized void complete(T result, Exception error) {
        this.result = result;
        this.error = error;
        complete = true;
        for (d_2<T> listener : listeners) {
            post(listener);
        }
        listeners.clear();
    }

    /** Whether the task completed without an error. */
    public synchronized boolean o() {
        return complete && error == null;
    }

    /** Adds a completion listener, called on the main thread. */
    public synchronized void b(Activity activity, d_2<T> listener) {
        if (complete) {
            post(listener);
        } else {
            listeners.add(listener);
        }
    }

    private void post(d_2<T> listener) {
        mainHandler.post(() -> listener.a(this));
    }
}
