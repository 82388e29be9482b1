/*
 * Shows the staff list from the server's get_persons command as a pinyin-sorted, tickable list,
 * presetting ticks for IDs passed in the "notifyIdList" intent extra. onCreate sets up the views
 * and starts a worker thread whose reply goes to notifypersonHandler on the main thread. The
 * handler turns the JSON into rows, runs filledData for sort letters and preselection, sorts, and
 * attaches NotifyPersonAdapter. Row clicks add or remove checklist entries. OK stores checklist in
 * SaleRecordData alone and returns result code 5, while Cancel finishes without storing anything.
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
import com.dalviza.elevator_sale.bean.NotifyPersonAdapter;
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

/**
 * 联系人选择界面
 */
public class NotifyPersonrecordActivity extends Activity implements View.OnClickListener {
	private ListView notifyperson_lv = null;
	private Button notifyperson_okBtn;
	private Button notifyperson_cancelBtn;
	/**
	 * Parsed person maps with "ID", "emp_name" and "item_cb"; each SHOW_RESPONSE message appends
	 * to it.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Selected people as "reference_person_id" and "reference_person_name" maps, seeded by
	 * filledData, changed by row clicks and handed as-is to SaleRecordData on OK.
	 */
	private ArrayList<Map<String, Object>> checklist = new ArrayList<Map<String, Object>>();
	/**
	 * Overwritten in onCreate by the intent extra; null when that extra is absent, in which case
	 * nothing is preselected.
	 */
	ArrayList<String> oldIdList = new ArrayList<String>();
	private NotifyPersonAdapter adapter = null;

	// 字符转拼音
	private CharacterParser characterParser;
	// 名称的排序
	private PinyinComparatorPerson pinyinComparator;

