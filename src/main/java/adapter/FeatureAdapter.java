/*
 * Binds a list of features to plain one-line rows, showing only each item's title; the items list
 * is the caller's own and is read at each bind.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.FeatureItem;

/** The subscription screen's feature list: each feature's title on a row. */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.FeatureHolder> {
    public final Context context;
    public final ArrayList<FeatureItem> items;

    public FeatureAdapter(Context context, ArrayList<FeatureItem> items) {
        this.context = context;
        this.items = items;
    }

    public static class FeatureHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public FeatureHolder(TextView titleView) {
            super(titleView);
            this.titleView = titleView;
        }
    }

    @Override
    public FeatureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast holds because the platform's simple_list_item_1 layout is a single TextView,
        // which the holder keeps as its only view.
        return new FeatureHolder((TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(FeatureHolder holder, int position) {
        holder.titleView.setText(items.get(position).title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
