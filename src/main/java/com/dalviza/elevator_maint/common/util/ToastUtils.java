package com.dalviza.elevator_maint.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
	public static void showToast_Now(final String content,  Context context) {
		final String thiscontent=content;
		final Context thiscontext = context;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(thiscontext, thiscontent,
						2500);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		});
	}
	public static void showToast_Now(final String content,  Context context,final int time) {
		final String thiscontent=content;
		final Context thiscontext = context;
		final int thistime=time;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(thiscontext, thiscontent,
						thistime);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			}
		});
	}
}
