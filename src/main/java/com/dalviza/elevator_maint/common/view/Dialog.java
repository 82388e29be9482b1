/*
 * Builds two static dialogs. One is a spinner progress dialog that cannot be cancelled;
 * getProgressDialog returns it and also keeps it in pDialog_noMwssge. The other is an alert with a
 * prefilled text box, which showDialog displays at once. Each call replaces the stored context and
 * dialog.
 */
package com.dalviza.elevator_maint.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dalviza.elevator_maint.entity.UserInfo;

public class Dialog {
    public  static  ProgressDialog pDialog_noMwssge=null;
    public static AlertDialog Dialog_Edit=null;
    static Context context;
	
	
	public static ProgressDialog getProgressDialog(Context context_progress){
		context=context_progress;
		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		pDialog_noMwssge = new ProgressDialog((Activity)context);
        pDialog_noMwssge.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog_noMwssge.setMessage("  正在提交  ");
        pDialog_noMwssge.setIndeterminate(false);
        // Back cannot dismiss it; the caller must dismiss it itself.
        pDialog_noMwssge.setCancelable(false);
		return pDialog_noMwssge;
		
	}
	
	public static void showDialog(Context context_edit){
		context=context_edit;
		final EditText inputServer = new EditText(context);
		
		inputServer.setText("Session超时");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info).setView(
				inputServer).setNegativeButton("取消", null);
		
		builder.setPositiveButton("提交备注",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						inputServer.getText().toString();
						Thread getPlan = new Thread(){
							public void run() {
								UserInfo  userInfo = new UserInfo();
								
							};
						};
						getPlan.start();
									
					}
				});
		builder.show();
	}

}
