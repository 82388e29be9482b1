/*
 * Adapts a string array of check items for a list. Each row shows a 1-based number, the item name,
 * and a completed mark taken from a static status array. The constructor loads that array from
 * OrderInfo's cache for the order id, or initialises it to the item count when nothing is cached.
 * Photo and QR-code icons appear only when the list has 31 items, at fixed positions.
 */
package com.dalviza.elevator_maint.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalviza.elevator_maint.entity.OrderInfo;
import com.solledor.elevator_maint.R;

public class ListViewIsCheckAdapter_FuTi extends BaseAdapter{

    private String[] beans; // listview数据源
    private Context context; // 运行上下文
    private String order_id; // 工单id
    public int count=0;//列表项个数
    /**
     * Static and shared by every instance of this class, but separate from
     * ListViewIsCheckAdapter's array of the same name. Each new adapter overwrites it, and rows
     * read it by position.
     */
    public static String[] isSelected;//各项的执行状态，"0"为未完成

	public ListViewIsCheckAdapter_FuTi(Context context,String order_id,String[] beans) {
		super();
		this.beans = beans;
		this.context = context;
		this.order_id = order_id;
		count = beans.length; // 列表项个数
		String str = OrderInfo.getOrderWBInfo(order_id); // 此订单有没有缓存过
		// A null cache entry means the order has no stored statuses yet. The init call returns an
		// array of count entries.
		if(str==null){
			isSelected = OrderInfo.setOrderArry_Chushi(order_id,isSelected,count); // 设置数组初始长度，此时均默认为“0”
		}else{
			// The parsed cached array must have at least count entries, or getView will index past
			// its end.
			isSelected = OrderInfo.getOrderArray(str,OrderInfo.KEY_ORDER_ARRAY); // 读取此订单缓存的状态
		}
	}

	@Override
	public int getCount() {
		return beans.length;
	}

	@Override
	public Object getItem(int position) {
		return beans[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final String bean = beans[position];

        // A new row is inflated on every call, and the convertView argument is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.wb_order_baoyang_check_item, null);
        holder = new ViewHolder(); 
        holder.tvName = (TextView) view.findViewById(R.id.item_title);
        holder.item_number = (TextView) view.findViewById(R.id.item_number);
        holder.item_status = (TextView) view.findViewById(R.id.item_status);
        holder.icon_bg_wb_order_by_erweima_ = (ImageView) view.findViewById(R.id.icon_bg_wb_order_by_erweima_);
        holder.icon_bg_wb_order_by_pic_ = (ImageView) view.findViewById(R.id.icon_bg_wb_order_by_pic_);
        view.setTag(holder); // 缓存ViewHolder对象
        
        holder.tvName.setText(bean+" ");
        holder.item_number.setText(" "+(position+1)+" ");
        System.out.println("这是当前执行项的序号："+(position+1));
        //这里要一个状态判断，如果订单有过完成的类型，则改变背景和文字颜色
        if(!"0".equals(isSelected[position])){
        	holder.item_status.setText("执行完成");
        	holder.item_number.setBackgroundColor(context.getResources().getColor(R.color.color_bg_wb_order_baoyang_list_label_finish));
            holder.item_status.setTextColor(context.getResources().getColor(R.color.color_bg_wb_order_baoyang_list_label_finish));
        }
        
        
        Log.e("保养工单", "保养工单数据"+count);
        // This is the only icon rule here. With 31 items, positions 0, 5, 27 and 28 show the photo
        // icon, and 0 and 28 also show the QR icon. Any other list length shows neither icon.
        if(count == 31){
        	if(position==0||position==5||position==27||position==28){ // 根据指定的列表项来显示“拍照”图标
        		holder.icon_bg_wb_order_by_pic_.setVisibility(View.VISIBLE);
        		if(position==0||position==28){ // 根据指定的列表项来显示“二维码”图标
        			holder.icon_bg_wb_order_by_erweima_.setVisibility(View.VISIBLE);
        		}
        	}
        }
        
        return view;
	}
	
	class ViewHolder {
        TextView tvName;
        TextView item_number;
        TextView item_status;
        ImageView icon_bg_wb_order_by_pic_;
        ImageView icon_bg_wb_order_by_erweima_;
    }
}
