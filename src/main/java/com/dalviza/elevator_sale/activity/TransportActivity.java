/*
 * Lets the user tick transport modes from a fixed seven-entry list and returns the chosen names
 * and IDs. onCreate reads the previous IDs from the "transportIdList" extra, then initViews builds
 * the rows, pre-checks matches and seeds transportNameList and transportIdList. Row clicks toggle
 * a checkbox and add or remove the row's name and ID by position. OK returns both lists and their
 * count with result code 7.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dalviza.elevator_sale.bean.TransportAdapter;
import com.dalviza.elevator_sale.bean.ViewHolder;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransportActivity extends Activity implements View.OnClickListener{
	
	private ListView transport_lv = null;
	private TransportAdapter adapter;
	private Button transport_okBtn;
	private Button transport_cancelBtn;
	
	/**
	 * name and ids are parallel: index i pairs name[i] with ids[i], and the click handler relies
	 * on row position equalling that index.
	 */
	String[] name = {"飞机","高铁","自驾","大巴","出租车","轮渡","其他"};
	String[] ids = {"0001","0002","0003","0004","0005","0006","0007"};
	ArrayList<String> transportNameList = new ArrayList<String>();
	ArrayList<String> transportIdList = new ArrayList<String>();
	/**
	 * Replaced in onCreate; getStringArrayListExtra gives null when the extra is absent, and
	 * showCheckBoxListView iterates it without a null check.
	 */
	ArrayList<String> oldIdList = new ArrayList<String>();
	private List<HashMap<String, Object>> list = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.sl_transport_layout);		
		oldIdList = getIntent().getStringArrayListExtra("transportIdList");
		initViews();
		
	}
	
	private void initViews(){
		transport_lv = (ListView) findViewById(R.id.transport_lv);
		transport_okBtn = (Button) findViewById(R.id.transport_okBtn);
		transport_cancelBtn = (Button) findViewById(R.id.transport_cancelBtn);
		transport_okBtn.setOnClickListener(this);
		transport_cancelBtn.setOnClickListener(this);
		
		showCheckBoxListView();
	}
	
	public void showCheckBoxListView() {
		list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < name.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", name[i]);
			map.put("id", ids[i]);
			map.put("checkbox", false);
			list.add(map);
		}
			
		// A name is added only when an old ID matches a row, but every old ID is added, so
		// ["0002","0099"] yields names ["高铁"] and IDs ["0002","0099"].
		for(int j = 0; j < oldIdList.size() ; j++){
			for(int k = 0 ; k < list.size() ; k++){
				if(oldIdList.get(j).equals(list.get(k).get("id"))){
					list.get(k).put("checkbox", true);
					transportNameList.add(list.get(k).get("name").toString());
				}
			}					
			transportIdList.add(oldIdList.get(j));
		}
		
		adapter = new TransportAdapter(this, list,R.layout.sl_transport_item, new String[] { "name", "id","checkbox" }, new int[] { R.id.transname,R.id.transid, R.id.trans_cb });
		transport_lv.setAdapter(adapter);
		transport_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.cb.toggle();
				// isSelected is a static map keyed by row position.
				TransportAdapter.isSelected.put(position,holder.cb.isChecked());
				if (holder.cb.isChecked() == true) {
					transportNameList.add(name[position]);
					transportIdList.add(ids[position]);
				}else{
					// remove(Object) drops the first equal entry; both lists keep click order, not
					// array order.
					transportNameList.remove(name[position]);
					transportIdList.remove(ids[position]);
				}

			}
		});

	}
	@Override
	public void onClick(View v) {		
		switch(v.getId()){
		case R.id.transport_okBtn:
			Intent intent = new Intent();
			intent.putStringArrayListExtra("transportNameList", transportNameList);
			intent.putStringArrayListExtra("transportIdList", transportIdList);
			// "length" is the count of names, not of IDs.
			intent.putExtra("length", transportNameList.size());
			setResult(7,intent);		
			finish();
			break;
		case R.id.transport_cancelBtn:
			// Leaves without setResult, so the caller sees RESULT_CANCELED.
			finish();
			break;
		default:
			break;
		}
	}
	


}
