/*
 * Completion listener for the remote config fetch started in ChatFragment.onCreateView. On success
 * it copies the fetched string into the fragment's apiToken; on failure it shows a toast, and
 * apiToken keeps its previous value.
 */
package app.chat;

import android.widget.Toast;

import com.app.email.writer.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class ChatTokenCallback implements OnCompleteListener<Boolean> {
    public final FirebaseRemoteConfig remoteConfig;
    public final ChatFragment fragment;

    @Override
    public void onComplete(Task<Boolean> task) {
        if (task.isSuccessful()) {
            // Reads the same app-name-dependent key that onCreateView registered a default for.
            fragment.apiToken = fragment.getResources().getString(R.string.app_name).contains("AI Chat") ? this.remoteConfig.getString("user_of_param_ai_chat") : this.remoteConfig.getString("use_of_params");
        } else {
            Toast.makeText(fragment.getActivity(), "Connection error. Please check your internet connection!", Toast.LENGTH_LONG).show();
        }
    }

    public ChatTokenCallback(ChatFragment chatFragment, FirebaseRemoteConfig remoteConfig) {
        this.fragment = chatFragment;
        this.remoteConfig = remoteConfig;
    }
}
