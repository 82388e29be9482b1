package com.dalviza.elevator_maint.common.util.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalviza.elevator_maint.common.util.ContextUtil;
import com.dalviza.elevator_sale.utils.LogUtil;
import com.dalviza.elevator_yun.MyLocationListener;

import java.util.Timer;
import java.util.TimerTask;

public class PushGpsInfoService extends Service {
	public static final String ACTION_MOBILE_LOCATOR_SERVICE = "com.easi.mobile.locator.MobileLocatorService";
	
	private MyLocationListener mLocationListener;
	private LocationClient mLocationClient;
	public BDLocationListener myListener = new MyLocationListener();
	private Context mContext;
	private static final int CHECK_NETWORK_DELAY_TIME = 30000;	//检测网络延时，30秒
	private static final int DELAY_TIME = 30000;	//延长的时间，30秒
	private int startingMode = -1;
	private Timer mTimer;
	private boolean isOpenNetwork = false;	//判断是否打开网络
	private int checkNetworkNumber = 0;	//检测网络的次数


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate(); 
		mContext = this;
		Log.e("启动定位服务","GPS的定位服务启动  oCreate");
		mLocationClient = new LocationClient(ContextUtil.getcontext());
		mLocationClient.registerLocationListener(myListener); 
		initLocation();
		mLocationClient.start();
	}

	public void onDestroy() {
		super.onDestroy();
		LogUtil.e("---------------MobileLocatorService onDestroy()----------------");
		if(mLocationClient != null && mLocationClient.isStarted()){
			mLocationClient.stop();
			if(mLocationListener != null){ 
				mLocationClient.unRegisterLocationListener(mLocationListener);
			}
		}

		SharedPreferences sp = mContext.getSharedPreferences("MobileLocator", MODE_PRIVATE);
		String result = sp.getString("instruct", null);
		LogUtil.i("MobileLocatorService onDestroy() result = " + result);

		if("exit".equals(result)){
			sp.edit().putString("instruct", "true").commit();
			LogUtil.e("---------------MobileLocatorService onDestroy()-----------1-----");
			System.exit(0);
		}else{
			LogUtil.e("---------------MobileLocatorService onDestroy()---------2-------");
			Intent intent = new Intent(this, PushGpsInfoService.class);
			intent.putExtra("startingMode", startingMode);
			startService(intent);
		}

	}

	public int  onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.e("--------------MobileLocatorService onStartCommand()----------------");

		if(intent != null){
			startingMode = intent.getIntExtra("startingMode", -1);
			LogUtil.i("startingMode = " + startingMode);

			//手动启动，直接打开定位服务。　
			if(startingMode == Constant.HANDLER_START_SERVICE){
				LogUtil.e("-------------手动启动---------------");
				boolean isRun = ServiceUtil.isServiceRun(getApplicationContext(), "com.baidu.location.f");
				LogUtil.i("isRun = " + isRun);
				//启动定位
				if(!isRun){
					LogUtil.e("MobileLocatorService start Location Service");
					mLocationClient.start();
				}
			}else{
				LogUtil.e("-------------开机自启动---------------");
				//开机启动，需要延迟检测网络和定位功能
				checkNetworkNumber++;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtil.e("--------------第一次检测网络---------------");
						//检测网络
						checkNetwork();

						Message msg = new Message();
						msg.arg1 = Constant.CHECK_NETWORK_CONNECT_FLAG;
						mHandler.sendMessage(msg);
					}
				}, CHECK_NETWORK_DELAY_TIME);
			}
		}
		return START_REDELIVER_INTENT;
	}

	private void checkNetwork(){
	}


	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			int result = msg.arg1;
			switch (result) {
			case Constant.UPLOAD_LOACTION_SUCCESS://1:
				LogUtil.i("您当前的位置上传服务器成功！");
				break;
			case Constant.UPLOAD_LOACTION_FAIL://0:
				LogUtil.e("您当前的位置上传服务器失败！");
				break;
			case Constant.LOCATION_NETWORK_EXCEPTION://63:
				LogUtil.e("网络异常！请检查您的网络连接。");
				break;

			case Constant.LOCATION_NETWORK_CONNECT_FAIL://68:
				LogUtil.e("网络连接失败，请将网络关闭再重新打开试试！");
				break;
			case Constant.CHECK_NETWORK_CONNECT_FLAG:
				boolean isRun = ServiceUtil.isServiceRun(getApplicationContext(), "com.baidu.location.f");
				LogUtil.i("isRun = " + isRun);
				if(isOpenNetwork && isRun){
					LogUtil.i("--------------第一次检测网络，直接过了。（已打开）----------------");

				}else{
					final Timer timer = mTimer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							checkNetworkNumber++;
							LogUtil.i("Timer checkNetworkNumber = " + checkNetworkNumber);
							
							//检测网络
							checkNetwork();
							
							boolean isRun = ServiceUtil.isServiceRun(getApplicationContext(), "com.baidu.location.f");

							if(isOpenNetwork && isRun){
								timer.cancel();
							}else{
								if(checkNetworkNumber >= 3){
									LogUtil.e("--------------第三次检测网络，还未开启，直接退出应用---------");
									timer.cancel();
								}
							}
						}

					}, 0, DELAY_TIME);
				}
				break;

			default:
				break;
			}
		}

	};

	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
		option.setScanSpan(20000);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		mLocationClient.setLocOption(option);
	}
}
