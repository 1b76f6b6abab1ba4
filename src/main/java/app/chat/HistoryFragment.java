/*
 * Inflates a list and asks HistoryLoader for the saved answers of the user whose id comes from the
 * JSON that UsageCounter keeps. The loader calls back into onHistoryLoaded, which sorts the items
 * and shows one subject per row. A tap then reads the same sorted list by position and opens
 * AIResultActivity with that item's content, subject and type.
 */
package app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.email.writer.R;
import com.lib.chat.gpt.main.activity.AIResultActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import db.HistoryLoader;
import history.HistoryItem;
import model.SubscriptionState;
import usage.UsageCounter;
import util.JsonUtils;

/** The user's stored answers, newest first; a tap shows one on the result screen. */
public class HistoryFragment extends ChatBaseFragment implements HistoryLoader.HistoryListener, AdapterView.OnItemClickListener {
    public ListView historyList;
    /**
     * Starts empty and is replaced on each load; onItemClick indexes it, so it must stay in the
     * same order as the rows shown.
     */
    public ArrayList<HistoryItem> historyItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_history, container, false);
        historyList = rootView.findViewById(R.id.lvHistory);
        historyList.setOnItemClickListener(this);
        // Parses the saved user record; only its id is used, to pick whose history loads.
        SubscriptionState user = JsonUtils.fromJson(new UsageCounter(getActivity()).getSavedState(), SubscriptionState.class);
        // The inner task needs a HistoryLoader instance to be created from; its result arrives in
        // onHistoryLoaded.
        new HistoryLoader(getActivity(), this).new LoadHistoryTask(user.id).execute();
        return rootView;
    }

    @Override
    public void onHistoryLoaded(long id, List<HistoryItem> items) {
        // Copies the loader's list, so sorting here leaves the caller's list in its own order.
        historyItems = new ArrayList<>(items);
        Collections.sort(historyItems, new DescendingLongComparator(this));
        // Subjects are built after the sort, so row i shows historyItems.get(i), which onItemClick
        // relies on.
        ArrayList<String> subjects = new ArrayList<>();
        for (HistoryItem item : historyItems) {
            subjects.add(item.subject);
        }
        historyList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, subjects));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryItem item = historyItems.get(position);
        Intent intent = new Intent(getActivity(), AIResultActivity.class);
        intent.putExtra("email_result", item.content);
        intent.putExtra("subject", item.subject);
        intent.putExtra("type", item.type);
        startActivity(intent);
    }
}
