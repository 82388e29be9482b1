/*
 * Client list adapter that marks the first row of each letter group. getView asks
 * getSectionForPosition for the row's first sort character, and shows the header only when
 * getPositionForSection finds that row to be the first with it.
 */
package com.dalviza.elevator_sale.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solledor.elevator_maint.R;

import java.util.List;

/**
 * 客户列表适配器：每组第一个客户上面显示拼音首字母
 */
public class ClientSortAdapter extends BaseAdapter implements SectionIndexer {
	private List<ClientSortModel> list = null;
	private Context mContext;

	public ClientSortAdapter(Context mContext, List<ClientSortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<ClientSortModel> list) {
		// Swaps in a new list by reference, for example a filtered one, and redraws.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final ClientSortModel model = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.sl_sortbane_item, parent, false);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.title);
			viewHolder.tv_id = (TextView) view.findViewById(R.id.customerid);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 根据position获取分类的首字母的char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			// The lookup upper-cases the character but the section value does not, so a header
			// appears only when the sort letters start with an upper-case character. With "B",
			// "B", "C", the headers fall on rows 0 and 2.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(model.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tv_name.setText(model.getName());
		viewHolder.tv_id.setText(model.getId());
		return view;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的char ascii值
	 */
	public int getSectionForPosition(int position) {
		// An empty sort string throws StringIndexOutOfBoundsException.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置，没有返回-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		// Only the two position mappings are implemented; no section objects are supplied.
		return null;
	}
}
