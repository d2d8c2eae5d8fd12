package com.tordato.cabtreasure;

/**
 * Tap on a control inside an adapter row, with the row's position.
 */
public interface AdapterCustomClickListner {
	void adapterClick(int position);
}
