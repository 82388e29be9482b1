/*
 * Lets the user pick projects from a server-supplied list, narrow it with a search box that
 * matches by name or pinyin, and hand the picks back to the caller. onCreate reads the previously
 * chosen IDs, wires the views, then runs projectrun on a worker thread; its reply is posted to
 * projectHandler, which builds one map per project in list and calls showCheckBoxListView to
 * pre-check old IDs and install the adapter. Row clicks update both the row map's "item_cb" and
 * checklist, the shared selection that the OK button publishes through SalePlanData.projectlist.
 * filterData rebuilds the adapter over the same map objects, so ticks survive filtering.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dalviza.elevator_sale.bean.CharacterParser;
import com.dalviza.elevator_sale.bean.ClearEditText;
import com.dalviza.elevator_sale.bean.PinyinComparator;
import com.dalviza.elevator_sale.bean.RelateProjectAdapter1;
import com.dalviza.elevator_sale.bean.ViewHolder;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.common.SalePlanData;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelateProjectActivity1 extends Activity implements View.OnClickListener{
	private ListView relateproject_lv = null;
	private Button relateproject_okBtn;
	private Button relateproject_cancelBtn;
	/**
	 * Project IDs from the caller's "oldIDs" extra; may be null, in which case nothing is
	 * pre-checked.
	 */
	ArrayList<String> oldIDs = null;
	ArrayList<String> listStr = null;
	ArrayList<String> listId = null;

	/**
	 * Full project list, one map per project, filled by projectHandler; filtered views hold
	 * references to these same maps.
	 */
	private ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Current selection: seeded from oldIDs with copied maps, then grown on click with the row
	 * maps themselves.
	 */
	private ArrayList<Map<String, Object>> checklist = new ArrayList<Map<String, Object>>();
	private RelateProjectAdapter1 adapter = null;
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;
	
	private ClearEditText mClearEditText;
	
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.sl_relateproject_layout);
		oldIDs = getIntent().getStringArrayListExtra("oldIDs");				
		initViews();				
		// initViews must run first, because the handler that receives this thread's reply uses
		// characterParser and relateproject_lv.
		new Thread(projectrun).start();
	}
	
	private void initViews(){
		relateproject_lv = (ListView) findViewById(R.id.relateproject_lv);
		relateproject_okBtn = (Button) findViewById(R.id.relateproject_okBtn);
		relateproject_cancelBtn = (Button) findViewById(R.id.relateproject_cancelBtn);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		relateproject_okBtn.setOnClickListener(this);
		relateproject_cancelBtn.setOnClickListener(this);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every keystroke; clearing the box passes an empty string, which restores
				// the full list.
				filterData(s.toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
	}
	/**
	 * Builds the selector URL from the session id, fetches it through httptools, and posts either
	 * the server's "message" (SHOW_MSG) or the raw reply (SHOW_RESPONSE) to projectHandler.
	 */
	Runnable projectrun = new Runnable() {
		@Override
		public void run() {
			Message message;
			String sid = SESSION.sid;
			String response = null;
			Map<String,Object> strMap;
			String url = Constants.SEVERVE_URL+"?cmd=get_project_selector&sid="+sid;
			try {
				httptools.getSpinnerInfo(url);
				// getSpinnerInfo leaves its result in the static httptools.str, so it is read
				// right after the call.
				response = httptools.str;
				if (!response.equals("")) {
					strMap = JsonToMap.toMap(JsonToMap.parseJson(response));
					// This is a substring test on the raw text, so any reply containing "data"
					// anywhere takes the SHOW_RESPONSE path.
					if (!response.contains("data")) {
						message = MyMessage.setMessage(SHOW_MSG, strMap.get("message").toString());
						projectHandler.sendMessage(message);
					} else {// 返回显示
						message = MyMessage.setMessage(SHOW_RESPONSE,response); // 返回的结果
						projectHandler.sendMessage(message);
					}
				} else {
					message = MyMessage.setMessage(SHOW_MSG,response);
				}
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
	};

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; only SHOW_RESPONSE is acted on.
	 */
	Handler projectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {					
					JSONObject oj;
					JSONArray jsonArry;
					JSONObject result = new JSONObject(response);
					jsonArry = result.getJSONArray("data");
					// Each element needs ID, project_name, project_status and project_progress; a
					// missing key throws, ends the loop and skips showCheckBoxListView, leaving
					// earlier maps in list.
					for (int i = 0; i < jsonArry.length(); i++) {
						oj = jsonArry.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("project_id", oj.getString("ID"));
						map.put("project_name", oj.getString("project_name"));
						map.put("project_status", oj.getString("project_status"));
						map.put("project_progress", oj.getString("project_progress"));
						map.put("item_cb", false);
						// 汉字转换成拼音
						String pinyin = characterParser.getSelling(map.get("project_name").toString());
						// The first pinyin character, upper-cased, is the index letter: pinyin
						// starting "d" gives "D", while a leading digit fails the A–Z test and
						// gives "#".
						String sortString = pinyin.substring(0, 1).toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							map.put("letter", sortString.toUpperCase());
						} else {
							map.put("letter", "#");
						}
						list.add(map);
					}
					showCheckBoxListView(list);
				} catch (Exception e) {
					System.out.println("异常"+e);
				}
				break;
				
			default:
				break;
			}
		}

	};
	
	
	/**
	 * For every old ID, each list row with that project_id is marked checked and a copy (without
	 * "item_cb" or "letter") is added to checklist; checklist is cleared first so a second call
	 * does not stack entries, but a repeated ID in oldIDs adds repeated copies.
	 */
	public void showCheckBoxListView(ArrayList<Map<String, Object>> list) {
		if(oldIDs != null){
			checklist.clear();
			for (int j = 0; j < oldIDs.size(); j++) {
				for (int k = 0; k < list.size(); k++) {
					if (oldIDs.get(j).equals(list.get(k).get("project_id"))) {
						Map<String,Object> map = new HashMap<String,Object>();
						list.get(k).put("item_cb", true);
						map.put("project_id", list.get(k).get("project_id"));
						map.put("project_name", list.get(k).get("project_name"));
						map.put("project_status",list.get(k).get("project_status"));
						map.put("project_progress",list.get(k).get("project_progress"));
						checklist.add(map);
					}
				}
			}
		}

		adapter = new RelateProjectAdapter1(this, list,
				R.layout.sl_relateproject_item, new String[] { "project_name",
						"project_id", "item_cb" }, new int[] { R.id.project_name,
						R.id.project_id, R.id.item_cb });
		relateproject_lv.setAdapter(adapter);
		relateproject_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on the adapter storing its ViewHolder as the row view's tag.
				ViewHolder holder = (ViewHolder) view.getTag();

				holder.cb.toggle();

				// isSelected is keyed by position in the list currently shown, so after filtering
				// a position refers to the filtered row.
				RelateProjectAdapter1.isSelected.put(position,holder.cb.isChecked());
				// 按当前显示（可能是过滤后）的列表取这一行，勾选记在项目上，过滤后仍显示
				@SuppressWarnings("unchecked")
				Map<String, Object> item = (Map<String, Object>) parent.getItemAtPosition(position);
				// The map is the same object held in list, so the tick is still set when the
				// filter is cleared.
				item.put("item_cb", holder.cb.isChecked());

				// Unchecking removes the first checklist entry with the same project_id, matched
				// by ID because seeded entries are copies, not the row map; checking appends the
				// row map itself.
				if (holder.cb.isChecked() == false) {
					for (int i = 0; i < checklist.size(); i++) {
						if (item.get("project_id").toString().equals(checklist.get(i).get("project_id").toString())) {
							checklist.remove(checklist.get(i));
							break;
						}
					}
				} else
					checklist.add(item);
			}
		});
	}
	
	
	/**
	 * A row matches when its name contains filterStr or its pinyin starts with it; both tests are
	 * case-sensitive, so "A座" matches any name containing "A座".
	 */
	private void filterData(String filterStr){
		ArrayList<Map<String,Object>> filterDateList = new ArrayList<Map<String,Object>>();
		
		if(TextUtils.isEmpty(filterStr)){
			// An empty filter reuses list itself rather than a copy.
			filterDateList = list;
		}else{
			filterDateList.clear();
			for(int i = 0;i<list.size();i++){
				String name = list.get(i).get("project_name").toString();
				if(name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)){
					filterDateList.add(list.get(i));
				}
			}
		}
		// 显示过滤后的列表
		adapter = new RelateProjectAdapter1(this, filterDateList,
				R.layout.sl_relateproject_item, new String[] { "project_name",
						"project_id", "item_cb" }, new int[] { R.id.project_name,
						R.id.project_id, R.id.item_cb });
		// A fresh adapter replaces the previous one on each keystroke; the item click listener set
		// in showCheckBoxListView stays on the ListView and keeps working.
		relateproject_lv.setAdapter(adapter);
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.relateproject_okBtn:
			Intent intent = new Intent();
			// The selection travels through the static SalePlanData.projectlist, not the intent,
			// which carries no extras; the result code is 3.
			SalePlanData.projectlist = checklist;
			setResult(3,intent);
			finish();			
			break;
		case R.id.relateproject_cancelBtn:
			// Finishing without setResult leaves the caller with RESULT_CANCELED.
			finish();
			break;
		default:
			break;
		}
	}
	
/*
 * 点击屏幕，软键盘消失
 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 按下时，若点击的是输入框以外的区域则收起键盘
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// 判断用户点击的是否为输入框以外的区域
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);// 收起键盘
				}
			}
			// A down event still goes through normal dispatch, so the tapped view gets the touch
			// after the keyboard is hidden.
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		// Reached when no view in the window consumed the event.
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies strictly outside
	 * its box in window coordinates; edge points count as outside, so with left 20 and width 300,
	 * x = 320 hides the keyboard.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
