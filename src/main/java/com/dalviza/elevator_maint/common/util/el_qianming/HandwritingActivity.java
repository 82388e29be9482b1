package com.dalviza.elevator_maint.common.util.el_qianming;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_maint.common.util.UploadUtil;
import com.dalviza.elevator_maint.constant.SettingInfo;
import com.solledor.elevator_maint.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HandwritingActivity extends Activity {

	private TextView tvSign;
	private ImageView ivSign;
	private Bitmap mSignBitmap;
	private String signPath;
	private TextView tv_submit;
	String report_id;
	Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_write_main);
		setTitle("欢迎使用手写签名");
		ivSign = (ImageView) findViewById(R.id.iv_sign);
		tvSign = (TextView) findViewById(R.id.tv_sign);

		ivSign.setOnClickListener(signListener);
		tvSign.setOnClickListener(signListener);

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(submitListener);
		intent = getIntent();
		report_id = intent.getStringExtra("report_id");
	}

	
	String requestURL ;
	private View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			requestURL = SettingInfo.host("http://203.0.113.10:50020/api/report/ios/commitReport1")+"?id="+report_id;
			File file = new File(signPath);
			if (file != null) {
				new Thread() {
					public void run() {
						//File, Url(服务器)
						final String result = UploadUtil.uploadFile(file, requestURL);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (result != null) {
									Toast.makeText(getApplicationContext(), "签名上传成功！", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(getApplicationContext(), "签名上传失败，请重新上传！", Toast.LENGTH_SHORT).show();
								}
							}
						});
					};
				}.start();
			}
		}
	};
	private View.OnClickListener signListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			WritePadDialog writeTabletDialog = new WritePadDialog(
					HandwritingActivity.this, new DialogListener() {

						@Override
						public void refreshActivity(Object object) {
							mSignBitmap = (Bitmap) object;
							signPath = createFile();
							ivSign.setImageBitmap(mSignBitmap);
							//签名写完 则 出现确定提交按钮
							tv_submit.setVisibility(View.VISIBLE);
							tvSign.setVisibility(View.GONE);
							Log.e("===============","这是签名的路径"+signPath);
						}

					});
			writeTabletDialog.show();
		}
	};

	private String createFile() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddhhmmss");
		Date date = new Date(System.currentTimeMillis());
		String name = format.format(date);

		String _path = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "dong/image/" + name + ".jpg";
		File myCaptureFile = new File(_path);
		Log.e("拍照路径", "路径：" + _path);
		try {
			String SDState = Environment.getExternalStorageState();
			if (SDState.equals(Environment.MEDIA_MOUNTED)) {
				if (!myCaptureFile.getParentFile().exists()) {
					myCaptureFile.getParentFile().mkdirs();
				}
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return _path;
	}
}
