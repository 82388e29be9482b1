package com.dalviza.elevator_maint.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
	public static void showToast_Now(final String content,  Context context) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(context, content,
						2500);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		});
	}
	public static void showToast_Now(final String content,  Context context,final int time) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(context, content,
						time);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		});
	}
}
