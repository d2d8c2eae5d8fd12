package com.tordato.cabtreasure;

import android.app.Activity;

import java.util.List;

/**
 * A plain list adapter over the stored future jobs.
 */
public class FututreJObAdapter extends android.widget.ArrayAdapter<FututreJObModel> {
    public FututreJObAdapter(Activity context, List<FututreJObModel> jobs) {
        super(context, android.R.layout.simple_list_item_1, jobs);
    }
}
