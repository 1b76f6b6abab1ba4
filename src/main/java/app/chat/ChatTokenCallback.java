package app.chat;

import android.widget.Toast;

import com.app.email.writer.R;

import i8.k_2;

public class ChatTokenCallback implements c6.d_2<Boolean> {
    public final k_2 params;
    public final ChatFragment fragment;

    @Override
    public void a(c6.i_2<Boolean> task) {
        if (task.o()) {
            fragment.apiToken = fragment.getResources().getString(R.string.app_name).contains("AI Chat") ? this.params.d("user_of_param_ai_chat") : this.params.d("use_of_params");
        } else {
            Toast.makeText(fragment.getActivity(), "Connection error. Please check your internet connection!", Toast.LENGTH_LONG).show();
        }
    }

    public ChatTokenCallback(ChatFragment chatFragment, k_2 remoteConfig) {
        this.fragment = chatFragment;
        this.params = remoteConfig;
    }
}
