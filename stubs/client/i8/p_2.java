// Stand-in for the remote configuration's settings (Firebase Remote Config isn't served here),
// under the shortened names the chat calls: the minimum fetch interval and its builder.
package i8;

public class p_2 {
    public final long minimumFetchIntervalSeconds;

    p_2(long minimumFetchIntervalSeconds) {
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    public static class b_2 {
        private long minimumFetchIntervalSeconds;

        /** Sets the minimum fetch interval in seconds. */
        public b_2 b(long seconds) {
            minimumFetchIntervalSeconds = seconds;
            return this;
        }

        /** Builds the settings. */
        public p_2 a() {
            return new p_2(minimumFetchIntervalSeconds);
        }
    }
}
