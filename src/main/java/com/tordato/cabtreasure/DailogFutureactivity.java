package com.tordato.cabtreasure;

import android.os.Bundle;

/**
 * The "job edited" dialog for a future job: DailogActivity's list of changes, which the callers
 * hand over under "updatefoj".
 */
public class DailogFutureactivity extends DailogActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("update", getIntent().getStringArrayExtra("updatefoj"));
		super.onCreate(savedInstanceState);
	}
}
