/*
 * Declares one callback that receives an Intent carrying result data.
 */
package com.tordato.cabtreasure;

import android.content.Intent;

public interface DateTimeListners {

	public void getDateTime(Intent data);
}
