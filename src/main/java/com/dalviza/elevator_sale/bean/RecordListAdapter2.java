/*
 * Uses the same data, dialogs and delete request as RecordListAdapter, but the row layout offers
 * deletion through a swipe menu (ll_menu inside SwipeLayout) instead of a delete button. getView
 * fills the row through a ViewHolder and sets the menu's click handler. That handler uses the
 * row's cmd to refuse the deletion, confirm it directly, or confirm it and then check the
 * signed-in employee. A confirmed delete stores the ID in this class's own static ID, removes the
 * row, redraws, and starts deletePlan on a new thread, whose reply becomes a toast through
 * planListHandler.
 */
package com.dalviza.elevator_sale.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.swipe.SwipeLayout;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 销售活动记录列表适配器
 */
public class RecordListAdapter2 extends BaseAdapter {
	/**
	 * 上下文
	 */
	private Activity mContext;
	/**
	 * Message codes for planListHandler: SHOW_RESPONSE shows the server's "message" text after
	 * status 200, and SHOW_MSG shows the raw body after status 400.
	 */
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;

	/**
	 * 数据源
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * 构造
	 * 
	 * @param mContext
	 * @param list
	 */
	public RecordListAdapter2(Activity mContext, ArrayList<Map<String, Object>> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 更新listview
	 * 
	 * @param list
	 */
	public void updateListView(ArrayList<Map<String, Object>> list) {
		// The reference is replaced, not copied; notifyDataSetChanged makes the list redraw every
		// visible row from it.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 获取行数
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 获取第index个元素
	 */
	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	/**
	 * 获取索引
	 */
	@Override
	public long getItemId(int position) {
		// Position serves as the id, so ids shift when a row above is removed.
		return position;
	}

	/**
	 * 调用布局文件
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {// 第一次创建View的时候，做一个绑定的操作
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sl_recordlist_item1, null);
			viewHolder.saleactivitytype = (TextView) convertView.findViewById(R.id.saleactivitytype);
			viewHolder.clientname = (TextView) convertView.findViewById(R.id.clientname);
			viewHolder.businesstype = (TextView) convertView.findViewById(R.id.businesstype);
			viewHolder.address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.starttime = (TextView) convertView.findViewById(R.id.starttime);
			viewHolder.project_id = (TextView) convertView.findViewById(R.id.project_id);
			convertView.setTag(viewHolder);
		} else {// 之后再显示这个View的时候，控件从tag中取出
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 删除监听每次都按本行重新设置：复用的View不能留着它第一次显示的那一行
		SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
		convertView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// In-list and notice-list rows can still open the menu, but a click only shows a
				// dialog refusing the deletion.
				String cmd = list.get(position).get("cmd").toString();
				if (cmd.equals("get_sales_activity_in_list") || cmd.equals("get_sales_activity_notice_list")) {
					Dialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setIcon(R.drawable.sl_deletesign).setMessage("不能删除")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
					dialog.show();
				} else {
					// Owner-list rows are deleted after one confirmation, with no check of who
					// created them.
					if (list.get(position).get("cmd").toString().equals("get_sales_activity_owner_list")) {
						Dialog dialog = new AlertDialog.Builder(mContext).setTitle("删除提示").setIcon(R.drawable.sl_deletesign).setMessage("确认删除活动记录吗？")
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// 删除前记下本行的ID
										ID = list.get(position).get("ID").toString();
										// Drops the first and last character, so "{abc}" is sent
										// as "abc". It must be set before removePlan starts the
										// thread that reads it.
										ID = ID.substring(1, ID.length() - 1);
										// The row leaves the local list at once, before and
										// regardless of the server's answer.
										list.remove(position);
										updateListView(list);
										removePlan(position);
									}
								}).setNegativeButton("取消", null).create();
						dialog.show();
					} else {
						Dialog dialog = new AlertDialog.Builder(mContext).setTitle("删除提示").setIcon(R.drawable.sl_deletesign).setMessage("确认删除活动记录吗？")
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Deletion is allowed only when the row's sales_man_id
										// equals SESSION.emp_id; otherwise a refusal dialog
										// appears and the list is left unchanged.
										if (list.get(position).get("sales_man_id").equals(SESSION.emp_id)) {
											// 删除前记下本行的ID
											ID = list.get(position).get("ID").toString();
											ID = ID.substring(1, ID.length() - 1);
											list.remove(position);
											updateListView(list);
											removePlan(position);
										} else {
											new AlertDialog.Builder(mContext).setTitle("提示").setMessage("不可以删除！").setPositiveButton("确定", null)
													.show();
										}
									}
								}).setNegativeButton("取消", null).create();
						dialog.show();
					}
				}
				// dialog.show does not wait for the user, so the swipe menu closes as soon as the
				// dialog appears, in every branch.
				swipeLayout.close();
			}
		});
		list.get(position).get("cmd").toString();
		// Each key read below must exist in the row map, since toString on a missing value throws
		// NullPointerException.
		viewHolder.saleactivitytype.setText(list.get(position).get("activity_type").toString());
		viewHolder.clientname.setText(list.get(position).get("customer_name").toString());
		viewHolder.businesstype.setText(list.get(position).get("business_type").toString());
		viewHolder.address.setText(list.get(position).get("address").toString());
		viewHolder.starttime.setText(list.get(position).get("start_time").toString());
		viewHolder.project_id.setText(list.get(position).get("ID").toString());
		return convertView;
	}

	public void removePlan(int position) {

		// The record is identified by the static ID set just before this call; the thread keeps
		// the network request off the UI thread.
		new Thread(deletePlan).start();
	}

	static final class ViewHolder {
		TextView saleactivitytype;
		TextView clientname;
		TextView businesstype;
		TextView address;
		TextView starttime;
		TextView endtime;
		TextView project_id;
	}

	/**
	 * A separate static from RecordListAdapter.ID, shared by all instances of this class and
	 * holding the last ID confirmed for deletion.
	 */
	public static String ID = "";
	Runnable deletePlan = new Runnable() {
		@Override
		public void run() {
			String sid = SESSION.sid;
			String serviceUrl = Constants.SEVERVE_URL + "?cmd=delete_sales_activity&sid=";// 删除活动记录的地址
			// For example SEVERVE_URL?cmd=delete_sales_activity&sid=<session>&id=<ID>.
			String url = serviceUrl + sid + "&id=" + ID;
			try {
				httptools.deleteActivityPlan(url);
				String result = httptools.str;
				Map<String, Object> JsonResultMap = JsonToMap.toMap(JsonToMap.parseJson(result));
				// Only statuses 200 and 400 lead to a toast; other replies, and exceptions, which
				// are only printed, show the user nothing.
				if (result.contains("status") && JsonResultMap.get("status").toString().equals("200")) {
					Message message = MyMessage.setMessage(SHOW_RESPONSE, JsonResultMap.get("message").toString());
					planListHandler.sendMessage(message);
				} else if (result.contains("status") && JsonResultMap.get("status").toString().equals("400")) {
					Message message = MyMessage.setMessage(SHOW_MSG, result);
					planListHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Handler planListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that created the adapter, so the toast is shown
			// there rather than on the delete thread.
			String result = (String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				break;

			case SHOW_MSG:
				Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
