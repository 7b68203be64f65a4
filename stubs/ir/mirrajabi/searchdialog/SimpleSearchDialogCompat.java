// Stand-in for the search dialog library: a title, a search box and the items' titles, filtered
// (case-insensitive) as the user types; a tap calls the listener with the item and its position in
// the filtered list.
package ir.mirrajabi.searchdialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SimpleSearchDialogCompat<T extends Searchable> extends BaseSearchDialogCompat<T> {
    private final EditText searchBox;

    public SimpleSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                    ArrayList<T> items, SearchResultListener<T> listener) {
        super(context);
        List<T> shown = new ArrayList<>(items);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        searchBox = new EditText(context);
        searchBox.setHint(searchHint);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                listener.onSelected(this, shown.get(position), position));
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter argument is never used, so matching is always this title substring
                // test, whereas the real library applies a Filter passed to it.
                show(items, shown, adapter, s.toString());
            }
        });
        show(items, shown, adapter, "");
        root.addView(titleView);
        root.addView(searchBox);
        root.addView(list);
        setContentView(root);
    }

    private void show(List<T> items, List<T> shown, ArrayAdapter<String> adapter, String query) {
        String needle = query.toLowerCase(Locale.ROOT);
        shown.clear();
        adapter.clear();
        for (T item : items) {
            if (item.getTitle().toLowerCase(Locale.ROOT).contains(needle)) {
                shown.add(item);
                adapter.add(item.getTitle());
            }
        }
    }

    public EditText getSearchBox() {
        return searchBox;
    }
}
