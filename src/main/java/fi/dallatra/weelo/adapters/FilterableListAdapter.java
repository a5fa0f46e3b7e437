/*
 * Keeps a full list and a filtered view of it; subclasses supply only the row text, plus optional
 * ids and highlighting. setItems replaces the full list and reapplies the last published filter
 * text. The Filter computes matches in performFiltering and swaps them in, together with that
 * text, in publishResults. The list-view calls read only the filtered list.
 */
package fi.dallatra.weelo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import fi.dallatra.weelo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The lists' common adapter: each row is the TextView of R.layout.item showing text(item); the
 * filter keeps the items whose text holds the typed text, ignoring case.
 */
public abstract class FilterableListAdapter<T> extends BaseAdapter implements Filterable {
    protected final Context context;
    protected List<T> allItems = new ArrayList<>();
    protected List<T> items = new ArrayList<>();
    /**
     * Holds the last published filter text, which setItems reuses so new data arrives already
     * filtered.
     */
    private CharSequence constraint = "";

    protected FilterableListAdapter(Context context) {
        this.context = context;
    }

    protected void setItems(List<T> list) {
        allItems = list;
        items = filtered(constraint);
        notifyDataSetChanged();
    }

    protected abstract String text(T item);

    protected long id(T item) {
        // Uses the position in the full list, so ids don't shift while filtering; equal items
        // share the index of the first match.
        return allItems.indexOf(item);
    }

    protected boolean isSelected(T item) {
        return false;
    }

    private List<T> filtered(CharSequence s) {
        // Example: typed " ABC " becomes "abc" and keeps a row reading "12 / Abcd"; null or blank
        // text keeps every item.
        String needle = s == null ? "" : s.toString().trim().toLowerCase(Locale.ROOT);
        List<T> result = new ArrayList<>();
        for (T item : allItems) {
            if (text(item).toLowerCase(Locale.ROOT).contains(needle)) result.add(item);
        }
        return result;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return id(items.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so the root of R.layout.item must be a TextView
        // for both casts.
        TextView row = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.item, parent, false);
        T item = items.get(position);
        row.setText(text(item));
        row.setSelected(isSelected(item));
        row.setActivated(isSelected(item));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence s) {
                FilterResults r = new FilterResults();
                List<T> list = filtered(s);
                r.values = list;
                r.count = list.size();
                return r;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence s, FilterResults r) {
                // Storing the text here rather than in performFiltering keeps constraint in step
                // with the list that is shown.
                constraint = s;
                items = (List<T>) r.values;
                notifyDataSetChanged();
            }
        };
    }
}
