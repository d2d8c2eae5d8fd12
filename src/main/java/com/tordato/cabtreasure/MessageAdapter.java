/*
 * Fills MsgActivity's rows from a list of MessageModel. getView reuses the recycled row when it
 * exists and otherwise inflates msgrow. It then writes the message text and its arrival time into
 * that row's two TextViews. The list is shared with the ArrayAdapter base, so positions index it
 * directly.
 */
package com.tordato.cabtreasure;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of MsgActivity: each stored message with the time it arrived. */
public class MessageAdapter extends ArrayAdapter<MessageModel> {
    Activity context;
    List<MessageModel> msglist;

    public MessageAdapter(Activity context, List<MessageModel> msglist) {
        super(context, R.layout.msgrow, msglist);
        this.context = context;
        this.msglist = msglist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and false gives the row the parent's layout params without
        // attaching it; the ListView attaches it itself.
        View rowview = convertView != null ? convertView : context.getLayoutInflater().inflate(R.layout.msgrow, parent, false);
        ((TextView) rowview.findViewById(R.id.msgtext)).setText(msglist.get(position).getMessage());
        ((TextView) rowview.findViewById(R.id.msgtime)).setText(msglist.get(position).getTime());
        return rowview;
    }
}
