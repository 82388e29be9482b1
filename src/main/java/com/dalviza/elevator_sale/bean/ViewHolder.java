/*
 * Holds one list row's letter, name and id TextViews and its CheckBox, all null until assigned.
 */
package com.dalviza.elevator_sale.bean;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {
	public TextView tvLetter=null;
	public  TextView tv_name=null;
	public  TextView tv_id=null;
	public CheckBox cb = null;
}
