/*
 * Client picker built on MyClientActivity's list. A tap takes the ClientSortModel at that
 * position, returns its name and id to the caller under result code 2, then closes.
 */
package com.dalviza.elevator_sale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.dalviza.elevator_sale.bean.ClientSortModel;
import com.solledor.elevator_maint.R;

/**
 * 选择客户：客户列表同MyClientActivity，点击客户后把客户名称和ID返回给调用页面（resultCode 2）
 */
public class ClientActivity extends MyClientActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView client_listview = (ListView) findViewById(R.id.client_listview);
		// A new item listener replaces any that the parent attached to the same ListView, so a tap
		// here only returns a result.
		client_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClientSortModel model = (ClientSortModel) client_listview.getItemAtPosition(position);
				Intent data = new Intent();
				data.putExtra("customerName", model.getName());
				data.putExtra("customer_id", model.getId());
				setResult(2, data);
				finish();
			}
		});
	}
	@Override
	protected int getLayoutId() {
		return R.layout.sl_client_layout;
	}
}
