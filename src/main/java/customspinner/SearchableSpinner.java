/*
 * A Spinner whose click opens a dialog instead of the usual popup. performClick copies each
 * adapter item's string form into a list and shows it under a search field that filters as you
 * type. Tapping an entry selects the matching spinner position and closes the dialog. The dialog
 * is rebuilt on every click, so it always reflects the adapter's current items.
 */
package customspinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/* View
 *
 * <h1>SearchableSpinner</h1>
 * A Spinner whose tap opens a dialog listing the adapter's items with a filter field;
 * picking an item selects it.
 */
public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            // With no adapter the click is left unhandled and nothing opens.
            return false;
        }
        // items keeps the full, unfiltered order. The list adapter gets its own copy, because
        // filtering changes what that adapter holds while items must still map text back to
        // spinner positions.
        final List<String> items = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, new ArrayList<String>(items));
        final EditText search = new EditText(getContext());
        search.setHint("Search");
        final ListView list = new ListView(getContext());
        list.setAdapter(listAdapter);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("Select Item")
                .setView(layout)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        d.dismiss();
                    }
                })
                .create();
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses ArrayAdapter's own filter, which runs asynchronously and then refreshes the
                // list.
                listAdapter.getFilter().filter(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                // position counts within the filtered list, so the text is looked up in items.
                // With duplicate texts indexOf gives the first: for items [A, B, A], tapping the
                // second A selects 0.
                setSelection(items.indexOf(listAdapter.getItem(position)));
                dialog.dismiss();
            }
        });
        dialog.show();
        // super.performClick is never called, so the default popup does not open.
        return true;
    }
}
