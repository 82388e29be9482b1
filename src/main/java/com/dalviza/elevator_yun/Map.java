/*
 * Shows a Baidu map centred on the device's location and marks the elevators found inside the
 * visible area. Each time the map settles, the visible bounds are saved in static fields and a
 * worker thread calls httpZuoBiao. The reply is posted to the handler, which rebuilds parallel
 * lists and calls initOverlay once per usable record. Tapping one of the first four markers opens
 * an info window whose button loads that elevator's monitoring page in WebViewq. A separate search
 * runs getMessage on another thread, lists matches in resultList, and recentres the map when a row
 * is tapped.
 */
package com.dalviza.elevator_yun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.dalviza.elevator_maint.constant.SettingInfo;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state is kept in fields shared between UI callbacks, worker threads and the handler,
 * so the order in which those callbacks reset the fields matters.
 */
public class Map extends Activity {
	private Marker mMarkerA;
	private Marker mMarkerB;
	private Marker mMarkerC;
	private Marker mMarkerD;
	private Marker mMarkerF;
	private Marker mMarkerG;
	private ImageView ivDeleteText;
	private EditText etSearch;
	EditText editText;
	MapView mMapView = null;
	BitmapDescriptor grayPointIcon;
	BitmapDescriptor pointIconC;
	BitmapDescriptor pointIconD;
	/**
	 * searchLatitudes, searchLongitudes and data are filled together in handler case 1, so one
	 * index refers to the same search result in all three lists.
	 */
	List<String> searchLatitudes = new ArrayList<String>();
	List<String> searchLongitudes = new ArrayList<String>();
	/**
	 * addresses, factoryNos, data_id and latitudes are filled together in handler case 0, so index
	 * i holds the record that initOverlay saw with flag == i + 1.
	 */
	List<String> addresses = new ArrayList<String>();
	List<String> factoryNos = new ArrayList<String>();
	List<String> data_id = new ArrayList<String>();
	List<String> latitudes = new ArrayList<String>();
	/**
	 * Passed as-is to httptools.httptoolsArea each time the area request runs.
	 */
	String url = SettingInfo.host("http://elevator-server.example/monitor/map/map!getElevByArea.do");
	List<String> data = new ArrayList<String>();
	LatLng ll;
	Button btnsercher;
	Button listviewbye;
	ListView resultList;
	MyLocationListenner1 listenner1 = new MyLocationListenner1();
	boolean ishttp = false;
	BaiduMap mBaiduMap;
	/**
	 * The handler sets these to the current record's coordinates just before calling initOverlay,
	 * which reads them instead of taking parameters.
	 */
	static String latitudeText;
	static String longitudeText;
	static String unusedText3;
	static String unusedText4;
	private InfoWindow mInfoWindow;
	/**
	 * Static, so the value carries over into a new instance of this activity; while true, the next
	 * location fix recentres the map.
	 */
	static boolean isFirstLoc = true;
	Button map11;
	TextView textview1;
	/**
	 * Centre used by FirstPoint; both stay at 0.0 until a location fix or a search selection sets
	 * them.
	 */
	static double latitude;
	static double longitude;
	LocationClient mLocClient;
	private LocationClientOption.LocationMode mCurrentMode;
	String local;
	String factoryNo;
	String elevId;
	ProgressBar bar2;
	LinearLayout searchResultLayout;
	/**
	 * Corners of the visible area, overwritten each time the map stops moving and before the area
	 * request thread starts.
	 */
	public static double neLatitede;
	public static double neLongitude;
	public static double swLatitede;
	public static double swLongitude;
	public static String sercherString;
	int unusedCounter =0;
	BitmapDescriptor resetIcon;
	BitmapDescriptor myLocationIcon;
	/**
	 * Number of records parsed so far from the current area reply; initOverlay uses it to choose
	 * which marker field to fill.
	 */
	int flag =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK must be initialised before setContentView inflates the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.jy_activity_main1);
		//数据源每次进来都要情况
		factoryNos.clear();
		addresses.clear();
		flag =0;
		//获取地图控件引用
		OutMap();
		SercherMap();
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		myLocationIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.jy_icon_markb);
		mCurrentMode = LocationClientOption.LocationMode.Hight_Accuracy;
		// mBaiduMap must be set before FirstPoint, ReBackMeLocal and GroudNL, since all of them
		// use it.
		mBaiduMap = mMapView.getMap();
		// Centres on the static latitude/longitude, which is 0,0 on a first launch until the
		// location listener moves the map.
		FirstPoint();
		StartSercherMe();
		ReBackMeLocal();
		GroudNL();
	}
	private void StartSercherMe() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(listenner1);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 5000 ms scan span asks for a fix every five seconds, so onReceiveLocation keeps
		// updating the location dot; only the first fix moves the camera.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	BaiduMap.OnMapStatusChangeListener listener;
	private void GroudNL() {
		listener = new BaiduMap.OnMapStatusChangeListener() {
		    @Override
		    public void onMapStatusChangeStart(MapStatus status) {
		    	//获取地图边界坐标
		        LatLngBounds bound = status.bound;
		    	System.out.println("asddddddddddddddd"+bound.northeast.latitude);
		    };
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				LatLngBounds bound = arg0.bound;
		    	System.out.println("asddddddddddddddd"+bound.northeast.longitude);
		    }
		    @Override
		    public void onMapStatusChangeFinish(MapStatus status) {
		    	//获取地图边界坐标
		    	LatLngBounds bound = status.bound;
		    	System.out.println("asddddddddddddddd"+bound.northeast.latitude);
		    	// Only the finish callback saves the bounds and triggers a fetch, so continuous
		    	// dragging does not start a request on every frame.
		    	neLatitede = bound.northeast.latitude;
		    	neLongitude = bound.northeast.longitude;
		    	swLatitede = bound.southwest.latitude;
		    	swLongitude = bound.southwest.longitude;
		    	System.out.println(neLatitede);
		    	System.out.println(neLongitude);
		    	System.out.println(swLatitede);
		    	System.out.println(swLongitude);
		    	 // Each settle starts a new thread; replies reach the handler in arrival order,
		    	 // and each reply clears the map before markers are redrawn.
		    	 new Thread(runnable).start();
		    	};
		};
		mBaiduMap.setOnMapStatusChangeListener(listener);
	}
	private void ReBackMeLocal() {
		Button p1555 = (Button) findViewById(R.id.p1555);
		p1555.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Resets every list and the marker counter, so indexes start again from 0 for the
				// next reply.
				flag =0;
				latitudes.clear();
				data.clear();
				addresses.clear();
				searchLongitudes.clear();
				factoryNos.clear();
				searchLatitudes.clear();
				data_id.clear();
				mBaiduMap.clear();	// 电梯的Marker随数据一起清除，定位后重新取得
				// Setting isFirstLoc makes the next fix animate back to the device. That camera
				// move ends in onMapStatusChangeFinish, which fetches the elevators again.
				isFirstLoc = true;
				mLocClient.start();
			}
		});
	}
	private void SercherMap() {
		// 搜索列表
				resultList = (ListView) findViewById(R.id.hhh);
				ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
				etSearch = (EditText) findViewById(R.id.etSearch);
				// Read once at setup; the click handler reads it again so the current text is
				// used.
				sercherString = etSearch.getText().toString();
				System.out.println(etSearch.getText().toString() + "llllllllllllllllllllllllllllllll");
				btnsercher = (Button) findViewById(R.id.btnSearch);
				btnsercher.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Toast toast = Toast.makeText(Map.this, "正在搜索，请稍后！",
								Toast.LENGTH_LONG);
						toast.show();
						flag =0;
						sercherString = etSearch.getText().toString();
						System.out.println(etSearch.getText().toString()
								+ "llllllllllllllllllllllllllllllll");
						data.clear();
						searchLatitudes.clear();
						searchLongitudes.clear();
						addresses.clear();
						factoryNos.clear();
						data_id.clear();
						// The result panel is shown straight away; the list fills once handler
						// case 1 runs.
						searchResultLayout.setVisibility(View.VISIBLE);
						new Thread(runnable2).start();
					}
				});
				resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
						// Every entry whose text equals the tapped row is checked, and entries
						// with "0" or empty coordinates are skipped. With duplicates, FirstPoint
						// runs for each match, so the last match wins. Example: data ["A","B","A"]
						// and a tap on row 0 centres on index 2's coordinates.
						for (int i = 0; i < data.size(); i++) {
							if (data.get(arg2).equals(data.get(i))
									&& !"0".equals(searchLatitudes.get(i)) && !"".equals(searchLatitudes.get(i))
									&& !"0".equals(searchLongitudes.get(i)) && !"".equals(searchLongitudes.get(i))) {
								flag =0;
								addresses.clear();
								factoryNos.clear();
								data_id.clear();
								latitude = Double.valueOf(searchLatitudes.get(i));
								System.out.println(latitude+ "asdasdasdasdasdasdasdasdasd");
								longitude = Double.valueOf(searchLongitudes.get(i));
								// Clearing isFirstLoc stops a later location fix from pulling the
								// camera back to the device.
								isFirstLoc = false;
								System.out.println(longitude+ "adsadsadsadsadsa");
								FirstPoint();
							}
						}
					}
				});
				ivDeleteText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						etSearch.setText("");
					}
				});
				etSearch.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					@Override
					public void afterTextChanged(Editable s) {
						// The clear icon is visible only while the field holds text.
						if (s.length() == 0) {
							ivDeleteText.setVisibility(View.GONE);
						} else {
							ivDeleteText.setVisibility(View.VISIBLE);
						}
					}
				});
	}
	/**
	 * Wires the navigation controls; each one opens MainActivity and finishes this activity, so
	 * this map is not left on the back stack.
	 */
	private void OutMap() {
		map11 = (Button) findViewById(R.id.map11);
		textview1 = (TextView) findViewById(R.id.tv_tab_11);
		TextView textview2 = (TextView) findViewById(R.id.tv_tab_22);
		TextView textview3 = (TextView) findViewById(R.id.tv_tab_33);
		TextView textview4 = (TextView) findViewById(R.id.tv_tab_44);
		// Panel holding the search results; the close button only hides it and keeps its list
		// data.
		searchResultLayout = (LinearLayout) findViewById(R.id.lllllllllll);
		listviewbye = (Button) findViewById(R.id.listviewbye);
		listviewbye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchResultLayout.setVisibility(View.GONE);
			}
		});
		map11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Map.this, MainActivity.class);
				startActivity(intent);
				Map.this.finish();
			}
		});
		textview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Map.this, MainActivity.class);
				startActivity(intent);
				Map.this.finish();
			}
		});
		textview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Map.this, MainActivity.class);
				startActivity(intent);
				Map.this.finish();
			}
		});
		textview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Map.this, MainActivity.class);
				startActivity(intent);
				Map.this.finish();
			}
		});
		textview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Map.this, MainActivity.class);
				startActivity(intent);
				Map.this.finish();
			}
		});
	}
	/**
	 * Jumps without animation to zoom 17 at the static centre; the status change then triggers an
	 * area fetch for the new view.
	 */
	private void FirstPoint() {
		LatLng cenpt = new LatLng(latitude,longitude);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(17f)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	/**
	 * Stores the added marker in mMarkerB, which the click listener labels as the user's own
	 * position.
	 */
	private void overlay(LatLng point, BitmapDescriptor bd, BaiduMap bm) {
		OverlayOptions option = new MarkerOptions().position(point).icon(bd);
		mMarkerB = (Marker) bm.addOverlay(option);
	}
	
	/**
	 * 添加电梯位置的Marker
	 */
	public void initOverlay() {
		// 定义Maker坐标点
		LatLng llC = new LatLng(Double.parseDouble(latitudeText),Double.parseDouble(longitudeText));
		// 构建Marker图标
		grayPointIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.jy_point_gray);
		// 在地图上添加Marker，并显示
		if (flag ==1) {
			OverlayOptions ooA = new MarkerOptions().position(llC).icon(grayPointIcon);
			mMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
		}
		if (flag ==2) {
			OverlayOptions ooB = new MarkerOptions().position(llC).icon(grayPointIcon);
			mMarkerF = (Marker) (mBaiduMap.addOverlay(ooB));
		}
		if (flag ==3) {
			OverlayOptions ooC = new MarkerOptions().position(llC).icon(grayPointIcon);
			mMarkerC = (Marker) (mBaiduMap.addOverlay(ooC));
		}
		if (flag ==4) {
			OverlayOptions ooD = new MarkerOptions().position(llC).icon(grayPointIcon);
			mMarkerD = (Marker) (mBaiduMap.addOverlay(ooD));
		}
		// 设置Marker点击监听者
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				Button button = new Button(getApplicationContext());
				if (marker == mMarkerB) {
					button.setText("我的位置");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							marker.setIcon(resetIcon);
							mBaiduMap.hideInfoWindow();
						}
					});
					LatLng ll = marker.getPosition();
					// The info window is placed 47 pixels above the marker's anchor so the button
					// sits over the icon.
					mInfoWindow = new InfoWindow(button, ll, -47);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} else if (marker == mMarkerA) {
					button.setText("ID:"+addresses.get(0)+"||"+factoryNos.get(0) + "\n\n进入监控");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The page address is built from SID.ip, LoginActivity.sid and the
							// elevator id, then stored in the static WebViewq.str before WebViewq
							// starts.
							WebViewq.str="http://"+SID.ip+"/juli/websocket/map_elevdetail.jsp?sid="
									+LoginActivity.sid+"&elevId="+data_id.get(0);
							Intent intent = new Intent(Map.this,WebViewq.class);
							startActivity(intent);
						}
					});
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(button, ll, -47);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} else if (marker == mMarkerF) {
					button.setText("ID:"+addresses.get(1)+"||"+factoryNos.get(1) + "\n\n进入监控");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WebViewq.str="http://"+SID.ip+"/juli/websocket/map_elevdetail.jsp?sid="
									+LoginActivity.sid+"&elevId="+data_id.get(1);
							Intent intent = new Intent(Map.this,WebViewq.class);
							startActivity(intent);
						}
					});
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(button, ll, -47);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} else if (marker == mMarkerC) {
					button.setText("ID:"+addresses.get(2)+"||"+factoryNos.get(2)+ "\n\n进入监控");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WebViewq.str="http://"+SID.ip+"/juli/websocket/map_elevdetail.jsp?sid="
									+LoginActivity.sid+"&elevId="+data_id.get(2);
							Intent intent = new Intent(Map.this,WebViewq.class);
							startActivity(intent);
						}
					});
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(button, ll, -47);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				else if (marker == mMarkerD) {
					button.setText("ID:"+addresses.get(3)+"||"+factoryNos.get(3)+ "\n\n进入监控");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WebViewq.str="http://"+SID.ip+"/juli/websocket/map_elevdetail.jsp?sid="
									+LoginActivity.sid+"&elevId="+data_id.get(3);
							Intent intent = new Intent(Map.this,WebViewq.class);
							startActivity(intent);
						}
					});
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(button, ll, -47);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				else if (marker == mMarkerG) {
					// Uses local, factoryNo and elevId, which keep the values of the last record
					// parsed in handler case 0.
					button.setText("ID:"+local+"||"+factoryNo+ "\n\n进入监控");
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WebViewq.str="http://"+SID.ip+"/juli/websocket/map_elevdetail.jsp?sid="
									+LoginActivity.sid+"&elevId="+elevId;
							Intent intent = new Intent(Map.this,WebViewq.class);
							startActivity(intent);
						}
					});
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(button, ll, -47);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				// Returning true consumes the tap, so the map does not run its own marker
				// handling.
				return true;
			}
		});
	}
	public class MyLocationListenner1 implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix after isFirstLoc is set moves the camera, to two levels below the
			// maximum zoom. For example, a maximum of 21 gives zoom 19.
			if (isFirstLoc) {
				isFirstLoc = false;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				ll = new LatLng(latitude, longitude);
				float maxZoom = mBaiduMap.getMaxZoomLevel();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
						maxZoom - 2);
				mBaiduMap.animateMapStatus(u);
			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * Runs the blocking area request off the main thread and posts the reply as what 0, so all
	 * parsing and map changes happen in the handler.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			Message msg = handler.obtainMessage();
			msg.obj = httpZuoBiao();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	};
	/**
	 * Same pattern for the search request, posted as what 1.
	 */
	Runnable runnable2 = new Runnable() {
		public void run() {
			Message msg = handler.obtainMessage();
			msg.what = 1;
			msg.obj = getMessage();
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the main looper, where map and list updates are allowed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				JSONObject JsonObject;
				// Clears the old markers and lists first, so the counter and list indexes restart
				// together for this reply.
				flag =0;
				latitudes.clear();
				addresses.clear();
				factoryNos.clear();
				data_id.clear();
				mBaiduMap.clear();
				try {
					// A null reply becomes the text "null", which is not a JSON array;
					// JSONException is thrown and caught, and the map stays empty.
					JSONArray jsonArray = new JSONArray(String.valueOf(msg.obj));	// 请求失败时为null
					for (int i = 0; i < jsonArray.length(); i++) {
						JsonObject = jsonArray.getJSONObject(i);
						// Incremented before initOverlay, so for the third record flag is 3 and
						// the data sits at index 2.
						flag++;
						latitudeText = JsonObject.getString("gpsLat");
						longitudeText = JsonObject.getString("gpsLng");
						local = JsonObject.getString("aliasOfAddress");
						factoryNo = JsonObject.getString("factoryNO");
						elevId = JsonObject.getString("id");
						System.out.println(latitudeText + "nnnnnnnnnnnnnnnnnnn" + longitudeText);
						latitudes.add(latitudeText);
						addresses.add(local);
						factoryNos.add(factoryNo);
						data_id.add(elevId);
						// Records with empty coordinates still advance flag and fill the lists, so
						// the indexes stay aligned even though no marker is drawn.
						if (latitudeText.length() > 0 && longitudeText.length() > 0) {
							// 初始化图层
							Map.this.initOverlay();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 1:
				// The search reply is turned into a map, and its "rows" value is parsed as the
				// array of matches.
				java.util.Map<String, Object> result = JsonToMap.toMap(JsonToMap.parseJson(String.valueOf(msg.obj)));
				System.out.println("mmmmmmmmmmmmmmmmmmmm" + result);
				String rows = String.valueOf(result.get("rows"));
				System.out.println("rrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrrr" + rows);
				try {
					JSONArray jsonArray = new JSONArray(rows);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String local = jsonObject.getString("aliasOfAddress");
						// The value is not kept, but getString still throws if the key is missing,
						// which ends the loop at that row.
						jsonObject.getString("factoryNO");
						String latitude = jsonObject.getString("gpsLat");
						String longitude = jsonObject.getString("gpsLng");
						System.out.println(local);
						System.out.println(latitude);
						System.out.println(longitude);
						data.add(local);
						searchLatitudes.add(latitude);
						searchLongitudes.add(longitude);
					}
					// The adapter is rebuilt only after all rows parse; an exception partway
					// through skips it, so the list keeps its previous adapter.
					Map.this.fillListAdapter();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	/**
	 * The adapter is backed directly by the data list, and each call replaces the previous
	 * adapter.
	 */
	private void fillListAdapter() {
		ArrayAdapter arrayAdapter = new ArrayAdapter(Map.this,
				R.layout.jy_maplistkkkk, data);
		resultList.setAdapter(arrayAdapter);
	}
	/**
	 * Runs httptools.httptoolsArea with url, then returns whatever it left in httptools.str,
	 * including null, which handler case 0 handles.
	 */
	public String httpZuoBiao() {
		httptools.httptoolsArea(url);
		String coordinates = httptools.str;
		if (coordinates == null) {
			 coordinates = null;
		}
		return coordinates;
	}
	/**
	 * Same pattern as httpZuoBiao, using httptools.httptoolsSearch.
	 */
	public String getMessage() {
		httptools.httptoolsSearch();
		String back = httptools.str;
		System.out.println(back);
		return back;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the five-second location updates and unregisters the listener before the MapView
		// is destroyed.
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(listenner1);
		mMapView.onDestroy();
	} // 与Activity共用生命周期
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Starts a new area request each time the activity returns to the front, repopulating what
		// onPause cleared.
		new Thread(runnable).start();	// 重新取得当前区域的电梯
	} // 与Activity共用生命周期
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		// Clears all lists and overlays so no leftover data or markers stay in use while the
		// activity is paused; the fetch in onResume rebuilds them together.
		latitudes.clear();
		data.clear();
		addresses.clear();
		searchLongitudes.clear();
		factoryNos.clear();
		searchLatitudes.clear();
		data_id.clear();
		mBaiduMap.clear();
	} // 与Activity共用生命周期
}
