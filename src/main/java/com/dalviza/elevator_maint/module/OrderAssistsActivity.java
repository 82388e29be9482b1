/*
 * Reuses the inherited assistant form with its own submit handler. onCreate reads the intent
 * extras. A click shows the progress dialog and sends either a quick-repair or a repair request on
 * a worker thread. It then returns to the UI thread to close the dialog, and either stays open
 * after a failure or finishes after a success.
 */
package com.dalviza.elevator_maint.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalviza.elevator_maint.common.util.ToastUtils;

/**
 * 维修/急修工单完成：填写协助人员后提交工单（状态50）。
 * 界面与保养工单的协助人员界面相同；维修工单（OrderWeixiuDoActivity）提交hangWXBill，
 * 急修工单（OrderQuickDoActivity，带picPath参数，图片已上传）提交hangJXBill。
 */
public class OrderAssistsActivity extends OrderWBFuTiAssistsActivity {

	String localDescription_str = null, makesteps_str = null, faultQuality_str = null;
	// 急修工单已上传图片的路径
	String quick_picPath = null;
	boolean IsQuickOrder = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		localDescription_str = intent.getStringExtra("localDescription_str");
		makesteps_str = intent.getStringExtra("makesteps_str");
		faultQuality_str = intent.getStringExtra("faultQuality_str");
		// 只有急修工单带picPath参数（没拍照时为null）
		IsQuickOrder = intent.hasExtra("picPath");
		quick_picPath = intent.getStringExtra("picPath");

		m_pDialog.setMessage("   正在提交  ");
		btn_order_assist_submit.setOnClickListener(mySubmitOnClickListener);
	}

	View.OnClickListener mySubmitOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			m_pDialog.show();
			getValue();
			Thread getDataThread = new Thread() {

				public void run() {
					String token = userinfo.getUserInfo_String("USER_TOKEN_FROM");
					String resp;
					if (IsQuickOrder) {
						// A null photo path is sent as the text "无".
						resp = httpGetUtil.hangJXOrder_HttpGet("http", token, order_id, order_status,
								localDescription_str, makesteps_str, faultQuality_str, result_str,
								quick_picPath == null ? "无" : quick_picPath);
					} else {
						resp = httpGetUtil.hangWxOrder_HttpGet("http", token, order_id, order_status,
								localDescription_str, makesteps_str, faultQuality_str, result_str,
								assist_str, "无");
					}
					final boolean submitted = jsonUtil.isSuccess(resp);
					// The dialog and the toasts are touched only on the UI thread. On failure the
					// screen stays open so the user can submit again.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							m_pDialog.dismiss();
							if (!submitted) {
								ToastUtils.showToast_Now("报告提交失败，请重新提交！", OrderAssistsActivity.this);
								return;
							}
							ToastUtils.showToast_Now("报告提交成功！", OrderAssistsActivity.this);
							finish();
						}
					});
				}
			};
			getDataThread.start();
		}
	};
}
