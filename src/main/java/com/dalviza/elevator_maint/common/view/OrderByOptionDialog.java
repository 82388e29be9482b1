/*
 * Shows an AlertDialog whose content comes from the wb_dialog_order_by_option layout and wires its
 * four image buttons to one shared click listener. Both constructors keep the Context they
 * receive; the second also passes a theme resource to the superclass.
 */
package com.dalviza.elevator_maint.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.solledor.elevator_maint.R;

public class OrderByOptionDialog extends AlertDialog
{
	ImageButton imgbtn_wb_wait_by_jiancha;
	ImageButton imgbtn_wb_wait_by_tiaozheng;
	ImageButton imgbtn_wb_wait_by_genhuan;
	ImageButton imgbtn_wb_wait_by_wucixiang;
	Context context ;
	public OrderByOptionDialog(Context context)
	{
		super(context);
		this.context = context;
	}
	public OrderByOptionDialog(Context context,int theme)
	{
		super(context,theme);
		this.context = context ;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before initView, because findViewById finds the buttons only once this layout
		// is set; otherwise the setOnClickListener calls would throw NullPointerException.
		setContentView(R.layout.wb_dialog_order_by_option);
		initView();
	}
	public void initView()
	{
		
		imgbtn_wb_wait_by_jiancha = (ImageButton)findViewById(R.id.imgbtn_wb_wait_by_jiancha);
		imgbtn_wb_wait_by_tiaozheng = (ImageButton)findViewById(R.id.imgbtn_wb_wait_by_tiaozheng);
		imgbtn_wb_wait_by_genhuan = (ImageButton)findViewById(R.id.imgbtn_wb_wait_by_genhuan);
		imgbtn_wb_wait_by_wucixiang = (ImageButton)findViewById(R.id.imgbtn_wb_wait_by_wucixiang);
		imgbtn_wb_wait_by_jiancha.setOnClickListener(AteendOnClickListener);
		imgbtn_wb_wait_by_tiaozheng.setOnClickListener(AteendOnClickListener);
		imgbtn_wb_wait_by_genhuan.setOnClickListener(AteendOnClickListener);
		imgbtn_wb_wait_by_wucixiang.setOnClickListener(AteendOnClickListener);
	}
	/**
	 * As a field initializer it is already set when onCreate calls initView, and all four buttons
	 * share this one instance, so the clicked button is known only from the View passed in.
	 */
	View.OnClickListener AteendOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
	
			
		}
	};
}
