/*
 * Builds one "title: content" row per map in the list, reading the "title" and "content" keys. The
 * colon is set in code rather than taken from the data. Each call inflates a new row from the list
 * item layout instead of using SimpleAdapter's own binding.
 */
package com.dalviza.elevator_maint.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 工单内容适配器
 * 每条item显示“标题:内容”
 * */
public class OrderContentAdapter extends SimpleAdapter{

	ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	Context context;
	
	public OrderContentAdapter(Context context,
			ArrayList<HashMap<String, Object>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		// Keeps the caller's list itself, so rows show its current contents at the time each one
		// is drawn.
		dataList = data;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
			View view = LayoutInflater.from(context).inflate(R.layout.wb_order_content_item, null);
			holder = new ViewHolder();
			holder.text_title = (TextView) view.findViewById(R.id.item_title);
			holder.text_title.setText((CharSequence) dataList.get(position).get("title"));
			holder.text_content = (TextView) view.findViewById(R.id.item_content);
			// Content is set only when the value is non-null. Otherwise the content view keeps the
			// layout's default text.
			if(dataList.get(position).get("content") != null
					&& !dataList.get(position).get("content").equals(null)){
				holder.text_content.setText((CharSequence) dataList.get(position).get("content"));
			}
			holder.text_maohao = (TextView) view.findViewById(R.id.maohao);
			// The separator is fixed here for every row.
			holder.text_maohao.setText(":");
		return view;
	}

	class ViewHolder{
		TextView text_title;
		TextView text_maohao;
		TextView text_content;
	}
}
