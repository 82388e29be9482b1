/*
 * Runs one maintenance item of an order: it reads the order id, the item index `sort`, the photo
 * index `count_pho_sourt`, the QR and PH flags and the item text from the launching Intent, then
 * shows the photo and scan controls that those flags call for. Where a scan is required, the
 * scanned text must contain `OrderInfo.equipmentNumber` and a location code for this item before
 * `IsCanPhoto_BaoYangOrder.isPhotoArray[sort]` allows a photo. A photo is saved to external
 * storage and its path is stored through `OrderInfo`, and
 * `IsCanCheck_BaoYangOrder.isCheckArray[sort]` is set to unlock the finish button. The activity
 * then either asks for a second photo or records the chosen action type and closes after one
 * second. The static arrays indexed by `sort` are the state shared with the rest of the order
 * flow.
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

import com.dalviza.elevator_maint.constant.SettingInfo;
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

public class OrderBaoyangItemDoActivity extends BaseActivity implements View.OnClickListener{

	private static final String CHARSET = "utf-8";
	private static final int TIME_OUT = 10000;
	String order_id;
	/**
	 * Index of this item in the static check and photo arrays, so it must lie within their bounds;
	 * it also selects the location code required from a scan.
	 */
	int sort;
	String QR;
	String PH;
	String item_content_str;
	String item_number_str;
	private ImageView img;
	private Button btn_finish;
	private ImageView btn_qr;
	private static final int SCANNIN_GREQUEST_CODE = 2;
	public String[] isSelected;
	RadioGroup radioGroup;
	File myCaptureFile;
	Button mButton;
	Intent myintent;
	private String srcPath;

	static OrderByOptionDialog attDialog;


	//拍照所需参数
	int count_pho_sourt;//维保订单执行状态拍照图片使用（sort序数）
	String requestURL;
	int sort_this;

	//二维码扫描所需参数
	String location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_order_baoyang_do_zhixing);

		TextView item_content=(TextView) findViewById(R.id.item_content);
		TextView item_number=(TextView) findViewById(R.id.item_number);

		Intent intent=getIntent();
		order_id=intent.getStringExtra("order_id");
		sort=intent.getIntExtra("sort",0);//维保执行的点
		count_pho_sourt=intent.getIntExtra("count_pho_sourt",0);
		QR=intent.getStringExtra("QR");
		PH=intent.getStringExtra("PH");
		item_content_str=intent.getStringExtra("item_content");
		item_number_str=intent.getStringExtra("item_number");

		item_content.setText(item_content_str);
		item_number.setText(item_number_str);

		img=(ImageView) findViewById(R.id.img);
		btn_finish=(Button) findViewById(R.id.btn_finish);
		btn_qr=(ImageView) findViewById(R.id.btn_qr);

		img.setOnClickListener(this);
		btn_qr.setOnClickListener(this);
		btn_finish.setOnClickListener(this);

		ImageButton btn_back=(ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		///////////////////////////维保各执行情况单选所需参数///////////////////////////////////////////////
		radioGroup = (RadioGroup)findViewById(R.id.radiogroup_by_action);
		// Sets control visibility and the finish button state from the Intent flags before any
		// user input.
		updateView();

		// Maps each radio button to an action type from "1" to "4"; that value is what the finish
		// button and the automatic finish store for this item.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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

				Log.e("选中的单选为", ""+Action_Type);
			}
		});
		///////////////////////////维保各执行情况单选所需参数///////////////////////////////////////////////
	}

	@SuppressLint("ResourceAsColor")
	public void updateView(){
		if("1".equals(PH)){//拍照判断
			if("0".equals(QR)){//是否二维码判断
				//拍照则显示
				img.setVisibility(View.VISIBLE);
				if(IsCanCheck_BaoYangOrder.isCheckArray[sort]!=true){
					btn_finish.setBackgroundColor(getResources().getColor(R.color.color_bg_wb_order_baoyang_zhixing_noclick));
					btn_finish.setClickable(false);
				}else{
					btn_finish.setBackgroundDrawable(getResources().getDrawable(R.drawable.wb_style_button_login));
					btn_finish.setClickable(true);
				}
			}else{
				// With QR not "0", the photo button appears only after a matching scan has set
				// `isPhotoArray[sort]`; before that, finish stays grey and unclickable.
				if(IsCanPhoto_BaoYangOrder.isPhotoArray[sort]==true){
					img.setVisibility(View.VISIBLE);
					if(IsCanCheck_BaoYangOrder.isCheckArray[sort]!=true){
						btn_finish.setBackgroundColor(getResources().getColor(R.color.color_bg_wb_order_baoyang_zhixing_noclick));
						btn_finish.setClickable(false);
					}else{
						btn_finish.setBackgroundDrawable(getResources().getDrawable(R.drawable.wb_style_button_login));
						btn_finish.setClickable(true);
					}
				}else{
					btn_finish.setBackgroundColor(getResources().getColor(R.color.color_bg_wb_order_baoyang_zhixing_noclick));
					btn_finish.setClickable(false);
				}
			}

		}
		// The scan button is shown whenever QR is "1", whatever the value of PH.
		if("1".equals(QR)){
			//如果是二维码,则显示扫描框
			btn_qr.setVisibility(View.VISIBLE);
		}

	}
	@Override
	public void onClick(View v) {
		// Request code 1 marks a camera result and `SCANNIN_GREQUEST_CODE` a scan result;
		// `onActivityResult` branches on these codes.
		switch (v.getId()) {
		case R.id.img:
			//拍照
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(it, 1);
			break;
		case R.id.btn_qr:
			//扫描二维码
			Intent intent = new Intent();
			intent.setClass(OrderBaoyangItemDoActivity.this, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.btn_finish:
			// Stores the current action type for this item under the order id and closes without a
			// photo; the button can only be pressed once `updateView` has made it clickable.
			OrderInfo.setOrderWBInfo_One( order_id, sort, Action_Type);
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Stays "1" if the user never touches the radio group, so finishing with no choice still
	 * stores "1".
	 */
	public String Action_Type="1";//维保执行情况的初始默认项为1
	String result_path=null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or scan returns a code other than RESULT_OK, and nothing is changed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Bundle extras = data.getExtras();
				// The camera was started without an output file, so it returns only a small
				// thumbnail Bitmap in the "data" extra, and that thumbnail is what gets shown and
				// saved.
				Bitmap bitmap = (Bitmap) extras.get("data");
				img.setImageBitmap(bitmap);
				/*******************照片本地缓存显示*******************************************************************/
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
				Date curDate =  new Date();
				String str = formatter.format(curDate);
				String fileNmae= Environment.getExternalStorageDirectory().toString()+File.separator+"juli/image/"+str+".jpg";
				srcPath=fileNmae;
				Log.e("拍照路径","路径："+srcPath);
				myCaptureFile = new File(fileNmae);
				try {
					// The file is written only when external storage is mounted; otherwise no file
					// exists and the later `exists()` check reports failure.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						if (!myCaptureFile.getParentFile().exists())
							myCaptureFile.getParentFile().mkdirs();
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
						bos.flush();
						bos.close();
					}	
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
					// Clearing the file marks the save as failed, so the check below shows the
					// retry message.
					myCaptureFile = null;
				} catch (IOException e) {
					e.printStackTrace();
					myCaptureFile = null;
				}
				/*******************照片本地缓存显示*******************************************************************/
				//照片上传地址
				requestURL = SettingInfo.host("http://203.0.113.10:50020/api/workBill/ios/commitWorBillPic?id="+order_id+"&sort="+count_pho_sourt);
				if (myCaptureFile!= null && myCaptureFile.exists()) {
					// Stores the saved path under the key order id plus "pho" at index
					// `count_pho_sourt - 1`; for example a photo index of 3 is stored at slot 2.
					OrderInfo.setOrderWBInfo_One(order_id+"pho", count_pho_sourt-1, srcPath);
					// Marks the item as checked so that `updateView` makes the finish button
					// clickable.
					IsCanCheck_BaoYangOrder.isCheckArray[sort]=true;
					// A message with `what` 1 makes `myHandler` run `updateView` again on the main
					// thread.
					Message message=new Message();
					message.what=1;
					myHandler.sendMessage(message);
					updateView();
					Toast.makeText(getApplicationContext(), "照片缓存成功！",Toast.LENGTH_SHORT).show();

					/**********************轿厢等需要拍2张的处理*****************************************/
					if(IsCanCheck_BaoYangOrder.getInstance().TwoPhoFihis){
						IsCanCheck_BaoYangOrder.getInstance().TwoPhoFihis = false;
						// Moves to the next photo index so that the second photo is stored in the
						// next slot rather than replacing the first.
						count_pho_sourt ++;
						showDialog(this, "轿厢需要拍摄2张（照明风扇、应急照明）请对着另一个地方再次拍照", "点击继续拍照", 1);
					}else{
						// After one second the timer stores the action type and closes the
						// activity, with no press of the finish button.
						Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							public void run() {
								OrderInfo.setOrderWBInfo_One( order_id, sort, Action_Type);
								finish();
							}
						};
						timer.schedule(task, 1*1000);
					}
				} else {
					Toast.makeText(getApplicationContext(), "照片缓存失败，请重新拍照！",Toast.LENGTH_SHORT).show();
				}

				break;
			case SCANNIN_GREQUEST_CODE:

				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					//扫描到的内容
					final String str_result = bundle.getString("result");
					String str_result_now=str_result;
					// A result without "?" that contains "=" is taken as Base64 text, the "="
					// being padding, and decoded with default flags before matching; text that
					// is not Base64 is matched as scanned.
					if(!str_result.contains("?")){
						if(str_result.contains("==")||str_result.contains("=")){
							try {
								str_result_now=new String(Base64.decode(str_result.getBytes(), Base64.DEFAULT)); 
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}
						}
					}
					// The decoded or raw text must first contain the equipment number of the
					// current order; otherwise the user is sent back to scan the right elevator.
					if(str_result_now.contains(OrderInfo.equipmentNumber)){
						Log.e("TAG","000000000000000000"+"sort_this"+sort);
						String locat = null;
						// Only items 12, 0 and 26 have location codes: ",1" for the car, ",2" for
						// the machine room and ",3" for the pit.
						if (sort==12) {
							locat= ",1";
						} 
						if (sort==0) {
							locat= ",2";
						} 
						if (sort==26) {
							locat= ",3";
						} 
						if(locat==",1")		location = "轿厢";
						if(locat==",2")		location = "机房";
						if(locat==",3")		location = "底坑";
						// A match on both the equipment number and the location code allows a
						// photo for this item, and the dialog's button opens the camera at once.
						if(str_result_now.contains(locat)){
							IsCanPhoto_BaoYangOrder.isPhotoArray[sort]=true;
							showDialog(this, "匹配成功，请点击拍照", "拍照",1);
							btn_qr.setImageBitmap((Bitmap) data.getParcelableExtra("bitmap"));
						}else{
						// The button of the failure dialog starts the scanner again, so the user
						// can repeat the scan at the named location.
						showDialog(this, "匹配失败，请到_"+location+"_扫描", "继续扫描",2);
						btn_qr.setImageBitmap((Bitmap) data.getParcelableExtra("bitmap"));
						}
					}else{
						showDialog(this, "匹配失败，请到_"+OrderInfo.equipmentNumber+"_电梯扫描", "继续扫描",2);
						btn_qr.setImageBitmap((Bitmap) data.getParcelableExtra("bitmap"));
					}
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Handles message 1 by refreshing the controls; other values are passed on unchanged.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateView();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * description:扫描结果显示
	 * 
	 * @param owner
	 *            上下文对象
	 * @param message
	 *            提示内容
	 * @param action
	 *            确认按钮文字
	 * @param restFlag
	 *            1为拍照，其他为扫描二维码
	 */
	public void showDialog(Context owner,String message,String action,int restFlag){
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setTitle("二维码扫描结果");
		builder.setMessage(message);
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int whichButton) {
				dialog.dismiss();
			}
		});
		// The positive button starts the camera or the scanner with the same request codes that
		// `onClick` uses, so its result returns through `onActivityResult`. The scan, photo and
		// scan cycle can therefore repeat until a scan matches or a photo is saved.
		builder.setPositiveButton(action,
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int whichButton) {
				// Flag 1 follows a successful match or a second-photo prompt, and flag 2 follows a
				// failed match.
				if(restFlag==1){
					//拍照
					Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(it, 1);
				}else{
					//扫描二维码
					Intent intent = new Intent();
					intent.setClass(owner, MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				}


			}
		});
		builder.show();
	}
}
