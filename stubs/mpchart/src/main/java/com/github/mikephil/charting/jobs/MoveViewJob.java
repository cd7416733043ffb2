// Stand-in for MPAndroidChart 3.0.x's MoveViewJob. Nothing here moves the view port by job, so there is no pool to clear.
package com.github.mikephil.charting.jobs;

public class MoveViewJob {

    public static void recyclePool() {
    }
}
