/*
 * Shows chat messages as rows, choosing the user or assistant layout from each message's role.
 * Binding fills in the text. On rows whose layout has a share view, it hides go premium for a
 * premium user and wires both actions to the listener, which receives the message, the action code
 * and its current position. The messages list is the caller's own and is read live, so the caller
 * must notify the adapter of changes.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.email.writer.R;
import com.lib.chat.gpt.main.model.response.ChatData;

import java.util.ArrayList;

import model.SubscriptionState;
import usage.UsageCounter;
import util.JsonUtils;

/** The chat's rows: the user's messages and the assistant's, each assistant row with share and, for a user who isn't premium, go premium. */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.RowHolder> {
    public static final int ROW_USER = 0;
    public static final int ROW_ASSISTANT = 1;
    public static final int ACTION_SHARE = 4;
    public static final int ACTION_GO_PREMIUM = 5;

    public interface OnItemActionListener {
        void onItemAction(ChatData chatData, int action, int position);
    }

    public final Activity activity;
    public final ArrayList<ChatData> messages;
    public final OnItemActionListener listener;

    public ChatAdapter(Activity activity, ArrayList<ChatData> messages, OnItemActionListener listener) {
        this.activity = activity;
        this.messages = messages;
        this.listener = listener;
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView message;
        public final View share;
        public final View goPremium;

        public RowHolder(View view) {
            super(view);
            message = view.findViewById(R.id.txtMessage);
            share = view.findViewById(R.id.txtShare);
            goPremium = view.findViewById(R.id.txtGoPremium);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any role other than exactly user, null included, gets the assistant row.
        return "user".equals(messages.get(position).message.role) ? ROW_USER : ROW_ASSISTANT;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == ROW_USER ? R.layout.row_chat_user : R.layout.row_chat_assistant;
        return new RowHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.message.setText(messages.get(position).message.content);
        // findViewById leaves share null on a layout without txtShare, so such rows get no
        // actions.
        if (holder.share != null) {
            // The subscription state is read again on every bind; with no saved state, go premium
            // stays visible.
            SubscriptionState state = JsonUtils.fromJson(new UsageCounter(activity).getSavedState(), SubscriptionState.class);
            holder.goPremium.setVisibility(state != null && state.isPremium ? View.GONE : View.VISIBLE);
            holder.share.setOnClickListener(v -> onAction(holder, ACTION_SHARE));
            holder.goPremium.setOnClickListener(v -> onAction(holder, ACTION_GO_PREMIUM));
        }
    }

    void onAction(RowHolder holder, int action) {
        // The position is read at click time, not captured at bind time, so it stays correct after
        // rows shift.
        int position = holder.getBindingAdapterPosition();
        listener.onItemAction(messages.get(position), action, position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
