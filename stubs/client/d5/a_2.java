// Stand-in for the task API's task runner (Play services Tasks, as the remote configuration
// uses it), under the shortened name the chat calls: runs a job on an executor as a task.
package d5;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import c6.i_2;

public class a_2 {
    /** Runs the job on the executor; the task completes with its result or its error. */
    public static <T> i_2<T> e(Executor executor, Callable<T> job) {
        i_2<T> task = new i_2<>();
        executor.execute(() -> {
            try {
                task.complete(job.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }
}
