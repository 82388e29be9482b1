/*
 * Runs one maintenance-order item that may need a QR scan and a photo before it can be finished.
 * onCreate reads the item index, photo slot and the QR/PH flags from the launching intent.
 * updateView then decides which buttons show and whether finishing is allowed, reading the shared
 * static arrays IsCanCheck_BaoYangOrder.isCheckArray and IsCanPhoto_BaoYangOrder.isPhotoArray at
 * index sort. A matching scan (request 2) sets the photo flag and offers the camera; a saved photo
 * (request 1) sets the check flag and either asks for a second photo or records the action type
 * and closes.
 */
package com.dalviza.elevator_maint.module.wait;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_maint.common.util.qrcode.example.qr_codescan.MipcaActivityCapture;
import com.dalviza.elevator_maint.common.view.OrderByOptionDialog;
import com.dalviza.elevator_maint.entity.IsCanCheck_BaoYangOrder;
import com.dalviza.elevator_maint.entity.IsCanPhoto_BaoYangOrder;
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class OrderBaoyangItemFuTiDoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * img starts the camera and then shows the captured thumbnail; btn_qr starts the scanner and
	 * then shows the bitmap the scanner returns.
	 */
	private ImageView img, btn_qr;
	/**
	 * Code of the chosen radio option, "1" to "4"; it starts at "1", so finishing without touching
	 * the group records the first option.
	 */
	public String Action_Type = "1";
	String requestURL;
	/**
	 * Path of the last photo written; it is what gets stored as the order's photo entry.
	 */
	private String srcPath;
	File myCaptureFile;
	private static final String CHARSET = "utf-8"; // 设置编码

	RadioGroup radioGroup;
	/**
	 * Flags from the intent: PH "1" turns on the photo rules in updateView, and QR "1" shows the
	 * scan button; QR "0" with PH "1" allows the camera without any scan.
	 */
	String QR, PH;
	Button mButton;
	Intent myintent;
	String result_path = null;
	public String[] isSelected = null;
	/**
	 * One-based photo slot: the photo is stored at count_pho_sourt - 1, and the slot is
	 * incremented when a second photo is required.
	 */
	int count_pho_sourt;
	private Button btn_finish;
	private static final int SCANNIN_GREQUEST_CODE = 2;
	String item_number_str, item_content_str;
	/**
	 * Index of this item in the shared flag arrays; it also selects the location the QR result
	 * must contain.
	 */
	int sort,sort_this;
	String order_id;
	String location;
	static OrderByOptionDialog attDialog;

	/**
	 * Created with the activity, so it runs on the main thread; message 1 reruns updateView there.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				updateView();
				break;
			}
			super.handleMessage(msg);
		};
	};

	private static final int TIME_OUT = 10 * 1000; // 超时时间

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_order_baoyang_do_zhixing);
		TextView item_content = (TextView) findViewById(R.id.item_content);
		TextView item_number = (TextView) findViewById(R.id.item_number);
		Intent intent = getIntent();

		order_id = intent.getStringExtra("order_id");
		sort = intent.getIntExtra("sort", 0);
		count_pho_sourt = intent.getIntExtra("count_pho_sourt", 0);
		QR = intent.getStringExtra("QR");
		PH = intent.getStringExtra("PH");
		item_content_str = intent.getStringExtra("item_content");
		item_number_str = intent.getStringExtra("item_number");
		item_content.setText(item_content_str);
		item_number.setText(item_number_str);

		img = (ImageView) findViewById(R.id.img);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_qr = (ImageView) findViewById(R.id.btn_qr);

		img.setOnClickListener(this);
		btn_qr.setOnClickListener(this);
		btn_finish.setOnClickListener(this);

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_by_action);

		// Run once before any result arrives, so the finish button starts in whatever state the
		// shared arrays already hold for this item.
		updateView();
		// 选中的单选为
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only these four ids change Action_Type; any other id keeps the previous
						// value.
						if (checkedId == R.id.radio_jiancha) {
							Action_Type = "1";
						}
						if (checkedId == R.id.radio_tiaozheng) {
							Action_Type = "2";
						}
						if (checkedId == R.id.radio_genghuan) {
							Action_Type = "3";
						}
						if (checkedId == R.id.radio_wucixiang) {
							Action_Type = "4";
						}
						Log.e("选中的单选为", "" + Action_Type);
					}

				});

	}

	// Shows the photo/QR buttons and enables the finish button depending on scan and photo state
	@SuppressLint("ResourceAsColor")
	public void updateView() {
		// With PH other than "1", the finish button and camera trigger keep their layout state.
		// With QR "0", only isCheckArray[sort] matters. Otherwise isPhotoArray[sort] must also be
		// true; for example, PH "1", QR "1" and no scan yet leaves the button grey and unclickable
		// even if a photo was taken.
		if ("1".equals(PH)) {
			if ("0".equals(QR)) {
				img.setVisibility(View.VISIBLE);
				if (!IsCanCheck_BaoYangOrder.isCheckArray[sort]) {
					btn_finish
							.setBackgroundColor(getResources().getColor(
									R.color.color_bg_wb_order_baoyang_zhixing_noclick));
					btn_finish.setClickable(false);
				} else {
					btn_finish
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.wb_style_button_login));
					btn_finish.setClickable(true);
				}
			} else {
				if (IsCanPhoto_BaoYangOrder.isPhotoArray[sort]) {

					img.setVisibility(View.VISIBLE);

					if (!IsCanCheck_BaoYangOrder.isCheckArray[sort]) {
						btn_finish
								.setBackgroundColor(getResources().getColor(
										R.color.color_bg_wb_order_baoyang_zhixing_noclick));
						btn_finish.setClickable(false);
					} else {
						btn_finish.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.wb_style_button_login));
						btn_finish.setClickable(true);
					}
				} else {
					btn_finish
							.setBackgroundColor(getResources().getColor(
									R.color.color_bg_wb_order_baoyang_zhixing_noclick));
					btn_finish.setClickable(false);
				}
			}
		}

		if ("1".equals(QR)) {
			btn_qr.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Request code 1 is the photo case in onActivityResult; showDialog starts the camera
			// with the same code.
			startActivityForResult(it, 1);

			break;
		case R.id.btn_qr:
			Intent intent = new Intent();
			intent.setClass(OrderBaoyangItemFuTiDoActivity.this,
					MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			OrderBaoyangItemFuTiDoActivity.this.startActivityForResult(intent,
					SCANNIN_GREQUEST_CODE);

			break;
		case R.id.btn_finish:

			// Stores the selected action under this order and item index, then closes.
			OrderInfo.setOrderWBInfo_One(order_id, sort, Action_Type);
			finish();
			break;

		default:
			break;
		}

	}

	// 获取图片路径 响应startActivityForResult
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or scanner returns without changing flags or views.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle extras = data.getExtras();
				// The camera is started without an output location, so the image arrives as a
				// small bitmap under the "data" extra.
				Bitmap bitmap = (Bitmap) extras.get("data");
				img.setImageBitmap(bitmap);
				// 照片保存路径
				// 用当前时间给取得的图片命名
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddhhmmss");
				Date curDate = new Date();
				String str = formatter.format(curDate);
				String fileNmae = Environment.getExternalStorageDirectory()
						.toString()
						+ File.separator
						+ "juli/image/"
						+ str
						+ ".jpg";
				// The time-based name has one-second resolution, so the path is unique per second.
				srcPath = fileNmae;
				Log.e("拍照路径", "路径：" + srcPath);
				myCaptureFile = new File(fileNmae);
				try {
					// If storage is not mounted nothing is written, and the path is not recorded
					// below.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						if (!myCaptureFile.getParentFile().exists()) {
							myCaptureFile.getParentFile().mkdirs();
						}
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
						bos.close();
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					// Clearing the file makes the check below take the failure branch.
					myCaptureFile = null;
				} catch (IOException e1) {
					e1.printStackTrace();
					myCaptureFile = null;
				}
				// exists() also fails when storage was not mounted, because then nothing was
				// written.
				if (myCaptureFile != null && myCaptureFile.exists()) {

					// Photos are kept under order_id plus "pho", indexed from zero: slot 1 goes to
					// index 0, and the second photo after the increment goes to index 1.
					OrderInfo.setOrderWBInfo_One(order_id + "pho",
							count_pho_sourt - 1, srcPath);

					// Marks the item as photographed; updateView then makes finish clickable.
					IsCanCheck_BaoYangOrder.isCheckArray[sort] = true;
					Message message = new Message();
					message.what = 1;
					myHandler.sendMessage(message);
					updateView();
					Toast.makeText(getApplicationContext(), "照片缓存成功！", Toast.LENGTH_SHORT).show();

					// 需要拍2张照片的标志
					if (IsCanCheck_BaoYangOrder.getInstance().TwoPhoFihis) {
						IsCanCheck_BaoYangOrder.getInstance().TwoPhoFihis = false;
						count_pho_sourt = count_pho_sourt+1;
						showDialog(OrderBaoyangItemFuTiDoActivity.this,
								"此项需要拍照2张，请对着另一个地方再次拍照", "点击继续拍照", 1);
					}

					else {
						// Records the item and finishes after a one-second delay, on the timer's
						// own thread.
						Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								OrderInfo.setOrderWBInfo_One(order_id, sort,
										Action_Type);
								finish();
							}
						};
						timer.schedule(task, 1000);
					}

				} else {
					Toast.makeText(getApplicationContext(), "照片缓存失败，请重新拍照！", Toast.LENGTH_SHORT).show();
				}

				break;

			case 2:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					String str_result = bundle.getString("result");

					String str_result_now = str_result;
					// Base64 decoding is tried only on results with no '?' that contain '='; text
					// that is not Base64 is matched as scanned.
					if (!str_result.contains("?")) {
						// Since any "==" also contains "=", the second test decides this.
						if (str_result.contains("==")
								|| str_result.contains("=")) {
							try {
								str_result_now = new String(Base64.decode(
										str_result.getBytes(), Base64.DEFAULT));
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}
						}
					}

					// The result must contain the order's equipment number; otherwise the user is
					// told to scan at that elevator instead.
					if (str_result_now.contains(OrderInfo.equipmentNumber)) {
						Log.e("TAG", "000000000000000000sort_this"+sort);
						String locat = null;

						// Only sort 0, 12 and 28 have an expected suffix (",2", ",1", ",3") and a
						// place name. For any other sort, locat stays null, so the match fails and
						// the message uses whatever location already holds.
						if (sort==12) {
							locat = ",1";
						}
						if (sort==0) {
							locat = ",2";
						}
						if (sort== 28) {
							locat = ",3";
						}

						if (locat==",1") {
							location = "轿厢";
						}
						if (locat==",2") {
							location = "机房";
						}
						if (locat== ",3") {
							location = "底坑";
						}
						// Example: sort 12 and a result containing the equipment number and ",1"
						// sets isPhotoArray[12] and offers the camera.
						if (locat != null && str_result_now.contains(locat)) {
							IsCanPhoto_BaoYangOrder.isPhotoArray[sort] = true;
							showDialog(
									OrderBaoyangItemFuTiDoActivity.this,
									"匹配成功，请点击拍照", "拍照", 1);
							// The scanner's bitmap is shown on the scan button whatever the
							// outcome.
							Bitmap bit = data
									.getParcelableExtra("bitmap");
							btn_qr.setImageBitmap(bit);
						} else {
							showDialog(
									OrderBaoyangItemFuTiDoActivity.this,
									"匹配失败，请到_" + location + "_扫描", "继续扫描", 2);
							Bitmap bit = data
									.getParcelableExtra("bitmap");
							btn_qr.setImageBitmap(bit);
						}
					} else {
						showDialog(OrderBaoyangItemFuTiDoActivity.this,
								"匹配失败，请到_" + OrderInfo.equipmentNumber + "_电梯扫描",
								"继续扫描", 2);
						Bitmap bit = data.getParcelableExtra("bitmap");
						btn_qr.setImageBitmap(bit);
					}

				}
				break;

			default:
				break;
			}

		}

	}

	// Shows the scan result; rest == 1 opens the camera, otherwise the QR scanner again
	public void showDialog(final Context context, String message, String action,
			final int rest) {

		// Cancel only dismisses, leaving every flag as it was.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("二维码扫描结果");
		builder.setMessage(message);

		// 取消返回界面
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(action, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Both branches use request codes that onActivityResult handles, so the chosen
				// step returns to the same photo or scan handling.
				if (rest == 1) {
					Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(it, 1);

				} else {
					Intent intent = new Intent();
					intent.setClass(context, MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					OrderBaoyangItemFuTiDoActivity.this.startActivityForResult(
							intent, SCANNIN_GREQUEST_CODE);
				}
			}
		});

		builder.show();

	}

}
