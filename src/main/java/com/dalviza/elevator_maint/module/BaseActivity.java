package com.dalviza.elevator_maint.module;

import android.app.Activity;
import android.content.Context;

/**
 * 维保各界面的父类
 */
public class BaseActivity extends Activity {

	// 界面本身，用于弹出Toast和对话框；字段初始化时即可用（子类的字段初始化也会用到）
	protected Context FatherContext = this;

	/**
	 * 上传签名图片：写字板（WritePadDialog）确定签名后调用，需要签名的界面重写
	 */
	public void subImgSign() {
	}
}
