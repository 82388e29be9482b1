// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.YAxis (library not served):
// keeps the enabled flag it is given.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
}
