/*
 * Lets a technician add an assist note to a maintenance order and submit the report, with the
 * order id, check list and result text passed in by the Intent. Pressing submit shows a blocking
 * spinner and starts a worker thread. When BillModel is "0", each stored photo path is uploaded on
 * its own thread. Every successful upload appends its returned URL to the shared static picPath
 * and bumps Number_HavePutImg through a synchronized method. The upload that brings the count up
 * to the number of photos submits the order with the comma-joined URLs; otherwise the order is
 * submitted straight away with a blank picture field.
 */
package com.dalviza.elevator_maint.module;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.common.util.ToastUtils;
import com.dalviza.elevator_maint.common.util.UploadUtil;
import com.dalviza.elevator_maint.constant.SettingInfo;
import com.dalviza.elevator_maint.entity.IsCanCheck_BaoYangOrder;
import com.dalviza.elevator_maint.entity.IsCanPhoto_BaoYangOrder;
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.solledor.elevator_maint.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderWBFuTiAssistsActivity extends BaseActivity {
	
	 String order_id = null;
	 int order_status;
	 String result_str = null,check_list_str = null,assist_str = "无";
	 
	 //网络请求
	 HttpGetUtils httpGetUtil = new HttpGetUtils();
	 JsonUtils jsonUtil = new JsonUtils();
	 
	 UserInfo userinfo=new UserInfo();
	 
	 EditText assist;
	 
     Button btn_order_assist_submit;
 	LinearLayout alert_show;
 	ProgressDialog m_pDialog;
 	
 	//上传
 	
 	String[] photoarry;
 	/**
 	 * Static so the static synchronized counter method can append to it; it is cleared in onCreate
 	 * and on each submit so URLs from an earlier order or attempt are never sent.
 	 */
 	static String picPath = null;
 	String requestURL = null;
 	File[] myCaptureFile;
 	boolean IsCanSubmitRepot = true,IsFinishSubmitRepot = false;
 	String result_path = null;
 	
 	String BillModel="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_order_assist);
		
		Intent intent=getIntent();
		order_id=intent.getStringExtra("order_id");
		order_status=intent.getIntExtra("order_status", 50);
		check_list_str = intent.getStringExtra("check_list_str");
		result_str = intent.getStringExtra("result_str");
		BillModel=intent.getStringExtra("BillModel");
		//上一张工单的图片路径不能带到本工单
		picPath = null;
		
		assist = (EditText) findViewById(R.id.assist);
		ImageButton btn_back=(ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_order_assist_submit = (Button) findViewById(R.id.btn_order_assist_submit);
		btn_order_assist_submit.setOnClickListener(myAssistOnClickListener);
		
		//上传拍照图片前准备
		photoarry=OrderInfo.getOrderArray(OrderInfo.getOrderWBInfo(order_id+"pho"), ",");
		
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("   正在上传图片  ");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
	}
	
	 View.OnClickListener myAssistOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is not cancelable, so it blocks a second press until one of the
				// result paths dismisses it.
				m_pDialog.show();
				getValue();
				//再次提交时不带上次的图片路径
				picPath = null;
				Thread getDataThread = new Thread(){
					
					public void run() {
						// Only "0" takes the photo-upload path; any other value, including null,
						// submits without photos.
						if("0".equals(BillModel))
						{
							 // One slot per stored photo path; index i is passed as sort number
							 // i+1, which PutPhoto maps back to slot i.
							 myCaptureFile = new File[photoarry.length];
							 for(int i = 0;i<photoarry.length;i++){
								 Log.e("pho_src", photoarry[i]+"");
								 PutPhoto(photoarry[i], order_id, i+1);
							 }     
						}
						else
						{
								// A single space is sent as the picture list because no photos are
								// attached on this path.
								String resp = httpGetUtil.hangWbOrder_HttpGet("http",userinfo.getUserInfo_String("USER_TOKEN_FROM"),order_id,50, check_list_str,result_str, assist_str," ");
								final boolean submitted = jsonUtil.isSuccess(resp);
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// Every outcome resets the counter to zero, so the next
										// attempt starts counting from scratch.
										Number_HavePutImg = 0;
										m_pDialog.dismiss();
										if (!submitted) {
											ToastUtils.showToast_Now("报告提交失败，请重新提交！",OrderWBFuTiAssistsActivity.this);
											return;
										}
										ToastUtils.showToast_Now("报告提交成功！",OrderWBFuTiAssistsActivity.this);
										// Only a successful submission clears the shared check and
										// photo state before closing the screen.
										IsCanCheck_BaoYangOrder.clearIsCheckArray();
										IsCanPhoto_BaoYangOrder.clearPhotoArray();
										finish();
								}});
						}
					}
				};
				getDataThread.start();
			}
		};
		
		public void getValue(){
			if(assist.getText().toString()!=null){
				assist_str = assist.getText().toString();
			}
			
		}
		public static int Number_HavePutImg = 0;
		/**
		 * Upload threads finish concurrently, so append and increment happen under the class lock;
		 * URLs join in completion order, e.g. three uploads returning a, c, b give "a,c,b" and a
		 * count of 3. If the reply has no "url", the exception is caught and the count still
		 * rises.
		 */
		public static synchronized int addNumber_HavePutImg(JSONObject uploadReply)	{
			//异步处理路径
			 try {
				 if(picPath==null)
				 picPath = (String)uploadReply.get("url");
				 else
				 picPath = picPath + ","+ (String)uploadReply.get("url") ;
			} catch (JSONException e) {
				e.printStackTrace();}
			 
			 Number_HavePutImg++;
			 Log.e("this is Number_HavePutImg", "==="+Number_HavePutImg);
			 return Number_HavePutImg;
			}	
		
		//上传图片
		public void PutPhoto(String path,final String order_id,final int sort_pho){
			// sort_pho is 1-based, so slot sort_pho-1 holds this photo's file.
			myCaptureFile[sort_pho-1] = new File(path);
			requestURL = SettingInfo.host("http://203.0.113.54:50021/files/example/appFileUpload/wb");
			
			if (myCaptureFile != null){

					Thread PostPhoto = new Thread() { //耗时就放入一个线程中
					
					public void run() {
					
					// Blocks this upload thread only; a null reply falls through to the
					// network-failure toast at the end.
					String uploadResp = UploadUtil.uploadFile(myCaptureFile[sort_pho-1],requestURL);  //耗时
					if(uploadResp!=null){
					try {
							JSONObject uploadReply = new JSONObject(uploadResp);
							if (uploadReply.has("result")){
							if(uploadReply.getBoolean("result")){
								
							//将返回经过异步处理
								int number = addNumber_HavePutImg(uploadReply);
						
							//如果上传完成同时重新提交订单
							if(number==photoarry.length && picPath != null){
							
								
								// Only the upload that brought the count up to photoarry.length
								// gets here, so the order is submitted once per complete batch,
								// carrying all collected URLs.
								if (picPath!=null){
								IsFinishSubmitRepot=true;
								String resp = httpGetUtil.hangWbOrder_HttpGet("http",userinfo.getUserInfo_String("USER_TOKEN_FROM"),order_id,50,check_list_str,result_str, assist_str,picPath);
								final boolean submitted = jsonUtil.isSuccess(resp);
								
								runOnUiThread(new Runnable() {
									
								@Override
								public void run() {
									Number_HavePutImg = 0;
									m_pDialog.dismiss();
									if (!submitted) {
										ToastUtils.showToast_Now("报告提交失败，请重新提交！",OrderWBFuTiAssistsActivity.this);
										return;
									}
									ToastUtils.showToast_Now("报告提交成功！",OrderWBFuTiAssistsActivity.this);
									IsCanCheck_BaoYangOrder.clearIsCheckArray();
									IsCanPhoto_BaoYangOrder.clearPhotoArray();
									finish();
								}});
								}else{
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Number_HavePutImg = 0;
											m_pDialog.dismiss();
											ToastUtils.showToast_Now("图片提交失败请稍后重新提交！",OrderWBFuTiAssistsActivity.this);
										}});
								}
							}
						}
						else{
							// The server reported a failed upload; the count is not raised, so
							// this batch can never reach the total and submit.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Number_HavePutImg = 0;
									m_pDialog.dismiss();
									ToastUtils.showToast_Now("图片提交失败请确保网络畅通后提交！",OrderWBFuTiAssistsActivity.this);
								}});
						}
						}else{
							// The reply had no "result" key, which is treated the same as a
							// network failure.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Number_HavePutImg = 0;
									m_pDialog.dismiss();
									ToastUtils.showToast_Now("图片提交失败请确保网络畅通后提交！",OrderWBFuTiAssistsActivity.this);
								}});
						}
					}catch (JSONException e) {
						e.printStackTrace();
						// The reply body was not valid JSON.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Number_HavePutImg = 0;
								m_pDialog.dismiss();
								ToastUtils.showToast_Now("图片提交失败请确保网络畅通后提交！",OrderWBFuTiAssistsActivity.this);
							}});
					}
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Number_HavePutImg = 0;
							m_pDialog.dismiss();
							ToastUtils.showToast_Now("图片提交失败请确保网络畅通后提交！",OrderWBFuTiAssistsActivity.this);
						}});
					}
				}
			};
				// Each photo gets its own thread, so uploads overlap and may finish in any order.
				PostPhoto.start();
			}
		}
}