	/**
	 * The sorted list given to the adapter; click positions are looked up here.
	 */
	private List<PersonSortModel> SourceDateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_notifyperson_layout);
		oldIdList = getIntent().getStringArrayListExtra("notifyIdList");
		initViews();
		// Network work stays on the background thread, and only notifypersonHandler updates the
		// views.
		new Thread(notifypersonrun).start();
	}

	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;

	/**
	 * 请求数据
	 */
	Runnable notifypersonrun = new Runnable() {
		public void run() {
			String sid = SESSION.sid;
			String url = Constants.SEVERVE_URL+"?cmd=get_persons&sid=" + sid;
			try {
				// 请求服务器数据，得到相应的json格式的字符串（前面已经做了拼接）。然后将字符串封装到Message对象中，并且发送消息
				httptools.getSpinnerInfo(url);
				// The reply is taken from the static httptools.str that getSpinnerInfo fills, so
				// this read must follow that call.
				String responseStr = httptools.str;
				if (!responseStr.equals("")) {
					Map<String, Object> strMap = new HashMap<String, Object>();
					JSONObject json = JsonToMap.parseJson(responseStr);
					// 处理json格式
					strMap = JsonToMap.toMap(json);
					// Any reply whose text contains "data" is treated as a person list; any other
					// reply has its "message" value toasted.
					if (responseStr.contains("data") == true) {
						Message message = MyMessage.setMessage(SHOW_RESPONSE,
								responseStr);
						notifypersonHandler.sendMessage(message);
					} else {
						Message message = MyMessage.setMessage(SHOW_MSG,
								strMap.get("message").toString());
						notifypersonHandler.sendMessage(message);
					}
				} else {
					notifypersonHandler.sendMessage(MyMessage.setMessage(SHOW_MSG, "获取数据失败"));
				}
			} catch (Exception e) {
				// Exceptions such as a reply lacking "message" are printed and no message is
				// posted, leaving the screen empty.
				e.printStackTrace();
			}
		}
	};

	/**
	 * 通过handler进行处理，把要显示在界面的数据取出，并交给适配器
	 */
	Handler notifypersonHandler = new Handler() {
		// Built on the main thread during construction, so this callback runs on the UI thread.
		public void handleMessage(android.os.Message msg) {
			String response = (String) msg.obj;// 取出msg中的字符串
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					JSONObject json = new JSONObject(response);
					JSONArray persons = json.getJSONArray("data");
					// Builds unticked maps first; sorting waits until filledData has finished,
					// because its preselection pairs personList and mSortList by the same index.
					for (int i = 0; i < persons.length(); i++) {
						JSONObject oj = persons.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ID", oj.getString("ID"));
						map.put("emp_name", oj.getString("emp_name"));
						map.put("item_cb", false);
						list.add(map);
					}
					// 自定义的分类
					SourceDateList = filledData(list);
					// 根据a-z进行排序数据
					Collections.sort(SourceDateList, pinyinComparator);
					// 设置适配器
					adapter = new NotifyPersonAdapter(
							getApplicationContext(), SourceDateList);
					notifyperson_lv.setAdapter(adapter);
				} catch (Exception e) {
					// A missing JSON field or an empty pinyin string lands here, and no adapter is
					// set.
					System.out.println("异常" + e);
				}
				break;
			case SHOW_MSG:
				Toast.makeText(NotifyPersonrecordActivity.this, response, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void initViews() {

		notifyperson_lv = (ListView) this.findViewById(R.id.notifyperson_lv);
		notifyperson_okBtn = (Button) this.findViewById(R.id.notifyperson_okBtn);
		notifyperson_cancelBtn = (Button) this.findViewById(R.id.notifyperson_cancelBtn);
		notifyperson_okBtn.setOnClickListener(this);
		notifyperson_cancelBtn.setOnClickListener(this);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorPerson();

		notifyperson_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The tag holds the row's ViewHolder; the ticked state is also stored by position
				// in the static NotifyPersonAdapter.isSelected map.
				ViewHolder holder = (ViewHolder) view.getTag();
				// 改变CheckBox的状态
				holder.cb.toggle();
				// 将CheckBox的选中状况记录下来
				NotifyPersonAdapter.isSelected.put(position,
						holder.cb.isChecked());
				// On untick, the first checklist entry whose ID matches this row is removed and
				// the method returns; on tick, a fresh entry is appended.
				if (!holder.cb.isChecked()) {
					for (int i = 0; i < checklist.size(); i++) {
						if (SourceDateList
								.get(position)
								.getID()
								.equals(checklist.get(i)
										.get("reference_person_id")
										.toString())) {
							checklist.remove(checklist.get(i));
							return;
						}
					}
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("reference_person_id",
							SourceDateList
									.get(position).getID());
					map.put("reference_person_name",
							SourceDateList.get(position)
									.getEmp_name());
					checklist.add(map);
				}
			}
		});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param personList
	 * @return
	 */
	private List<PersonSortModel> filledData(List<Map<String, Object>> personList) {
		List<PersonSortModel> mSortList = new ArrayList<PersonSortModel>();

		for (int i = 0; i < personList.size(); i++) {
			PersonSortModel sortModel = new PersonSortModel();
			sortModel.setEmp_name(personList.get(i).get("emp_name").toString());
			sortModel.setID(personList.get(i).get("ID").toString());
			sortModel.setItem_cb(false);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(personList.get(i)
					.get("emp_name").toString());
			// Takes the first pinyin character in upper case, e.g. "li" gives "L"; any character
			// outside A to Z falls back to "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		// Preselection clears checklist, then for every oldIdList ID equal to a person's ID it
		// sets item_cb on both the map and the row and records the person; repeated IDs give
		// repeated entries.
		if (oldIdList != null) {
			checklist.clear();
			for (int i = 0; i < oldIdList.size(); i++) {
				for (int j = 0; j < personList.size(); j++) {

					if (oldIdList.get(i).equals(
							personList.get(j).get("ID"))) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						personList.get(j)
								.put("item_cb", true);
						map.put("reference_person_id",
								personList.get(j).get("ID"));
						map.put("reference_person_name",
								personList.get(j).get("emp_name"));
						// Works only because mSortList is still in personList order; it is sorted
						// later by the handler.
						mSortList.get(j).setItem_cb(true);
						checklist.add(map);
					}
				}
			}
			return mSortList;
		} else {
			return mSortList;
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notifyperson_okBtn:
			Intent intent = new Intent();
			// Stores the same list object, not a copy, in the static field.
			SaleRecordData.notifypersonlist = checklist;
			// The result Intent is empty; the selection itself is passed only through
			// SaleRecordData.
			setResult(5, intent);
			finish();
			break;
		case R.id.notifyperson_cancelBtn:
			finish();
			break;
		default:
			break;
		}
	}
}
