/*
 * Shows six months of work-order statistics for the user ID read from UserInfo: a line chart of
 * four series and, for one chosen month, counts, ratings and cost times in text views.
 * onCreateView calls getById to find the views and write the month labels, then init fetches on a
 * worker thread through getDataThread, parses the reply into datalist with getDataFromJsonString,
 * and posts back to the UI thread to build the chart with setChart and getData. Every display
 * method reads datalist, taking index 0 as the current month and index 5 as five months back.
 * Tapping a month label calls setShowData with that label's slot and recolours the labels.
 */
package com.dalviza.elevator_maint.module.data_statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.solledor.elevator_maint.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Mo extends Fragment {

	LineChart mLineChart;
	View fragmentView;
	TextView jxcount;
	TextView wxcount;
	TextView wbcount;
	TextView good;
	TextView common;
	TextView poor;
	TextView byCostTime;
	TextView wxCostTime;
	TextView jxCostTime;
	TextView qnCostTime;
	TextView bnCostTime;
	TextView jdCostTime;
	
	TextView mm_1;
	TextView mm_2;
	TextView mm_3;
	TextView mm_4;
	TextView mm_5;
	TextView mm_6;
	
	/**
	 * One map per month, appended by getDataFromJsonString in the server's array order;
	 * setShowData and getData read indexes 0 to 5, so six rows must be present before either runs.
	 */
	ArrayList<HashMap<String, String>> datalist;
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
	Context context;
	private BarData mBarData;
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		fragmentView = inflater.inflate(R.layout.wb_history_statistics_mm, container, false);
		// Must run before init, because init reads mLineChart and the month labels found here.
		getById();
		init();
		// Opens on the current month (init shows it once the data is in): position 5 maps to
		// datalist index 0, and its label is highlighted to match.
		mm_6.setTextColor(Color.BLUE);
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void getById(){
		mLineChart = (LineChart) fragmentView.findViewById(R.id.tongji_view);
		jxcount=(TextView) fragmentView.findViewById(R.id.jxcount);
		wxcount=(TextView) fragmentView.findViewById(R.id.wxcount);
		wbcount=(TextView) fragmentView.findViewById(R.id.wbcount);
		good=(TextView) fragmentView.findViewById(R.id.good);
		common=(TextView) fragmentView.findViewById(R.id.common);
		poor=(TextView) fragmentView.findViewById(R.id.poor);
		byCostTime=(TextView) fragmentView.findViewById(R.id.byCostTime);
		wxCostTime=(TextView) fragmentView.findViewById(R.id.wxCostTime);
		jxCostTime=(TextView) fragmentView.findViewById(R.id.jxCostTime);
		qnCostTime=(TextView) fragmentView.findViewById(R.id.qnCostTime);
		bnCostTime=(TextView) fragmentView.findViewById(R.id.bnCostTime);
		jdCostTime=(TextView) fragmentView.findViewById(R.id.jdCostTime);
		
		mm_1=(TextView) fragmentView.findViewById(R.id.mm_1);
		mm_2=(TextView) fragmentView.findViewById(R.id.mm_2);
		mm_3=(TextView) fragmentView.findViewById(R.id.mm_3);
		mm_4=(TextView) fragmentView.findViewById(R.id.mm_4);
		mm_5=(TextView) fragmentView.findViewById(R.id.mm_5);
		mm_6=(TextView) fragmentView.findViewById(R.id.mm_6);
		// Two-digit month of the device clock in the default time zone; mm_6 shows it unchanged,
		// e.g. "02月", while parseInt below drops the zero for the earlier labels.
		SimpleDateFormat formatter = new SimpleDateFormat ("MM"); 
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String MM= formatter.format(curDate);
		// 前几个月份，跨年时回绕到上一年的月份
		mm_6.setText(MM+"月");
		// Steps back k months with wraparound as (MM-k+11)%12+1: for MM=2 and k=1 this is
		// 12%12+1=1, and for k=3 it is 10%12+1=11, so in February mm_5 reads 1月 and mm_3 reads
		// 11月.
		mm_5.setText(((Integer.parseInt(MM)-1+11)%12+1)+"月");
		mm_4.setText(((Integer.parseInt(MM)-2+11)%12+1)+"月");
		mm_3.setText(((Integer.parseInt(MM)-3+11)%12+1)+"月");
		mm_2.setText(((Integer.parseInt(MM)-4+11)%12+1)+"月");
		mm_1.setText(((Integer.parseInt(MM)-5+11)%12+1)+"月");
		
	}
	
	/**
	 * Fetches on a new worker thread each time (the view may be created again for the same
	 * instance), without blocking the UI thread. The worker posts the rest to the view, so the
	 * chart, the month labels and setShowData read datalist only once it is complete; with fewer
	 * than six months they are left empty.
	 */
	public void init(){
		// A fresh list for each fetch, so rows from an earlier call are not counted again and
		// index 0 again means the newest month.
		datalist = new ArrayList<HashMap<String, String>>();
		// Held in a final local so the posted Runnable goes to the view this call inflated, even
		// if fragmentView is assigned again later.
		final View view = fragmentView;
		new Thread() {
			@Override
			public void run() {
				// getDataThread 只作取数的 Runnable，不再 start，一个实例可以多次取数
				getDataThread.run();
				view.post(new Runnable() {
					@Override
					public void run() {
						// The click listeners are attached only past this check, so a month label
						// can never call setShowData while datalist lacks the six rows it indexes.
						if (datalist.size() < 6) return;
						int mColors = Color.rgb(74, 144, 226);
						LineData data = getData(6, 100);
						setChart(mLineChart);
						mLineChart.setData(data);
						mLineChart.setBackgroundColor(mColors);
						mLineChart.setDrawBorders(false);
						mLineChart.setDrawGridBackground(false);
						// With touch, drag and scale all off, the chart stays static, and months
						// are chosen only through the labels.
						mLineChart.setTouchEnabled(false);
						mLineChart.setDragEnabled(false);
						mLineChart.setScaleEnabled(false);
						mm_1.setOnClickListener(myClickListener);
						mm_2.setOnClickListener(myClickListener);
						mm_3.setOnClickListener(myClickListener);
						mm_4.setOnClickListener(myClickListener);
						mm_5.setOnClickListener(myClickListener);
						mm_6.setOnClickListener(myClickListener);
						setShowData(5);
					}
				});
			}
		}.start();
	}
	
	@SuppressLint("ResourceAsColor") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void updateView(){
		
	}
	
	/**
	 * Each label passes its slot 0..5 to setShowData, which reads row 5-slot: mm_1 gives row 5,
	 * the oldest month, and mm_6 gives row 0. The chosen label turns blue and the other five go
	 * back to black, so exactly one stays highlighted.
	 */
	View.OnClickListener myClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==mm_1){
				setShowData(0);
				mm_1.setTextColor(Color.BLUE);
				mm_2.setTextColor(Color.BLACK);
				mm_3.setTextColor(Color.BLACK);
				mm_4.setTextColor(Color.BLACK);
				mm_5.setTextColor(Color.BLACK);
				mm_6.setTextColor(Color.BLACK);
			}
			if(v==mm_2){
				setShowData(1);
				mm_2.setTextColor(Color.BLUE);
				mm_1.setTextColor(Color.BLACK);
				mm_3.setTextColor(Color.BLACK);
				mm_4.setTextColor(Color.BLACK);
				mm_5.setTextColor(Color.BLACK);
				mm_6.setTextColor(Color.BLACK);
				
			}
			if(v==mm_3){
				setShowData(2);
				mm_3.setTextColor(Color.BLUE);
				mm_2.setTextColor(Color.BLACK);
				mm_1.setTextColor(Color.BLACK);
				mm_4.setTextColor(Color.BLACK);
				mm_5.setTextColor(Color.BLACK);
				mm_6.setTextColor(Color.BLACK);
			}
			if(v==mm_4){
				setShowData(3);
				mm_4.setTextColor(Color.BLUE);
				mm_2.setTextColor(Color.BLACK);
				mm_3.setTextColor(Color.BLACK);
				mm_1.setTextColor(Color.BLACK);
				mm_5.setTextColor(Color.BLACK);
				mm_6.setTextColor(Color.BLACK);
			}
			if(v==mm_5){
				setShowData(4);
				mm_5.setTextColor(Color.BLUE);
				mm_2.setTextColor(Color.BLACK);
				mm_3.setTextColor(Color.BLACK);
				mm_4.setTextColor(Color.BLACK);
				mm_1.setTextColor(Color.BLACK);
				mm_6.setTextColor(Color.BLACK);
			}
			if(v==mm_6){
				setShowData(5);
				mm_6.setTextColor(Color.BLUE);
				mm_2.setTextColor(Color.BLACK);
				mm_3.setTextColor(Color.BLACK);
				mm_4.setTextColor(Color.BLACK);
				mm_5.setTextColor(Color.BLACK);
				mm_1.setTextColor(Color.BLACK);
			}
			
		}
	};
	/**
	 * run reads the user ID stored under USER_ID_FROM, requests the statistics with it and the
	 * argument 1, logs the raw reply, and appends the parsed rows to whatever list datalist holds
	 * at that moment, which is why init creates the list before starting the worker.
	 */
	Thread getDataThread = new Thread(){
		@Override
		public void run() {
			HttpGetUtils httputil = new HttpGetUtils();
			UserInfo user = new UserInfo();
			String user_ID = user.getUserInfo_String("USER_ID_FROM");
			String resp = httputil.getDataStatistics_HttpGet(user_ID,1);
			Log.e("d", " "+resp);
			getDataFromJsonString(resp);
			Log.e("d", " "+"解析后"+datalist.toString());
		}
	};
	
	/**
	 * Fills the detail views for one month; position is a label slot 0..5 and the row read is
	 * 5-position, e.g. position 5 shows row 0, the current month. getDataFromJsonString puts every
	 * key read here into each row, so get returns a string for each of them, though a JSON null
	 * arrives as the text "null".
	 */
	public void setShowData(int position){
		jxcount.setText(datalist.get(5-position).get("jxCount").toString());
		Log.e(" sd", " "+datalist.get(5-position).get("jxCount").toString());
		wxcount.setText(datalist.get(5-position).get("wxCount").toString());
		wbcount.setText(datalist.get(5-position).get("wbAllCount").toString());
		good.setText(datalist.get(5-position).get("good").toString());
		common.setText(datalist.get(5-position).get("common").toString());
		poor.setText(datalist.get(5-position).get("poor").toString());
		byCostTime.setText(datalist.get(5-position).get("byCostTime").toString());
		wxCostTime.setText(datalist.get(5-position).get("wxCostTime").toString());
		jxCostTime.setText(datalist.get(5-position).get("jxCostTime").toString());
		qnCostTime.setText(datalist.get(5-position).get("qnCostTime").toString());
		bnCostTime.setText(datalist.get(5-position).get("bnCostTime").toString());
		jdCostTime.setText(datalist.get(5-position).get("jdCostTime").toString());
	}
	//设置当前折线图的一些属性
	public void setChart(LineChart mChart) {
		
		// All three axes are turned off, so the chart shows bare lines with no scale or month
		// names; the mm_ text views carry the months instead.
		XAxis xAxis = mChart.getXAxis();//X坐标轴
		xAxis.setEnabled(false);

		mChart.getAxisRight().setEnabled(false);

		YAxis leftAxis = mChart.getAxisLeft();//左Y坐标轴
		leftAxis.setEnabled(false);	
		
	}
	
	/**
	 * 折线图数据，按月份从早到晚排列
	 * @param count 点数
	 * @param range 未使用
	 * @return 折线图数据
	 */
	LineData getData(int count, float range) {

		// One blank x label for each of the count x indexes the entries use, left empty since the
		// axis is hidden.
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			xVals.add(" ");
		}

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			// Point i reads row count-1-i, so the line runs from the oldest month on the left to
			// the current one on the right: with count 6, i=0 reads row 5 and i=5 reads row 0. The
			// total adds repair, emergency and maintenance counts, e.g. 3+2+10 = 15.
			float val = Integer.parseInt(datalist.get(count-1-i).get("wxCount"))+Integer.parseInt(datalist.get(count-1-i).get("jxCount"));
			float val1 = Integer.parseInt(datalist.get(count-1-i).get("wbAllCount"))+val;
			yVals1.add(new Entry(val1, i));
		}
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

		LineDataSet set1 = new LineDataSet(yVals1, "全部工单");
		set1.setLineWidth(1.75f);
		set1.setCircleSize(3f);
		set1.setColor(Color.RED);
		set1.setCircleColor(Color.RED);
		set1.setHighLightColor(Color.RED);
		dataSets.add(set1);
		
		ArrayList<Entry> yVals3 = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			float val =  Integer.parseInt(datalist.get(count-1-i).get("wxCount"));
			yVals3.add(new Entry(val, i));
		}

		LineDataSet set3 = new LineDataSet(yVals3, "维修工单");
		set3.setLineWidth(1.75f);
		set3.setCircleSize(3f);
		set3.setColor(Color.WHITE);
		set3.setCircleColor(Color.WHITE);
		set3.setHighLightColor(Color.WHITE);

		dataSets.add(set3);
		
		ArrayList<Entry> yVals4 = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			float val = Integer.parseInt(datalist.get(count-1-i).get("wbAllCount"));
			yVals4.add(new Entry(val, i));
		}

		LineDataSet set4 = new LineDataSet(yVals4, "保养工单");
		set4.setLineWidth(1.75f);
		set4.setCircleSize(3f);
		set4.setColor(Color.BLUE);
		set4.setCircleColor(Color.BLUE);
		set4.setHighLightColor(Color.BLUE);

		dataSets.add(set4);
		
		ArrayList<Entry> yVals2 = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			float val = Integer.parseInt(datalist.get(count-1-i).get("jxCount"));
			yVals2.add(new Entry(val, i));
		}

		LineDataSet set2 = new LineDataSet(yVals2, "急修工单");
		set2.setLineWidth(1.75f);
		set2.setCircleSize(3f);
		set2.setColor(Color.YELLOW);
		set2.setCircleColor(Color.YELLOW);
		set2.setHighLightColor(Color.YELLOW);

		dataSets.add(set2);

		return new LineData(xVals, dataSets);
	}

	/**
	 * Appends one map per element of the reply's data array; nothing happens for a null reply or
	 * when success is missing or false. Six keys fall back to an empty string when absent, but the
	 * rest use get, which throws JSONException on a missing key, and the catch then ends the loop,
	 * keeping the rows already added and dropping the others.
	 */
	public void getDataFromJsonString(String dataString){
		if(dataString!=null){
			try {
				JSONObject data = new JSONObject(dataString);
				if(data.has("success") && data.getBoolean("success")){
					JSONArray json = data.getJSONArray("data");
					if(json!=null && json.length()>0){
						for(int i =0;i<json.length();i++){
							// Values are stored as text by string concatenation, e.g. 12 becomes
							// "12", which is why getData parses them back with Integer.parseInt.
							JSONObject jo = json.getJSONObject(i);
							HashMap<String, String> map_temp = new HashMap<String, String>();
							if(jo.has("wxCount"))
								{map_temp.put("wxCount", ""+jo.get("wxCount"));}
							else
								{map_temp.put("wxCount", "");}
							if(jo.has("noCom"))
								{map_temp.put("noCom", ""+jo.get("noCom"));}
							else
								{map_temp.put("noCom", "");}
							if(jo.has("excellent"))
								{map_temp.put("excellent", ""+jo.get("excellent"));}
							else
								{map_temp.put("excellent", "");}
							if(jo.has("jdCount"))
								{map_temp.put("jdCount", ""+jo.get("jdCount"));}
							else
								{map_temp.put("jdCount", "");}
							if(jo.has("bnCostTime"))
								{map_temp.put("bnCostTime", ""+jo.get("bnCostTime"));}
							else
								{map_temp.put("bnCostTime", "");}
							if(jo.has("wbAllCount"))
								{map_temp.put("wbAllCount", ""+jo.get("wbAllCount"));}
							else
								{map_temp.put("wbAllCount", "");}
							map_temp.put("qnCount", ""+jo.get("qnCount"));
							map_temp.put("qnCostTime", ""+jo.get("qnCostTime"));
							map_temp.put("allCount", ""+jo.get("allCount"));
							map_temp.put("good", ""+jo.get("good"));
							map_temp.put("byCostTime", ""+jo.get("byCostTime"));
							map_temp.put("jxCostTime", ""+jo.get("jxCostTime"));
							map_temp.put("common", ""+jo.get("common"));
							map_temp.put("poor", ""+jo.get("poor"));
							map_temp.put("byCount", ""+jo.get("byCount"));
							map_temp.put("wxCostTime", ""+jo.get("wxCostTime"));
							map_temp.put("jdCostTime", ""+jo.get("jdCostTime"));
							map_temp.put("bnCount", ""+jo.get("bnCount"));
							map_temp.put("jxCount", ""+jo.get("jxCount"));
							datalist.add(map_temp);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
