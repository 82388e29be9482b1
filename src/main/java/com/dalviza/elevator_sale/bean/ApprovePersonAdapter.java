/*
 * List adapter for selectable people, grouped under letter headers. The checked state lives in a
 * position-keyed map, not in the CheckBox views; the constructor fills the map once from each
 * model's item_cb, and getView reads it back. The public constructor stores its new map in the
 * static isSelected, so the most recently built adapter of this class owns that field. Subclasses
 * pass their own map and layout ids through the protected constructor.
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
 * 审批人选择列表适配器：按拼音首字母分组，每行一个CheckBox
 * （参与人、知会人的适配器也用这个类，只是布局不同）
 */
public class ApprovePersonAdapter extends BaseAdapter {
	// 记录CheckBox的选中状况，key为位置
	public static Map<Integer, Boolean> isSelected;
	private Map<Integer, Boolean> selected;
	private List<PersonSortModel> list;
	private Context mContext;
	private int resource, nameId, idId, cbId;

	public ApprovePersonAdapter(Context context, List<PersonSortModel> list) {
		this(context, list, isSelected = new HashMap<Integer, Boolean>(),
				R.layout.sl_approveperson_item, R.id.approvepname, R.id.approvepid, R.id.approve_cb);
	}

	/**
	 * @param selected 子类自己的isSelected
	 * @param resource 行布局，首字母的id为catalog
	 */
	protected ApprovePersonAdapter(Context context, List<PersonSortModel> list,
			Map<Integer, Boolean> selected, int resource, int nameId, int idId, int cbId) {
		this.mContext = context;
		this.list = list;
		this.selected = selected;
		this.resource = resource;
		this.nameId = nameId;
		this.idId = idId;
		this.cbId = cbId;
		// 已选的人员默认勾选
		for (int i = 0; i < list.size(); i++) {
			// Boolean.TRUE.equals turns a null item_cb into false.
			selected.put(i, Boolean.TRUE.equals(list.get(i).getItem_cb()));
		}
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
			convertView = LayoutInflater.from(mContext).inflate(resource, parent, false);
			holder = new ViewHolder();
			// The header id is fixed, so every row layout passed in must contain a view with the
			// id catalog.
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.tv_name = (TextView) convertView.findViewById(nameId);
			holder.tv_id = (TextView) convertView.findViewById(idId);
			holder.cb = (CheckBox) convertView.findViewById(cbId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PersonSortModel model = list.get(position);
		// 每组第一个人上面显示首字母
		String letter = model.getSortLetters();
		// Headers assume the list is sorted so that equal letters sit next to each other: the
		// letters A, A, B show headers at positions 0 and 2.
		if (position == 0 || !letter.equals(list.get(position - 1).getSortLetters())) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(letter);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tv_name.setText(model.getEmp_name());
		holder.tv_id.setText(model.getID());
		// A position missing from the map shows as unchecked.
		holder.cb.setChecked(Boolean.TRUE.equals(selected.get(position)));
		return convertView;
	}
}
