/*
 * Same assistant form as its parent, except that BillModel is set to "0" after the parent's
 * onCreate, so every order takes the upload-then-submit path.
 */
package com.dalviza.elevator_maint.module;

import android.os.Bundle;

/**
 * 直梯保养工单完成：填写协助人员，上传拍照图片后提交工单。
 * 与扶梯的完成界面相同，只是直梯各保养类型都有拍照项（不带BillModel参数），图片总要上传。
 */
public class OrderWBAssistsActivity extends OrderWBFuTiAssistsActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 走上传图片后再提交的流程（扶梯只有BillModel为"0"时才有图片）
		BillModel = "0";
	}
}
