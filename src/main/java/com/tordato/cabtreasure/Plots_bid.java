package com.tordato.cabtreasure;

/**
 * The plots screen when EnableBidOnPlots is "1": the same list, asked for with
 * requestPlotsBidding. isPlotVisible is true while it is in front, so the bid alert does not
 * open a second copy.
 */
public class Plots_bid extends Plots {
    public static boolean isPlotVisible;

    @Override
    protected void onResume() {
        super.onResume();
        isPlotVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPlotVisible = false;
    }
}
