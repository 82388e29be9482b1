// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.components.XAxis (library not served):
// keeps the enabled flag and the label position it is given.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {

	public enum XAxisPosition {
		TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
	}

	private XAxisPosition mPosition = XAxisPosition.TOP;

	public void setPosition(XAxisPosition pos) {
		mPosition = pos;
	}

	public XAxisPosition getPosition() {
		return mPosition;
	}
}
