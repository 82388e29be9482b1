/*
 * Adapts a string array of check items for a list, one row per item, showing each item's 1-based
 * number, its name and a completed state. The completed state is read from a static array of
 * status strings that the constructor fills for the given order id. If OrderInfo has no cached
 * entry for the order, the constructor creates a fresh array sized to the item count; otherwise it
 * parses the cached string. getView also shows photo and QR-code icons at fixed positions, chosen
 * only by the total item count.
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

public class ListViewIsCheckAdapter extends BaseAdapter{

    /**
     * Item names in display order. The length of this array sets both the row count and count.
     */
    private String[] beans; // listview数据源
    private Context context; // 运行上下文
    private String order_id; // 工单id
    public int count=0;//列表项个数
    /**
     * Static, so every instance of this class shares one array, and each new adapter replaces it.
     * It is indexed by row position, so it needs at least beans.length entries.
     */
    public static String[] isSelected;//各项的执行状态，"0"为未完成

	public ListViewIsCheckAdapter(Context context,String order_id,String[] beans) {
		super();
		this.beans = beans;
		this.context = context;
		this.order_id = order_id;
		// count is fixed here and not updated later. getView's icon rules depend on it.
		count = beans.length; // 列表项个数
		String str = OrderInfo.getOrderWBInfo(order_id); // 此订单有没有缓存过
		if(str==null){
			// The current static array is passed in along with the order id and count, and the
			// result replaces it.
			isSelected = OrderInfo.setOrderArry_Chushi(order_id,isSelected,count); // 设置数组初始长度，此时均默认为“0”
		}else{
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

        // Each call inflates a new row and fills it from beans[position] and isSelected[position].
        // The convertView passed in is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.wb_order_baoyang_check_item, null);
        holder = new ViewHolder(); 
        holder.tvName = (TextView) view.findViewById(R.id.item_title);
        holder.item_number = (TextView) view.findViewById(R.id.item_number);
        holder.item_status = (TextView) view.findViewById(R.id.item_status);
        holder.icon_bg_wb_order_by_erweima_ = (ImageView) view.findViewById(R.id.icon_bg_wb_order_by_erweima_);
        holder.icon_bg_wb_order_by_pic_ = (ImageView) view.findViewById(R.id.icon_bg_wb_order_by_pic_);
        view.setTag(holder); // 缓存ViewHolder对象
        
        holder.tvName.setText(bean+" ");
        // The number is 1-based, so position 0 shows " 1 ".
        holder.item_number.setText(" "+(position+1)+" ");
        System.out.println("这是当前执行项的序号："+(position+1));
        //这里要一个状态判断，如果订单有过完成的类型，则改变背景和文字颜色
        if(!"0".equals(isSelected[position])){
        	holder.item_status.setText("执行完成");
        	holder.item_number.setBackgroundColor(context.getResources().getColor(R.color.color_bg_wb_order_baoyang_list_label_finish));
            holder.item_status.setTextColor(context.getResources().getColor(R.color.color_bg_wb_order_baoyang_list_label_finish));
        }
        
        
        Log.e("保养工单", "保养工单数据"+count);
        // Icon placement depends only on list length and position. For example, a 28-item list
        // shows the photo icon at positions 0, 7, 12 and 26, and the QR icon at 0 and 26 only.
        // Lengths other than 13, 14, 16 or 28 show no icons.
        if(count == 28){
        	if(position==0||position==7||position==12||position==26){ // 根据指定的列表项来显示“拍照”图标
        		holder.icon_bg_wb_order_by_pic_.setVisibility(View.VISIBLE);
        		if(position==0||position==26){ // 根据指定的列表项来显示“二维码”图标
        			holder.icon_bg_wb_order_by_erweima_.setVisibility(View.VISIBLE);
        		}
        	}
        }
        // For 13 items, only the photo icon is shown, at positions 4 and 8.
        if(count == 13){
        	if(position==4||position==8){ // 根据指定的列表项来显示“拍照”图标
        		holder.icon_bg_wb_order_by_pic_.setVisibility(View.VISIBLE);
        	}
        }
        // For 14 items, the photo icon is shown at positions 4, 5 and 8.
        if(count == 14){
        	if(position==4||position==5||position==8){ // 根据指定的列表项来显示“拍照”图标
        		holder.icon_bg_wb_order_by_pic_.setVisibility(View.VISIBLE);
        	}
        }
        // For 16 items, only position 9 gets the photo icon.
        if(count == 16){
        	if(position==9){ // 根据指定的列表项来显示“拍照”图标
        		holder.icon_bg_wb_order_by_pic_.setVisibility(View.VISIBLE);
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
