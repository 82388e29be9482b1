// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.BarData (library not served):
// the code only declares a field of this type and calls nothing on it.
package com.github.mikephil.charting.data;

public class BarData {
}
