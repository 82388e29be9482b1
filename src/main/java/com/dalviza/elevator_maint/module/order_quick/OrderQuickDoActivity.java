/*
 * Lets a technician work a quick-repair order: it shows the elevator number, location and start
 * time held in OrderInfo, collects a description, repair steps, result and fault-quality choice,
 * and can attach one camera photo. A photo goes through onActivityResult, which saves the camera
 * bitmap to external storage, then PutPhoto, which uploads it on a worker thread and keeps the
 * returned url in picPath. The pause button sends the collected values and picPath to the server
 * from a background thread. The finish button requires getValue to pass and hands the same values
 * with status 50 to OrderAssistsActivity. The _str fields and picPath are shared state read by
 * both buttons, keeping their placeholder or earlier values until getValue, a radio row or an
 * upload replaces them.
 */
package com.dalviza.elevator_maint.module.order_quick;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_maint.constant.SettingInfo;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.common.util.ToastUtils;
import com.dalviza.elevator_maint.common.util.UploadUtil;
import com.dalviza.elevator_maint.common.view.Dialog;
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.dalviza.elevator_maint.module.OrderAssistsActivity;
import com.solledor.elevator_maint.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQuickDoActivity extends BaseActivity {
	
	private ArrayAdapter<String> adapter; 

	Button btn_order_zanting;
	Button btn_order_finish;
	
	// 挂起所需
	Spinner faultquality;
	EditText localdescription;
	EditText makesteps;
	EditText result;
	
	RelativeLayout relat_wb_wait_order_do_radio_1;
	RelativeLayout relat_wb_wait_order_do_radio_2;
	RelativeLayout relat_wb_wait_order_do_radio_3;
	RelativeLayout relat_wb_wait_order_do_radio_4;
	
	ImageView btn_imgv_wb_quick_photo;
	ImageView relat_wb_wait_order_do_radio_1_img;
	ImageView relat_wb_wait_order_do_radio_2_img;
	ImageView relat_wb_wait_order_do_radio_3_img;
	ImageView relat_wb_wait_order_do_radio_4_img;
	
	ProgressDialog pDialog_noMessage;

	/**
	 * Set by onActivityResult and PutPhoto to the file that is uploaded; it holds a File object
	 * even when storage was not mounted and nothing was written.
	 */
	File myCaptureFile = null;
	String uploadResp = null;
	/**
	 * Server url of the uploaded photo, written by the upload thread only when the response has
	 * result true; it stays null if no photo was uploaded and is sent as is by both buttons.
	 */
	String picPath = null;
	/**
	 * Read from the launching intent's "order_id" extra; passed to the pause request and forwarded
	 * to OrderAssistsActivity.
	 */
	String order_id = null;
	String starttime = " ";
	// 挂起所需
	String localdescriptions;
	String makestepss;
	String faultqualitys;
	String results;

	// 进行网络请求
	HttpGetUtils httpGetUtil = new HttpGetUtils();
	JsonUtils jsonUtil = new JsonUtils();

	// 用户
	UserInfo userinfo = new UserInfo();

	// 挂起填写
	String localDescription_str = "未填写";
	/**
	 * Each of these four values starts as the placeholder text, so a field never filled is sent as
	 * that placeholder by the pause request; getValue replaces the three text values and the radio
	 * rows replace faultQuality_str.
	 */
	String makesteps_str = "未填写";
	String faultQuality_str = "未填写";
	String result_str = "未填写";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wb_order_quick_do);
		/**
		 * 接收数据
		 */
		order_id = getIntent().getStringExtra("order_id");

		// 挂起所需
		localdescription = (EditText) findViewById(R.id.localdescription);
		makesteps = (EditText) findViewById(R.id.makesteps);
		faultquality = (Spinner) findViewById(R.id.faultquality);
		result = (EditText) findViewById(R.id.result);

		btn_imgv_wb_quick_photo = (ImageView) findViewById(R.id.btn_imgv_wb_quick_photo);
		// 等待对话框
		pDialog_noMessage = Dialog.getProgressDialog(this);

		final TextView text_starttime = (TextView) findViewById(R.id.starttime);
		final TextView elevator = (TextView) findViewById(R.id.elevator);
		final TextView location = (TextView) findViewById(R.id.location);
		// The header texts are read from static OrderInfo fields, not from the intent.
		location.setText(OrderInfo.elevatorLocation);
		elevator.setText(OrderInfo.elevatorNumber);
		text_starttime.setText(OrderInfo.startime);

		// 返回按钮
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		/**
		 * 搭建一个adapter用于填充下拉列表
		 */
		String[] faultQualityItems = new String[] { "调整不到位", "顾客使用不当", "部件问题",
				"其他问题" };
		// The spinner gets the same four labels as the radio rows, but the value sent with the
		// order is faultQuality_str, which only the radio rows set.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, faultQualityItems);
		faultquality.setAdapter(adapter);
		btn_order_zanting = (Button) findViewById(R.id.btn_order_zanting);
		btn_order_finish = (Button) findViewById(R.id.btn_order_finish);

		// 拍照图标
		btn_imgv_wb_quick_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 1 is the one onActivityResult handles; no output uri is given, so
				// the result carries only the camera's bitmap in the "data" extra.
				startActivityForResult(intent, 1);

			}
		});

		// 挂起单据
		btn_order_zanting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The return value is ignored here, so pausing is allowed with empty fields; those
				// keep their placeholder or earlier text.
				getValue();
				// 进行网络请求
				Thread getDataThread = new Thread() {
					public void run() {

						// Runs off the UI thread because it is a network call, passing the literal
						// 30 along with the token stored under USER_TOKEN_FROM, the order id, the
						// four text values and picPath.
						String resp = httpGetUtil.hangJXOrder_HttpGet(
								"http",
								userinfo.getUserInfo_String("USER_TOKEN_FROM"), 
								order_id,30,
								localDescription_str,
								makesteps_str,
								faultQuality_str,
								result_str,
								picPath);
						
						Log.e("++++OrderRefuseActivity+++", "挂起id"
								+ order_id);
						Log.e("++++OrderRefuseActivity+++", "挂起结果" + resp);
						// The outcome is copied into a final local so the UI-thread runnable below
						// can read it.
						final boolean paused = jsonUtil.isSuccess(resp);

						// Goes back to OrderQuickActivity only when the server took the pause; a
						// refused or failed one stays here and says so.
						runOnUiThread(new Runnable() {
							public void run() {
								if (!paused) {
									Toast.makeText(getApplicationContext(), "暂停失败，请重新提交！", Toast.LENGTH_SHORT).show();
									return;
								}
								Intent myintent = new Intent();
								myintent.setClass(OrderQuickDoActivity.this,
										OrderQuickActivity.class);
								startActivity(myintent);
								finish();

							}
						});

					}
				};
				getDataThread.start();

			}

		});
		
		// 完成按钮
		btn_order_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//用于判断是否完成
				boolean filled = getValue();
				// Completion goes on only when all three text fields are non-empty; the
				// fault-quality value and the photo are not checked, so they may still be the
				// placeholder and null.
				if (filled == false) {
					Toast.makeText(getApplicationContext(), "请将内容填写完整！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent_1 = new Intent();
					intent_1.putExtra("order_id", order_id);
					// Nothing is sent to the server on this path: the values and status 50 travel
					// as extras to OrderAssistsActivity, and this screen finishes so back does not
					// return to it.
					intent_1.putExtra("order_status", 50);
					intent_1.putExtra("localDescription_str", localDescription_str);
					intent_1.putExtra("makesteps_str", makesteps_str);
					intent_1.putExtra("faultQuality_str", faultQuality_str);
					intent_1.putExtra("result_str", result_str);
					intent_1.putExtra("picPath", picPath);
					intent_1.setClass(OrderQuickDoActivity.this, OrderAssistsActivity.class);
					startActivity(intent_1);
					finish();
				}
			}

		});
		// 获取radio
		getRadio();
	}

	// 拍照获取图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera returns a code other than RESULT_OK, so nothing is saved or uploaded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				// The timestamp gives one name per second; hh is the 12-hour clock, so a photo
				// taken at 14:05:09 gets 020509 as its last six digits.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
				String name = sdf.format(new Date());
				String fileNmae = android.os.Environment
						.getExternalStorageDirectory().toString()
						+ File.separator + "juli/image/" + name + ".jpg";
				myCaptureFile = new File(fileNmae);
				try {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// The juli/image directory is created on first use; when storage is not
						// mounted this whole block is skipped and no file is written.
						if (!myCaptureFile.getParentFile().exists()) {

							myCaptureFile.getParentFile().mkdirs();
						}
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						// 将bitmap写入输出流
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

						// 将缓冲区中的数据写入文件
						bos.flush();

						// 关闭输出流
						bos.close();

					}

				} catch (FileNotFoundException e1) {
					// Write errors are only printed; the upload below still runs with the same
					// file.
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached even when writing failed or was skipped, since myCaptureFile is never
				// null here; the upload then works with whatever the file holds.
				PutPhoto(myCaptureFile);
				break;

			default:
				break;
			}
		}
	}

	// 提交图片
	public void PutPhoto(File myCaptureFile1) {

		// The progress dialog stays up until one of the response branches in the thread dismisses
		// it.
		pDialog_noMessage.show();
		// Stored in the field because the anonymous thread reads myCaptureFile.
		myCaptureFile = myCaptureFile1;
		if (myCaptureFile != null) {

			Thread PostPhoto = new Thread() {
				public void run() {
					// SettingInfo.host is given the full upload url, and its return value is used
					// as the target.
					String path = SettingInfo.host("http://203.0.113.10:50021/files/example/appFileUpload/wb");
					uploadResp = UploadUtil.uploadFile(myCaptureFile, path);
					// 对获取的json数据进行解析
					JSONObject resultJson = null;
					// A null response, a body without a result key and a result of false all end
					// the same way: the dialog is dismissed and a failure toast is shown on the UI
					// thread.
					if (uploadResp != null) {
						try {
							resultJson = new JSONObject(uploadResp);
							// 如果result返回为true，则证明上传成功
							if (resultJson.has("result")) {
								if (resultJson.getBoolean("result")) {
									// 获取图片路径
									picPath = (String) resultJson.get("url");
									pDialog_noMessage.dismiss();
									ToastUtils.showToast_Now("图片上传成功！",
											OrderQuickDoActivity.this);
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											pDialog_noMessage.dismiss();
											ToastUtils
													.showToast_Now(
															"图片提交失败请确保网络畅通后提交！",
															OrderQuickDoActivity.this);
										}
									});
								}

							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										pDialog_noMessage.dismiss();
										ToastUtils.showToast_Now("图片提交失败请确保网络畅通后提交！",
												OrderQuickDoActivity.this);
									}
								});
							}
						} catch (JSONException e) {
							// Unparsable JSON, or a result value that is not a boolean, lands
							// here; the dialog is closed but no message is shown.
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									pDialog_noMessage.dismiss();
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								pDialog_noMessage.dismiss();
								ToastUtils.showToast_Now("图片提交失败请确保网络畅通后提交！",
										OrderQuickDoActivity.this);
							}
						});
					}
				}
			};
			PostPhoto.start();
		}

	}

	// 获取radio的点击事件
	public void getRadio() {
		// Each of the four rows acts as one option of a radio group: a click stores its label in
		// faultQuality_str, sets the selected icon on its own image and the unselected icon on the
		// other three, so at most one shows as selected.
		relat_wb_wait_order_do_radio_1 = (RelativeLayout) findViewById(R.id.relat_wb_wait_order_do_radio_1);
		relat_wb_wait_order_do_radio_2 = (RelativeLayout) findViewById(R.id.relat_wb_wait_order_do_radio_2);
		relat_wb_wait_order_do_radio_3 = (RelativeLayout) findViewById(R.id.relat_wb_wait_order_do_radio_3);
		relat_wb_wait_order_do_radio_4 = (RelativeLayout) findViewById(R.id.relat_wb_wait_order_do_radio_4);
		relat_wb_wait_order_do_radio_1_img = (ImageView) findViewById(R.id.relat_wb_wait_order_do_radio_1_img);
		relat_wb_wait_order_do_radio_2_img = (ImageView) findViewById(R.id.relat_wb_wait_order_do_radio_2_img);
		relat_wb_wait_order_do_radio_3_img = (ImageView) findViewById(R.id.relat_wb_wait_order_do_radio_3_img);
		relat_wb_wait_order_do_radio_4_img = (ImageView) findViewById(R.id.relat_wb_wait_order_do_radio_4_img);

		relat_wb_wait_order_do_radio_1
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The label strings match the spinner items, so the value sent is the same
						// text the user sees.
						faultQuality_str = "调整不到位";
						relat_wb_wait_order_do_radio_1_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_selected);
						relat_wb_wait_order_do_radio_2_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
						relat_wb_wait_order_do_radio_3_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
						relat_wb_wait_order_do_radio_4_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
					}
				});
		// 点击选项2
		relat_wb_wait_order_do_radio_2
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						faultQuality_str = "顾客使用不当";
						relat_wb_wait_order_do_radio_1_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
						relat_wb_wait_order_do_radio_2_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_selected);
						relat_wb_wait_order_do_radio_3_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
						relat_wb_wait_order_do_radio_4_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
					}
				});
		// 点击选项3
		relat_wb_wait_order_do_radio_3
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						faultQuality_str = "部件问题";
						relat_wb_wait_order_do_radio_1_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
						relat_wb_wait_order_do_radio_2_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
						relat_wb_wait_order_do_radio_3_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_selected);
						relat_wb_wait_order_do_radio_4_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
					}
				});
		// 点击选项4
		relat_wb_wait_order_do_radio_4
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						faultQuality_str = "其他问题";
						relat_wb_wait_order_do_radio_1_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
						relat_wb_wait_order_do_radio_2_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
						relat_wb_wait_order_do_radio_3_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_noselected);
						relat_wb_wait_order_do_radio_4_img
								.setImageResource(R.drawable.icon_bg_wb_wait_order_do_radio_selected);
					}
				});

	}
	
	/**
	 * 获取填写的数据
	 */
	public boolean getValue(){
		//用于判断是否完成
		boolean filled = true;
		
		// 本地描述
		if (localdescription.getText().toString().length() != 0) {
			// Each text field is checked on its own: non-empty text is copied into its _str field,
			// while empty text leaves the old value and marks the form incomplete. For example
			// description "door stuck", steps empty and result "fixed" give false, with
			// makesteps_str still the placeholder or the text from an earlier call.
			localDescription_str = localdescription
					.getText().toString();
		} else {
			filled = false;
		}
		// 解决方案
		if (makesteps.getText().toString().length() != 0) {
			makesteps_str = makesteps.getText()
					.toString();
		} else {
			filled = false;
		}
		// 故障结果
		if (result.getText().toString().length() != 0) {
			result_str = result.getText().toString();
		} else {
			filled = false;
		}
		
		// All three fields are checked even after one fails, so every non-empty field is captured
		// before returning; faultQuality_str and picPath take no part in the result.
		return filled;
	}
	
}
