// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.ComponentBase (library not served):
// keeps whether the chart component is enabled.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

	protected boolean mEnabled = true;

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}
}
