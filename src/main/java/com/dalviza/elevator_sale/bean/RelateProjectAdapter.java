/*
 * Adapter for picking related projects from a list already sorted by letter. The constructor seeds
 * the static isSelected by position from each model's item_cb. getView shows a letter header above
 * the first row of each group and sets the CheckBox from isSelected. Code outside this file is
 * expected to update isSelected when a box is toggled.
 */
package com.dalviza.elevator_sale.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solledor.elevator_maint.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关联项目选择列表适配器：按拼音首字母分组，每行一个CheckBox
 */
public class RelateProjectAdapter extends BaseAdapter {
	// 记录CheckBox的选中状况，key为位置
	public static Map<Integer, Boolean> isSelected;
	private List<RelateProjectSortModel> list;
	private Context mContext;

	public RelateProjectAdapter(Context context, List<RelateProjectSortModel> list) {
		this.mContext = context;
		this.list = list;
		// A new map is built on every construction, so the static field reflects only the latest
		// adapter.
		isSelected = new HashMap<Integer, Boolean>();
		// 已关联的项目默认勾选
		for (int i = 0; i < list.size(); i++) {
			// Boolean.TRUE.equals treats a null item_cb as unchecked.
			isSelected.put(i, Boolean.TRUE.equals(list.get(i).getItem_cb()));
		}
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<RelateProjectSortModel> list) {
		// isSelected is not rebuilt here. Its keys still follow the positions of the constructor's
		// list, and positions with no entry show as unchecked.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sl_relateproject_item, parent, false);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.tv_name = (TextView) convertView.findViewById(R.id.project_name);
			holder.tv_id = (TextView) convertView.findViewById(R.id.project_id);
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			// The ViewHolder in the tag saves four findViewById calls when a row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RelateProjectSortModel model = list.get(position);
		// 每组第一个项目上面显示首字母
		String letter = model.getSortLetters();
		// A row shows the header when it is first or its letter differs from the row above.
		// Example: letters A, A, B give headers at positions 0 and 2 only. getSortLetters must not
		// return null.
		if (position == 0 || !letter.equals(list.get(position - 1).getSortLetters())) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(letter);
		} else {
			// GONE is set as well as VISIBLE, because a recycled row may still carry the previous
			// row's header.
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tv_name.setText(model.getProject_name());
		holder.tv_id.setText(model.getProject_id());
		// The box is driven by the map, not by the model, so toggles recorded in isSelected
		// survive row recycling.
		holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}
}
