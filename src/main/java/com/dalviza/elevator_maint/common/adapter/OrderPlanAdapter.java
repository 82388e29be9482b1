/*
 * Lists plan entries for one selected date. Each row shows the from-key values for number,
 * maintenance type and day count, plus a note icon. Rows whose "planTime" differs from date_select
 * are inflated but left empty. Tapping the note icon, or the view-note icon when a note exists,
 * opens an input dialog. On submit, a background thread sends the note with the stored user token
 * and the row's "id", then writes the text back into the row's "content" entry.
 */
package com.dalviza.elevator_maint.common.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderPlanAdapter extends SimpleAdapter{
	
	ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	Context context;
	String[] strArry;
	int[] viewIdArry;
	int layoutId;
	/**
	 * Compared with each row's "planTime" using equals, so it must be non-null and in the same
	 * string form as planTime.
	 */
	String date_select;
	
	public OrderPlanAdapter(Context context, ArrayList<HashMap<String, Object>> data,
			int resource, String[] from, int[] to,String date_select) {
		super(context, data, resource, from, to);
		dataList = data;
		this.context = context;
		strArry = from;
		viewIdArry = to;
		layoutId = resource;
		this.date_select = date_select;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The row layout is inflated on every call, even for rows that are left unfilled.
		View view = inflater.inflate(layoutId, null);
		// 有数据且为所选日期的计划时才填充内容
		if(dataList!=null && date_select.equals(dataList.get(position).get("planTime"))){
				ViewHolder holder = new ViewHolder();
				holder.text_number = (TextView) view.findViewById(viewIdArry[0]);
				holder.text_number.setText((CharSequence)dataList.get(position).get(strArry[0]));
				
				holder.text_type = (TextView) view.findViewById(viewIdArry[1]);
				// Type codes map to labels: "10", "20", "30" and "40" each set one fixed text. Any
				// other code leaves the type view as the layout's default.
				if("10".equals(dataList.get(position).get(strArry[1])))
					holder.text_type.setText("半月保");
				if("20".equals(dataList.get(position).get(strArry[1])))
					holder.text_type.setText("季度保");
				if("30".equals(dataList.get(position).get(strArry[1])))
					holder.text_type.setText("半年保");
				if("40".equals(dataList.get(position).get(strArry[1])))
					holder.text_type.setText("年度保");
				
				holder.text_daynumber = (TextView) view.findViewById(viewIdArry[2]);
				holder.text_daynumber.setText((CharSequence)dataList.get(position).get(strArry[2]));
				
				
				// The add-note icon opens an empty four-line input dialog. "取消" only closes it.
				holder.item_order_plan_beizhu = (ImageView) view.findViewById(R.id.item_order_plan_beizhu);
				holder.item_order_plan_beizhu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//弹出备注输入框
						final EditText inputServer = new EditText(context);
						inputServer.setLines(4);
		                AlertDialog.Builder builder = new AlertDialog.Builder(context);
		                builder.setTitle("填写备注")
		                		.setIcon(android.R.drawable.ic_dialog_info)
		                		.setView(inputServer)
		                		.setNegativeButton("取消", null);
		                builder.setPositiveButton("提交备注", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	// The text is read when the button is pressed, and the final copy
		                    	// is handed to the thread.
		                    	final String content = inputServer.getText().toString();
		                    	// 后台线程提交备注并更新本地数据
		                    	Thread pushNote = new Thread(){
		                    		@Override
		                    		public void run() {
		                    			// This runs off the UI thread. It passes an empty first
		                    			// argument, the "USER_TOKEN_FROM" token from UserInfo, and
		                    			// the row's "id" as a string, so each row needs a non-null
		                    			// "id".
		                    			HttpGetUtils.PushOrdersPlanBeiZhu_HttpGet("",
		                    					new UserInfo().getUserInfo_String("USER_TOKEN_FROM"),
		                    					dataList.get(position).get("id").toString(),content);
		                    			// After the send, the row's "content" is replaced with the
		                    			// submitted text. Once the row is drawn again, the content
		                    			// check below shows the view-note icon.
		                    			dataList.get(position).remove("content");
		                    			dataList.get(position).put("content",content);
		                    		}
		                    	};
		                    	pushNote.start();
		                    }
		                });
		                builder.show();
					}
				});
				
				// A note counts as present only if it is non-null, non-empty and not the string
				// "null". For example, "" or "null" keeps the add icon, while "ok" switches to the
				// view icon.
				if(dataList.get(position).get("content") != null
						&& dataList.get(position).get("content").toString().length()>0
						&& !"null".equals(dataList.get(position).get("content").toString())){
					holder.item_order_plan_beizhu_show = (ImageView) view.findViewById(R.id.item_order_plan_beizhu_show);
					holder.item_order_plan_beizhu_show.setVisibility(View.VISIBLE);
					// The add icon is hidden so that only one of the two note icons is visible.
					holder.item_order_plan_beizhu.setVisibility(View.GONE);
					
					holder.item_order_plan_beizhu_show.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//显示已有备注并可修改
							final EditText inputServer = new EditText(context);
							// The dialog is pre-filled with the current note, so submitting edits
							// replaces it in full.
							inputServer.setText(dataList.get(position).get("content").toString());
							inputServer.setLines(4);
			                AlertDialog.Builder builder = new AlertDialog.Builder(context);
			                builder.setTitle("备注详情")
			                		.setIcon(android.R.drawable.ic_dialog_info)
			                		.setView(inputServer)
			                		.setNegativeButton("取消", null);
			                builder.setPositiveButton("提交修改", new DialogInterface.OnClickListener() {
			                    @Override
			                    public void onClick(DialogInterface dialog, int which) {
			                    	final String content = inputServer.getText().toString();
			                    	// 后台线程提交备注并更新本地数据
			                    	Thread pushNote = new Thread(){
			                    		@Override
			                    		public void run() {
			                    			// This follows the same submit path as the add dialog:
			                    			// the text goes to the server and then overwrites
			                    			// "content".
			                    			HttpGetUtils.PushOrdersPlanBeiZhu_HttpGet("",
			                    					new UserInfo().getUserInfo_String("USER_TOKEN_FROM"),
			                    					dataList.get(position).get("id").toString(),content);
			                    			dataList.get(position).remove("content");
			                    			dataList.get(position).put("content",content);
			                    		}
			                    	};
			                    	pushNote.start();
			                    }
			                });
			                builder.show();
						}
					});
				}
		}
		return view;
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not called with a null dataList through the
		// count.
		return dataList == null ? 0 : dataList.size();
	}
	
	class ViewHolder {
		TextView text_number;
		TextView text_type;
		TextView text_daynumber;
		ImageView item_order_plan_beizhu;
		ImageView item_order_plan_beizhu_show;
	}
}
