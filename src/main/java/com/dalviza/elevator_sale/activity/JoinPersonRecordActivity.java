/*
 * Lets the user pick participants from a server list of persons and hands the picks back to the
 * calling screen. onCreate reads the IDs chosen earlier, wires the views, then starts a background
 * request. The handler turns the reply into sorted PersonSortModel rows, and filledData marks the
 * earlier IDs as checked and seeds checklist. Taps on rows toggle checkboxes and add or remove
 * entries in checklist. OK publishes checklist through SaleRecordData and finishes with result
 * code 4.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dalviza.elevator_sale.bean.CharacterParser;
import com.dalviza.elevator_sale.bean.JoinPersonAdapter;
import com.dalviza.elevator_sale.bean.PersonSortModel;
import com.dalviza.elevator_sale.bean.PinyinComparatorPerson;
import com.dalviza.elevator_sale.bean.ViewHolder;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.common.SaleRecordData;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 参与人列表activity
 */
public class JoinPersonRecordActivity extends Activity implements View.OnClickListener{
	/**
	 * Message codes: SHOW_RESPONSE carries the raw reply JSON holding a "data" array, SHOW_MSG
	 * carries text shown as a toast.
	 */
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;

	private ListView joinperson_lv = null;
	private Button joinperson_okBtn, joinperson_cancelBtn;
	/**
	 * Raw rows with keys ID, emp_name and item_cb, filled by the handler and passed to filledData.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Selected persons as maps with reference_person_id and reference_person_name; seeded in
	 * filledData, changed by row clicks, handed over on OK.
	 */
	private ArrayList<Map<String, Object>> checklist = new ArrayList<Map<String, Object>>();
	/**
	 * Replaced in onCreate by the "joinIdList" extra, which is null when the caller did not supply
	 * it.
	 */
	ArrayList<String> oldIdList = new ArrayList<String>();
	private JoinPersonAdapter adapter = null;
	private List<PersonSortModel> SourceDateList;
	private CharacterParser characterParser;
	private PinyinComparatorPerson pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_joinperson_layout);
		oldIdList = getIntent().getStringArrayListExtra("joinIdList");
		initViews();
		// The reply comes back through joinpersonHandler, so initViews must run first: the handler
		// needs the list view and pinyinComparator.
		new Thread(joinpersonrun).start();
	}
	/* 请求人员信息 */
	Runnable joinpersonrun = new Runnable() {
		@Override
		public void run() {
			String sid = SESSION.sid;
			String url = Constants.SEVERVE_URL+"?cmd=get_persons&sid=" + sid;
			try {
				httptools.getSpinnerInfo(url);
				String responseStr = httptools.str;
				// An empty reply gives a failure toast; a reply without the text "data" is treated
				// as an error, and its "message" field is shown.
				if (!responseStr.equals("")) {

					Map<String, Object> strMap = JsonToMap.toMap(JsonToMap
							.parseJson(responseStr));
					if (!responseStr.contains("data")) {
						Message message = MyMessage.setMessage(SHOW_MSG,
								strMap.get("message").toString());
						joinpersonHandler.sendMessage(message);
					} else {
						Message message = MyMessage.setMessage(SHOW_RESPONSE,
								responseStr);
						joinpersonHandler.sendMessage(message);
					}

				} else {
					
					joinpersonHandler.sendMessage(MyMessage.setMessage(SHOW_MSG, "获取数据失败"));
					
				}
			} catch (Exception e) {
				// Exceptions are only printed, no message is sent, and the list stays empty.
				e.printStackTrace();
			}
		}
	};
	/* 人员信息显示Handler */
	Handler joinpersonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					JSONArray persons = new JSONObject(response)
							.getJSONArray("data");
					for (int i = 0; i < persons.length(); i++) {
						JSONObject oj = persons.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ID", oj.getString("ID"));
						map.put("emp_name", oj.getString("emp_name"));
						map.put("item_cb", false);
						list.add(map);
					}
					// filledData also rebuilds checklist from oldIdList.
					SourceDateList = filledData(list);
					// 根据a-z进行排序源数据
					Collections.sort(SourceDateList, pinyinComparator);
					adapter = new JoinPersonAdapter(
							getApplicationContext(), SourceDateList);
					joinperson_lv.setAdapter(adapter);
				} catch (Exception e) {
					System.out.println("异常" + e);
				}
				break;
			case SHOW_MSG:
				Toast.makeText(JoinPersonRecordActivity.this, response, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	private void initViews() {
		joinperson_lv = (ListView) findViewById(R.id.joinperson_lv);
		joinperson_okBtn = (Button) findViewById(R.id.joinperson_okBtn);
		joinperson_cancelBtn = (Button) findViewById(R.id.joinperson_cancelBtn);
		joinperson_okBtn.setOnClickListener(this);
		joinperson_cancelBtn.setOnClickListener(this);

		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparatorPerson();
		
		joinperson_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
			// position indexes the sorted SourceDateList, the same list and order the adapter was
			// given.
			ViewHolder holder = (ViewHolder) view.getTag();
            // 改变CheckBox的状态
            holder.cb.toggle();			
            // 将CheckBox的选中状况记录下来
            JoinPersonAdapter.isSelected.put(position, holder.cb.isChecked());
            
                // Unchecking removes only the first checklist entry with this ID, then returns.
                if (holder.cb.isChecked() == false) {
                	for(int i = 0; i<checklist.size();i++){
                		if(SourceDateList.get(position).getID().equals(checklist.get(i).get("reference_person_id").toString())){   
                			checklist.remove(checklist.get(i));
                			return;
                		}
                	}  
                } else {                	
					// Checking appends without looking for an existing entry with the same ID.
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("reference_person_id",SourceDateList.get(position).getID());
					map.put("reference_person_name",SourceDateList.get(position).getEmp_name());
					checklist.add(map);
				}
			}
		});
	}
	/**
	 * 为ListView填充数据
	 */
	private List<PersonSortModel> filledData(List<Map<String, Object>> list) {
		List<PersonSortModel> mSortList = new ArrayList<PersonSortModel>();

		for (int i = 0; i < list.size(); i++) {
			PersonSortModel sortModel = new PersonSortModel();
			sortModel.setEmp_name(list.get(i).get("emp_name").toString());
			sortModel.setID(list.get(i).get("ID").toString());
			sortModel.setItem_cb(false);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(list.get(i).get("emp_name").toString());
			// Takes the first pinyin letter in upper case. For example, "zhang" gives "Z", and a
			// leading digit or symbol falls to "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		
		// When no earlier IDs were passed, checklist is left as it is.
		if(oldIdList!= null){
			checklist.clear();
			for(int j=0;j<oldIdList.size();j++){
				for (int k = 0; k < list.size(); k++) {
					// k indexes both list and mSortList because both were built in the same order.
					// An ID repeated in oldIdList adds a repeated checklist entry.
					if (oldIdList.get(j).equals(list.get(k).get("ID"))) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						list.get(k).put("item_cb", true);
						map.put("reference_person_id", list.get(k).get("ID"));
						map.put("reference_person_name",list.get(k).get("emp_name")); 
						mSortList.get(k).setItem_cb(true);
						checklist.add(map);
					} 
				}
			}
			
		}
		return mSortList;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.joinperson_okBtn:
			Intent intent = new Intent();
			// The selection travels through the static SaleRecordData.joinpersonlist, not through
			// the intent, which stays empty.
			SaleRecordData.joinpersonlist = checklist;
			setResult(4, intent);
			finish();
			break;
		case R.id.joinperson_cancelBtn:
			// Finishing without setResult gives the caller Activity.RESULT_CANCELED, and
			// SaleRecordData is left untouched.
			finish();
			break;
		default:
			break;
		}
	}
}
