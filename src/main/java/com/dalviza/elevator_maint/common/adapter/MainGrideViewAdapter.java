/*
 * Grid adapter that inflates one cell per menu entry and fills it from map keys. "ItemImage"
 * supplies a drawable resource id and "ItemText" supplies the label. An optional "Count" value
 * appears as a badge when it is nonzero. The parent SimpleAdapter's from/to binding is bypassed
 * because getView builds every cell itself.
 */
package com.dalviza.elevator_maint.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MainGrideViewAdapter extends SimpleAdapter{

	/**
	 * After construction this refers to the same list given to SimpleAdapter, not a copy, so
	 * changes to that list show up in both.
	 */
	ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
	Context context;
	int   title_id;
	int	  img_id;
	int	  order_daiban_count;
	
	public MainGrideViewAdapter(Context context, ArrayList<HashMap<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		meumList = data;
		this.context = context;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = LayoutInflater.from(context).inflate(R.layout.wb_main_item, null);
		holder = new ViewHolder();
		holder.imageview = (ImageView) view.findViewById(R.id.ItemImage);
		// The "ItemImage" value must be an Integer resource id. A missing key would fail on
		// unboxing.
		holder.imageview.setImageResource((Integer)meumList.get(position).get("ItemImage"));
		holder.text_title = (TextView) view.findViewById(R.id.ItemText);
		holder.text_title.setText((CharSequence)meumList.get(position).get("ItemText"));
		holder.text_count = (TextView) view.findViewById(R.id.count);
		// containsKey is checked first, so entries without "Count" leave the badge in the layout's
		// default visibility. For example, Count 3 shows "3", while Count 0 shows nothing.
		if(meumList.get(position).containsKey("Count") && 
				(Integer)meumList.get(position).get("Count")!=0){
			holder.text_count.setVisibility(View.VISIBLE);
			holder.text_count.setText(""+(Integer)meumList.get(position).get("Count"));
		}
		return view;
	}
	
	class ViewHolder {
		ImageView imageview;
		TextView text_title;
		TextView text_count;
    }

}
