package com.dalviza.elevator_maint.common.util.qrcode.example.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviza.elevator_maint.entity.IsCanPhoto_BaoYangOrder;
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.solledor.elevator_maint.R;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	private static final int SCANNIN_GREQUEST_CODE = 2;
	private TextView mTextView;
	private ImageView mImageView;
	Button mButton;
	int sort_this;
	String location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_erweima_activity_main);
		sort_this = getIntent().getIntExtra("sort", 0);
		mTextView = (TextView) findViewById(R.id.result);
		mImageView = (ImageView) findViewById(R.id.qrcode_bitmap);
		mButton = (Button) findViewById(R.id.button1);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 二维码扫码
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MipcaActivityCapture.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String str_result = bundle.getString("result"); 
				String str_result_now = str_result;
				if (str_result.contains("==") || str_result.contains("=")) {
					byte[] byte_list = str_result.getBytes();
					try {
						str_result_now = new String(Base64.decode(byte_list, Base64.DEFAULT));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				
				if (str_result_now.contains(OrderInfo.elevatorNumber)) {
					
					Log.e("TAG", "000000000000000000sort_this"+sort_this);
					String locat = null;
					if (sort_this ==12) {
						locat = ",1";
					}
					if (sort_this ==0) {
						locat = ",2";
					}
					if (sort_this ==26) {
						locat = ",3";
					}
					if (locat == ",1") {
						location="轿厢";
					}
					if (locat == ",2") {
						location="机房";
					}
					if (locat == ",3") {
						location="底坑";
					}
					if (str_result_now.contains(locat)) {
						//匹配成功,则替换掉对应的值
						IsCanPhoto_BaoYangOrder.isPhotoArray[sort_this] = true;
						mTextView.setText("匹配成功：" + str_result_now);
						mButton.setVisibility(View.GONE);
						Timer timer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								MainActivity.this.finish();
							}
						};
						timer.schedule(task, 3 * 1000);
					}
					else {
						mTextView.setText("信息不正确,请到-  "+location+"- 扫描维码");
					}
				}
				else {
					mTextView.setText("信息不正确,请到"+OrderInfo.elevatorNumber+"电梯扫描维码");
				}
			}
			break;
		}
	}

}
