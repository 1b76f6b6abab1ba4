// Stand-in for the task API's completion listener (Play services tasks, as the remote
// configuration uses it), under the shortened name the chat implements.
package c6;

public interface d_2<T> {
    /** Called on the main thread once the task is complete. */
    void a(i_2<T> task);
}
