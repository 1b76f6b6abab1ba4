/*
 * Backs a dropdown of options, drawing each row with its title and supplying a filter that never
 * narrows the list.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import model.OptionItem;

/** A dropdown's list: each item's title, every item always (the typed text filters nothing away). */
public class OptionAdapter extends ArrayAdapter<OptionItem> {
    public final ArrayList<OptionItem> items;

    public OptionAdapter(Context context, ArrayList<OptionItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates or reuses the row and fills it from toString; the title then
        // replaces that text.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(items.get(position).title);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The constraint is ignored, so typing leaves every option listed.
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results are ignored; the adapter keeps showing its own full list and only
                // redraws.
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object item) {
                // This is the text a chosen item puts in the field: the title rather than
                // toString.
                return ((OptionItem) item).title;
            }
        };
    }
}
