/*
 * Shows an attendance dialog with four image buttons and hands each button tap to one of four
 * AttendanceActivity methods: check, stand, away or back. Each constructor stores the context and
 * builds a helper AttendanceActivity from it. onCreate then loads the layout and wires the
 * buttons, and a single shared listener routes every tap.
 */
package com.dalviza.elevator_main.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dalviza.elevator_maint.module.employee.AttendanceActivity;
import com.solledor.elevator_maint.R;

/**
 * 考勤dialog
 */
public class AttDialog extends AlertDialog{
	
	Context context;
	/**
	 * Helper built from the dialog's context in either constructor. Every button action is
	 * forwarded to it, so it must exist before any tap arrives.
	 */
	AttendanceActivity attendanceActivity;
	
	/**
	 * The four buttons stay null until initView runs from onCreate.
	 */
	ImageButton imgbtn_check;		//签到(check)
	ImageButton imgbtn_stand;		//待命(stand)
	ImageButton imgbtn_away;		//离岗(away)
	ImageButton imgbtn_back;		//返岗(back)

	/**
	 * Uses the default dialog theme. The other constructor differs only in passing a theme
	 * resource to AlertDialog.
	 */
	public AttDialog(Context context) {
		super(context);
		this.context = context;
		attendanceActivity = new AttendanceActivity(context);
	}
	
	public AttDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		attendanceActivity = new AttendanceActivity(context);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView runs, because findViewById searches the content
		// view and would find none of the buttons without it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_dialog_attend);
		initView();
	}
	
    /** 初始化 */
    public void initView(){
    	imgbtn_check = (ImageButton) findViewById(R.id.imgbtn_m_main_attend_check);
		imgbtn_stand = (ImageButton) findViewById(R.id.imgbtn_m_main_attend_stand);
		imgbtn_away = (ImageButton) findViewById(R.id.imgbtn_m_main_attend_away);
		imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_m_main_attend_back);
		imgbtn_check.setOnClickListener(AteendOnClickListener);
		imgbtn_stand.setOnClickListener(AteendOnClickListener);
		imgbtn_away.setOnClickListener(AteendOnClickListener);
		imgbtn_back.setOnClickListener(AteendOnClickListener);
	}
    
    /**
     * One listener serves all four buttons and matches the clicked view by reference against the
     * stored fields. A view that is not one of the four buttons triggers no action.
     */
    View.OnClickListener AteendOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==imgbtn_check){
				attendanceActivity.check();
			}
			if(v==imgbtn_stand){
				attendanceActivity.stand();
			}
			if(v==imgbtn_away){
				attendanceActivity.away();
			}
			if(v==imgbtn_back){
				attendanceActivity.back();
			}
		}
	};
}
