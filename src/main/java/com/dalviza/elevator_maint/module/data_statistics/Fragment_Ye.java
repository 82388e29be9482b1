/*
 * Draws a line chart of three series filled with random numbers, on the same layout resource that
 * Fragment_Mo inflates. onCreateView calls getById, which starts a thread around the empty
 * getDataThread and then, without waiting for it, styles the chart with setChart and fills it from
 * getData on the UI thread. getDataFromJsonString parses a single JSON object into the string
 * fields, but the chart never reads those fields.
 */
package com.dalviza.elevator_maint.module.data_statistics;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Ye extends Fragment {

	LineChart mLineChart;
	private BarData mBarData;

	View fragmentView;
	String noComment;
	String excellent;
	String jdCount;
	String bnCount;
	String qnCount;
	String wxCount;
	String jxCount;
	String wbAll;
	String billAllCount;
	String byCount;
	String good;
	String common;
	String poor;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		fragmentView = inflater.inflate(R.layout.wb_history_statistics_mm,
				container, false);
		getById();
		init();
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void getById() {
		mLineChart = (LineChart) fragmentView.findViewById(R.id.tongji_view);
		// Nothing below waits for this thread; the chart values come from getData alone. A new
		// Thread runs it each time, since the view may be created again for the same instance.
		new Thread(getDataThread).start();
		int mColors = Color.rgb(74, 144, 226);
		// Six points; range 100 sets the spread of the random values getData draws.
		LineData data = getData(6, 100);
		setChart(mLineChart);
		mLineChart.setData(data);
		mLineChart.setBackgroundColor(mColors);
		mLineChart.setDrawBorders(false);
		mLineChart.setDrawGridBackground(false);
		mLineChart.setTouchEnabled(false);
		mLineChart.setDragEnabled(false);
		mLineChart.setScaleEnabled(false);
	}

	public void init() {

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Its run is empty, so the thread started in getById ends at once and sets no field.
	 */
	Thread getDataThread = new Thread() {
		@Override
		public void run() {
		}
	};

	// 设置当前折线图的一些属性
	public void setChart(LineChart mChart) {
		// Unlike Fragment_Mo, the x axis stays on, with its labels drawn inside the plot at the
		// bottom; both y axes are off.
		XAxis xAxis = mChart.getXAxis();// X坐标轴
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);

		mChart.getAxisRight().setEnabled(false);

		YAxis leftAxis = mChart.getAxisLeft();// 左Y坐标轴
		leftAxis.setEnabled(false);

	}

	LineData getData(int count, float range) {
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// X labels run from "1" to count, e.g. 1..6 for six points.
			xVals.add((i + 1) + "");
		}

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			// Math.random() lies in [0,1), so with range 100 this series falls in [6,106) and the
			// two below in [3,103); each view creation shows new values.
			float val = (float) (Math.random() * range) + 6;
			yVals1.add(new Entry(val, i));
		}

		LineDataSet set1 = new LineDataSet(yVals1, "保养工单");
		set1.setLineWidth(1.75f);
		set1.setCircleSize(3f);
		set1.setColor(Color.WHITE);
		set1.setCircleColor(Color.WHITE);
		set1.setHighLightColor(Color.WHITE);

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1);

		ArrayList<Entry> yVals2 = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			float val = (float) (Math.random() * range) + 3;
			yVals2.add(new Entry(val, i));
		}

		LineDataSet set2 = new LineDataSet(yVals2, "急修工单");
		set2.setLineWidth(1.75f);
		set2.setCircleSize(3f);
		set2.setColor(Color.RED);
		set2.setCircleColor(Color.RED);
		set2.setHighLightColor(Color.RED);
		dataSets.add(set2);

		ArrayList<Entry> yVals3 = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			float val = (float) (Math.random() * range) + 3;
			yVals3.add(new Entry(val, i));
		}

		LineDataSet set3 = new LineDataSet(yVals3, "维修工单");
		set3.setLineWidth(1.75f);
		set3.setCircleSize(3f);
		set3.setColor(Color.YELLOW);
		set3.setCircleColor(Color.YELLOW);
		set3.setHighLightColor(Color.YELLOW);

		dataSets.add(set3);

		return new LineData(xVals, dataSets);
	}

	/**
	 * Expects data to be a single object, unlike the array Fragment_Mo reads; getString throws
	 * JSONException for a missing key, and the catch then leaves every later field at its earlier
	 * value.
	 */
	public void getDataFromJsonString(String dataString) {
		if (dataString != null) {
			try {
				JSONObject data = new JSONObject(dataString);
				if (data.has("success") && data.getBoolean("success")) {
					JSONObject dataObject = data.getJSONObject("data");
					this.billAllCount = dataObject.getString("billAllCount");
					this.byCount = dataObject.getString("byCount");
					this.jdCount = dataObject.getString("jdCount");
					this.bnCount = dataObject.getString("bnCount");
					this.qnCount = dataObject.getString("qnCount");
					this.wxCount = dataObject.getString("wxCount");
					this.jxCount = dataObject.getString("jxCount");
					this.excellent = dataObject.getString("excellent");
					this.good = dataObject.getString("good");
					this.common = dataObject.getString("common");
					this.poor = dataObject.getString("common");
					this.noComment = dataObject.getString("common");
					this.wbAll = dataObject.getString("wbAll");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
