/*
 * Keeps a user-editable list of text message templates stored through DatabaseHandler and shown in
 * a ListView. reloadlist reads the stored list, rebuilds the adapter and clears the input, and it
 * runs after every add, edit or delete so the screen follows the database. The delmsg field
 * switches the add button between two modes: when it is empty a new template is inserted, and once
 * a row's text has been tapped that row is updated instead. Each row also has a delete button that
 * asks for confirmation before removing the template.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MsgTemplates extends Activity {

    final Context context = this;
    ListView lv_msg;
    EditText input;
    ImageView back;
    ArrayAdapter<String> adapter;
    List<String> msglist = new ArrayList<String>();
    /**
     * Empty while adding. After a row's text is tapped it holds that row's 1-based position as a
     * string, such as "3" for the third row, and the next press of the add button updates that row
     * instead of inserting.
     */
    String delmsg = "";
    LinearLayout Msg_templates;
    LinearLayout LyoutBrightness;

    Button addmsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmsgtemplate);
        lv_msg = (ListView) findViewById(R.id.lv_msg);
        input = (EditText) findViewById(R.id.userInput);
        back = (ImageView) findViewById(R.id.bidback);
        addmsg = (Button) findViewById(R.id.btnadd);
        // Keeps the soft keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        msglist = new ArrayList<String>();

        reloadlist();
        addmsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean flag = true;
                // The text is trimmed, so text made only of spaces counts as empty and is never
                // saved.
                String temp = input.getEditableText().toString().trim();
                // In edit mode, the tapped row's position string goes to update_addmsgtemplate
                // along with the new text. With empty text nothing is saved and delmsg stays set,
                // so the same row is still selected for editing.
                if (!delmsg.equals("")) {

                    if (temp.length() != 0) {
                        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                        db.update_addmsgtemplate(temp, delmsg);
                        delmsg = "";
                    }

                } else {
                    if (temp.length() != 0) {

                        // skip templates that already exist
                        for (int xy = 0; xy < msglist.size(); xy++) {
                            String msg = msglist.get(xy);
                            if (msg.equals(temp)) {
                                flag = false;
                            }
                        }
                        // The match is exact and case-sensitive on the trimmed text, so "Hello"
                        // and "hello" are both kept.
                        if (flag) {
                            DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                            // The second argument is the current count plus one, giving "4" when
                            // three templates are listed.
                            db.addmsgtemplate(temp, "" + (msglist.size() + 1));
                            input.setText(temp);
                        }
                    }
                }
                // This runs on every press, even when nothing was saved, so the field is always
                // emptied afterwards.
                reloadlist();
            }
        });
        // touching the right edge of the field clears it
        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The clear zone is the last 25 pixels before the right padding. With a width
                    // of 400 and right padding of 20, a touch at any x greater than 355 empties
                    // the field. Both the press and the release are checked.
                    if (event.getX() + 25 > v.getWidth() - v.getPaddingRight()) {
                        ((EditText) v).setText("");
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getX() + 25 > v.getWidth() - v.getPaddingRight()) {
                        ((EditText) v).setText("");
                    }
                }
                // Returning false passes the event on to the EditText, so a normal touch still
                // moves the cursor and opens the keyboard.
                return false;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * A fresh DatabaseHandler is created on each call. The returned list replaces msglist, which
     * both the adapter and the row listeners read by position.
     */
    public void reloadlist() {
        input.setText("");
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        msglist = db.getmsglist();


        adapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.preloadrow, R.id.list_content, msglist) {

            @Override
            public View getView(final int position, View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                final TextView tv = (TextView) v
                        .findViewById(R.id.list_content);

                final Button del = (Button) v.findViewById(R.id.btn_del);

                del.setVisibility(View.VISIBLE);
                tv.setText(msglist.get(position));
                del.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder builder;

                        builder = new AlertDialog.Builder(MsgTemplates.this);


                        builder.setTitle("Are You Sure? You want to Delete This Message");
                        builder.setMessage("Click yes to Delete!")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        int x;
                                        // If the database call throws, the exception is dropped
                                        // and the list is left as it was.
                                        try {
                                            DatabaseHandler db = new DatabaseHandler(
                                                    getApplicationContext());
                                            // Deletion is keyed by the template's text, not its
                                            // position, and a non-zero result is taken as success.
                                            x = db.Delete_addmsgtemplate(msglist.get(position));

                                            if (x != 0) {
                                                delmsg = "";
                                                // The toast reads msglist before reloadlist swaps in
                                                // the new list; after the reload this position would
                                                // point at a different template.
                                                Toast.makeText(getApplicationContext(), msglist.get(position) + "\n has been delete",
                                                        Toast.LENGTH_LONG).show();
                                                reloadlist();
                                            }
                                        } catch (Exception e) {

                                        }


                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();

                    }
                });

                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        input.setText(msglist.get(position));
                        // Tapping the text loads it into the field and stores the position plus
                        // one, so the first row becomes "1".
                        delmsg = "" + (position + 1);
                    }
                });
                return v;
            }
        };
        lv_msg.setAdapter(adapter);
    }

    /**
     * Clears the field, restores its hint and leaves edit mode, so the next add inserts a new
     * template.
     */
    public void erasetext(View v) {
        input.setText("");
        input.setHint("Write Text");
        delmsg = "";

    }

}
