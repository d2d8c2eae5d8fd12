/*
 * Reads every row of the errors table once in onCreate and turns each into a two-line string, time
 * then message. It shows them through a plain ArrayAdapter, and the list is not reloaded while the
 * screen stays open.
 */
package com.tordato.cabtreasure;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the logged errors (the errors table that home's delete button empties), newest first.
 */
public class ErrorDetails extends BackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.error_details);
        ArrayList<String> errors = new ArrayList<String>();
        SQLiteDatabase db = new DatabaseHandler(this).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT datetime, error FROM errors ORDER BY id DESC", null);
        while (c.moveToNext()) {
            errors.add(c.getString(0) + "\n" + c.getString(1));
        }
        c.close();
        db.close();
        ListView list = (ListView) findViewById(R.id.errorlist);
        // With no rows, the noerrors view is shown in place of the empty list.
        list.setEmptyView(findViewById(R.id.noerrors));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, errors));
    }

    public void back_click(View v) {
        finish();
    }
}
