/*
 * Shows a titled dialog with a text box above a list of strings, where typing narrows the list and
 * tapping an entry passes its text to the listener set through setOnDialogClickListener. The
 * constructor builds the list and its adapter and scrolls to the given start position. The text
 * watcher feeds each edit into the adapter's filter, and onStop detaches it again.
 */
package com.tordato.cabtreasure;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

public class Plot_dialogue extends Dialog implements View.OnClickListener {

	private final static String TAG = "PlotList";
	private EditText filterText = null;
	ArrayAdapter<String> adapter = null;
	private ListView list;

	public Plot_dialogue(Context context, String[] items, int pos) {
		super(context);
		setContentView(R.layout.plot_dialog);
		setTitle("Choose Plot");

		filterText = (EditText) findViewById(R.id.EditBox);
		// filterTextWatcher is a field initializer, so it has already run before this constructor
		// body and is not null here.
		filterText.addTextChangedListener(filterTextWatcher);

		list = (ListView) findViewById(R.id.List);
		adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, items);
		list.setAdapter(adapter);
        // pos is only a scroll position; it does not mark or check any row.
        list.setSelection(pos);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (dialogClickListener != null) {
					// getItemAtPosition reads from the list's current, possibly filtered, adapter
					// contents, so the text passed on is the row the user actually tapped, not the
					// entry at that index in the original items array.
					dialogClickListener.onDialogClick(""
							+ list.getItemAtPosition(position));
				}

				Log.d(TAG,
						"Selected Item is = " + list.getSelectedItemPosition());
				Log.d(TAG,
						"Selected Item is = " + list.getCheckedItemPosition());
				Log.d(TAG, "Selected Item is = "
						+ list.getItemAtPosition(position));
			}
		});

	}

	@Override
	public void onStop() {
		filterText.removeTextChangedListener(filterTextWatcher);
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each keystroke passes the whole current text to the adapter's filter, which runs
			// asynchronously and republishes the visible rows when done.
			adapter.getFilter().filter(s);
		}

	};

	DialogClickListener dialogClickListener;

	interface DialogClickListener {
		void onDialogClick(String item);
	}

	public void setOnDialogClickListener(
			DialogClickListener dialogClickListener) {
		this.dialogClickListener = dialogClickListener;
	}

	@Override
	public void onClick(View v) {
	}

}
