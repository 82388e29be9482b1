// Stand-in for MPAndroidChart 2.x com.github.mikephil.charting.data.LineDataSet (library not served):
// one line: its points, its label and the style it is given.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {

	private List<Entry> mYVals;
	private String mLabel;
	private float mLineWidth = 1f;
	private float mCircleSize = 4f;
	private int mColor;
	private int mCircleColor;
	private int mHighLightColor;

	public LineDataSet(List<Entry> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
	}

	public List<Entry> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}

	/**
	 * The width is stored as given; the library clamps it to 0.2–10 and converts it from dp to
	 * pixels.
	 */
	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public int getCircleColor() {
		return mCircleColor;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}

	public int getHighLightColor() {
		return mHighLightColor;
	}
}
