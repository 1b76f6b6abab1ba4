// Stand-in for the remote configuration's settings job (Firebase Remote Config isn't served
// here), under the shortened name the chat calls: applies the settings to the client when run.
package i8;

import java.util.concurrent.Callable;

public class a_2 implements Callable<Void> {
    private final k_2 remoteConfig;
    private final p_2 settings;

    public a_2(k_2 remoteConfig, p_2 settings) {
        this.remoteConfig = remoteConfig;
        this.settings = settings;
    }

    @Override
    public Void call() {
        remoteConfig.settings = settings;
        return null;
    }
}
