/*
 * List adapter whose rows are either group headers or order rows, decided by whether "statusName"
 * equals "分组". Order rows bind the first three from keys into the first three view ids, which are
 * title, status and location. The status text is coloured by value. Group rows are disabled
 * through isEnabled, and a null list yields zero rows.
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

public class OrderListAdapter extends SimpleAdapter{

	ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	Context context;
	/**
	 * Keys parallel to viewId: str[i] is shown in the view with id viewId[i]. Both arrays need at
	 * least three entries.
	 */
	String[] str;
	int[] viewId;
	int layoutId;
	
	public OrderListAdapter(Context context, ArrayList<HashMap<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		dataList = data;
		this.context = context;
		str = from;
		viewId = to;
		layoutId = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null list, the incoming convertView is returned unchanged. In practice this path
		// is not reached through getCount, which returns 0 in that case.
		if(dataList != null){
			LayoutInflater inflater = LayoutInflater.from(context);
			if("分组".equals(dataList.get(position).get("statusName"))){
				// Header rows inflate their own layout and bind no data.
				convertView = inflater.inflate(R.layout.wb_listview_group_item, null);
			}else{
				convertView = inflater.inflate(layoutId, null);
				ViewHolder holder = new ViewHolder();
				holder.text_title = (TextView) convertView.findViewById(viewId[0]);
				// The equipment number is appended only when it is neither null nor the literal
				// string "null". For example, a title "A" with number "12" becomes "A(12)".
				if(dataList.get(position).get("equipmentNumber") != null &&
						!"null".equals(dataList.get(position).get("equipmentNumber"))){
					holder.text_title.setText((CharSequence)dataList.get(position).get(str[0])+"("+dataList.get(position).get("equipmentNumber")+")");
				}else{
					holder.text_title.setText((CharSequence)dataList.get(position).get(str[0]));
				}
				
				holder.text_status = (TextView) convertView.findViewById(viewId[1]);
				holder.text_status.setText((CharSequence)dataList.get(position).get(str[1]));
				
				holder.text_location = (TextView) convertView.findViewById(viewId[2]);
				holder.text_location.setText((CharSequence)dataList.get(position).get(str[2]));
				
				//根据订单状态自动修改状态文字颜色
				if("待接受".equals(dataList.get(position).get(str[1]))
						|| "待评价".equals(dataList.get(position).get(str[1]))){
					holder.text_status.
					setTextColor(context.getResources().
							getColor(R.color.color_font_wb_listview_status_noreceive));
				}
				
				if("处理中".equals(dataList.get(position).get(str[1]))){
					holder.text_status.
					setTextColor(context.getResources().
							getColor(R.color.color_font_wb_listview_status_handle));
				}
				
				if("已暂停".equals(dataList.get(position).get(str[1]))){
					holder.text_status.
					setTextColor(context.getResources().
							getColor(R.color.color_font_wb_listview_status_pause));
				}
			}
		}
		return convertView;
	}
	
	// 分组行只是标题，不能点击
	@Override
	public boolean isEnabled(int position) {
		// Returning false makes header rows non-clickable. This assumes dataList is non-null for
		// any position asked about.
		return !"分组".equals(dataList.get(position).get("statusName"));
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	class ViewHolder {
		TextView text_title;
		TextView text_status;
		TextView text_location;
    }
}
