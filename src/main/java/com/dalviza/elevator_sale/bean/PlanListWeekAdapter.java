/*
 * Lists week plans as swipe rows with a delete menu, using the same flow as the day list but a
 * different item layout. Each row shows a single timespan value instead of separate start and end
 * times. Confirming a delete puts the trimmed plan ID in the static ID, removes the row at once
 * and starts deletePlan on a new thread. planListHandler toasts the server's reply on the looper
 * of the thread that created the adapter.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.Map;

public class PlanListWeekAdapter extends BaseAdapter{
	
	/**
	 * The list passed in is used directly, so removing a row also removes it from the caller's
	 * list.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Activity mContext = null;
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;
	/**
	 * Shared by all instances and read by deletePlan when its thread runs, so confirming two
	 * deletes quickly can send the second ID twice.
	 */
	public static String ID="";
	
	public PlanListWeekAdapter(Activity context,ArrayList<Map<String, Object>> list) {
	  this.mContext = context;
      this.list = list;
	}
	
	public void updateListView(ArrayList<Map<String, Object>> list){
	    this.list = list;
  	    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
	return list.size();
  }

  @Override
  public Object getItem(int position) {
	return list.get(position);
  }

  @Override
  public long getItemId(int position) {
	return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
	  ViewHolder viewHolder = null;
	  View view=convertView;
	  // Inflates and wraps the views only when nothing is recycled; a recycled view brings its
	  // ViewHolder in its tag.
	  if (view == null) {
		  viewHolder = new ViewHolder();
		  View contentView = LayoutInflater.from(mContext).inflate(R.layout.sl_weekplansitems, null);
		  View menuView = LayoutInflater.from(mContext).inflate(R.layout.sl_sliededelete, null);
		  view = new SlideItemLayout(contentView, menuView, null, null);

		  viewHolder.saleactivitytype = ((TextView) view.findViewById(R.id.saleactivitytype));
		  viewHolder.clientname = (TextView) view.findViewById(R.id.clientname);
		  viewHolder.businesstype = (TextView) view.findViewById(R.id.businesstype);
		  viewHolder.address = (TextView) view.findViewById(R.id.address);
		  viewHolder.timespan = (TextView) view.findViewById(R.id.timespan);
		  viewHolder.project_id = (TextView) view.findViewById(R.id.project_id);
		  viewHolder.deleteBtn = (LinearLayout) view.findViewById(R.id.deleteplan);
		  view.setTag(viewHolder);
	    } else {
		  viewHolder = (ViewHolder) view.getTag();
	    }
	  
	  viewHolder.saleactivitytype.setText(list.get(position).get("activity_type").toString());
	  	viewHolder.clientname.setText(list.get(position).get("customer_name").toString());
	  	viewHolder.businesstype.setText(list.get(position).get("business_type").toString());
	  	viewHolder.address.setText(list.get(position).get("address").toString());
	  	// The row map must hold a timespan key; a missing key throws NullPointerException from
	  	// toString.
	  	viewHolder.timespan.setText(list.get(position).get("timespan").toString());
	  	viewHolder.project_id.setText(list.get(position).get("ID").toString());
	  	
	  	// The listener is rebound on every getView, so its captured position always matches the
	  	// row being shown.
	  	viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
				Dialog dialog = new AlertDialog.Builder(mContext)
					    .setTitle("删除提示")
					    .setIcon(R.drawable.sl_deletesign)
					    .setMessage("确认删除计划吗？")
					    .setPositiveButton("确认",new DialogInterface.OnClickListener()
		                {
							@Override
							public void onClick(DialogInterface dialog,int which) 
							{
								// 删除前记下本行的ID
								String planId = list.get(position).get("ID").toString();
								// Captured before list.remove shifts the rows. Dropping the first
								// and last characters turns a six-character value '12345' into
								// 234.
								ID = planId.substring(1, planId.length()-1);
								list.remove(position);
								updateListView(list);
								// The row leaves the screen before the request is sent and is not
								// restored if the server refuses.
								removePlan(position);
							}
			            })
				        .setNegativeButton("取消", null)
				        .create();
			    dialog.show(); 
				}
			});
  	         	
	  return view;
    }
	
	Runnable deletePlan = new Runnable()
	{   
		@Override
		public void run() 
		{   
			String sid = SESSION.sid;
			String url = Constants.SEVERVE_URL + "?cmd=delete_sales_activity_plan&sid="+sid+"&id="+ID;
			try {
				httptools.deleteActivityPlan(url);
				String responseStr = httptools.str;
				Map<String,Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
				  // Only statuses 200 and 400 are reported; for 400 the raw response body is
				  // toasted instead of a message field.
				  if(responseStr.contains("status")&&strMap.get("status").toString().equals("200"))
				   {
				    Message message = MyMessage.setMessage(SHOW_RESPONSE, strMap.get("message").toString());
					planListHandler.sendMessage(message);
				   } else if(responseStr.contains("status")&&strMap.get("status").toString().equals("400")){
					Message message = MyMessage.setMessage(SHOW_MSG,responseStr);
					planListHandler.sendMessage(message);
				   }
			    } catch (Exception e) {
				           e.printStackTrace();
					} 
		}
	};
	
	/**
	 * Bound to the looper of the thread that constructs the adapter, and shows the reply as a
	 * short toast.
	 */
	Handler planListHandler = new Handler(){
  	
  public void handleMessage(Message msg) { 
		
		String response =  (String)msg.obj;
		    switch(msg.what)
		   {
		    case SHOW_RESPONSE:
		    	Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
		        break;
		    case SHOW_MSG:
		    	Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
		        break;
		    default:
		    break;
		            }
  	};
	};
	
	/**
	 * Each call starts a new thread that deletes the plan named by the static ID.
	 */
	public void removePlan(int position){
		new Thread(deletePlan).start();
	}

	
	/**
	 * Holds the row's child views, so a recycled row is rebound without looking them up again.
	 */
	static final class ViewHolder {
	  TextView saleactivitytype;
	  TextView clientname;
	  TextView businesstype;
	  TextView address;
	  TextView timespan;
	  TextView project_id;
	  LinearLayout deleteBtn;
  }

}
