/*
 * Toggles the chat's two buttons on each edit so that exactly one of them is visible.
 */
package app.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the send control while a message is typed, the audio control while the input is empty. */
public class MessageTextWatcher implements TextWatcher {
    public final ChatFragment fragment;

    public MessageTextWatcher(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed first, so input of only spaces, such as "   ", counts as empty and brings back
        // the audio control.
        boolean typed = s.toString().trim().length() > 0;
        fragment.sendButton.setVisibility(typed ? View.VISIBLE : View.GONE);
        fragment.sendAudioButton.setVisibility(typed ? View.GONE : View.VISIBLE);
    }
}
