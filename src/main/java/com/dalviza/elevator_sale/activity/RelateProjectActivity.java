/*
 * Lets the user pick several projects from a server list and returns the picks to the caller.
 * onCreate reads the IDs picked earlier from the "oldIDs" extra and starts projectrun, which
 * fetches the list off the UI thread and passes the raw JSON to projectHandler. The handler turns
 * the JSON into maps. filledData then builds sort models, pre-checks the old IDs and seeds
 * checklist, and the models are sorted by pinyin and bound to the ListView. Item taps keep
 * checklist in step with the checkboxes, and OK publishes checklist through SalePlanData and
 * SaleRecordData and returns result code 3.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dalviza.elevator_sale.bean.CharacterParser;
import com.dalviza.elevator_sale.bean.PinyinComparatorProject;
import com.dalviza.elevator_sale.bean.RelateProjectAdapter;
import com.dalviza.elevator_sale.bean.RelateProjectSortModel;
import com.dalviza.elevator_sale.bean.ViewHolder;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.common.SalePlanData;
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

public class RelateProjectActivity extends Activity implements View.OnClickListener{

	private ListView relateproject_lv=null;
	private Button relateproject_okBtn;	
	private Button relateproject_cancelBtn;	
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG = 1;
	private CharacterParser characterParser;//汉字转化为拼音
	private List<RelateProjectSortModel> SourceDateList;
	private PinyinComparatorProject pinyinComparator;//根据拼音来排列
	/**
	 * Holds the IDs the caller picked earlier; it is null when the extra is absent, and then
	 * nothing starts checked.
	 */
	ArrayList<String> oldIDs= null;	
	ArrayList<String> listStr= null;	
	ArrayList<String> listId= null;
	/**
	 * Raw project maps in server order; projectHandler appends to this list and never clears it.
	 */
	private ArrayList<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	/**
	 * Currently checked projects, each a map with project_id, project_name, project_status and
	 * project_progress; OK hands this same list object to the caller.
	 */
	private ArrayList<Map<String, Object>>checklist=new ArrayList<Map<String, Object>>();
	private RelateProjectAdapter adapter=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_relateproject_layout);
		oldIDs=getIntent().getStringArrayListExtra("oldIDs");		
		initViews();
		// initViews must run first so the ListView and the comparator are set up before the
		// handler receives data.
		new Thread(projectrun).start();
	}
	private void initViews() {
		relateproject_lv =(ListView) findViewById(R.id.relateproject_lv);
		relateproject_okBtn =(Button) findViewById(R.id.relateproject_okBtn);
		relateproject_cancelBtn =(Button) findViewById(R.id.relateproject_cancelBtn);
		relateproject_okBtn.setOnClickListener(this);
		relateproject_cancelBtn.setOnClickListener(this);
		characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparatorProject();
        relateproject_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The row's ViewHolder tag carries its checkbox; toggling the box and recording
				// its state by position in the static isSelected map keeps the adapter's rendering
				// in step.
				ViewHolder holder =(ViewHolder) arg1.getTag();
				holder.cb.toggle();
				RelateProjectAdapter.isSelected.put(position, holder.cb.isChecked());
				
				
				
				// Unchecking removes only the first checklist entry with the same project_id.
				// Checking appends a fresh map built from the sorted SourceDateList entry at this
				// position, so position must index the same list the adapter shows.
				if(holder.cb.isChecked()==false){
					for(int i=0;i<checklist.size();i++){
						if(SourceDateList.get(position).getProject_id().equals(checklist.get(i).get("project_id").toString())){
							checklist.remove(checklist.get(i));
							break;
						}
					}
					
				}
				else{
					Map<String, Object> map=new HashMap<String,Object>();
					map.put("project_id",SourceDateList.get(position).getProject_id());
					map.put("project_name",SourceDateList.get(position).getProject_name());
					map.put("project_status",SourceDateList.get(position).getProject_status());
					map.put("project_progress",SourceDateList.get(position).getProject_progress());
					checklist.add(map);
				}
			}
		});
        
	}	
	/**
	 * Turns each raw map into a model with an unchecked box and a section letter, then marks the
	 * old IDs. It runs before sorting, so mSortList index k still matches list index k.
	 */
	private List<RelateProjectSortModel> filledData(List<Map<String, Object>> list) {
		List<RelateProjectSortModel> mSortList = new ArrayList<RelateProjectSortModel>();
		for (int i = 0; i <list.size(); i++) {
			RelateProjectSortModel sortModel = new RelateProjectSortModel();
			sortModel.setProject_name(list.get(i).get("project_name").toString());
			sortModel.setProject_id(list.get(i).get("project_id").toString());
			sortModel.setProject_status(list.get(i).get("project_status").toString());
			sortModel.setProject_progress(list.get(i).get("project_progress").toString());
			sortModel.setItem_cb(false);			
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(list.get(i).get("project_name").toString());
			// Takes the first pinyin character upper-cased: a name whose pinyin starts with "d" is
			// filed under "D", and a name starting with a digit or symbol goes under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();			
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		// Rebuilds checklist from scratch: for every old ID found in list, both the raw map and
		// its model are marked checked and a four-key copy is added. An ID with no match adds
		// nothing, and an ID repeated in oldIDs is added twice.
		if(oldIDs!=null){
			this.checklist.clear();
			for(int j=0;j<oldIDs.size();j++){
				for(int k=0;k<list.size();k++){
					if(oldIDs.get(j).equals(list.get(k).get("project_id"))){
						Map<String, Object> map=new HashMap<String,Object>();
						list.get(k).put("item_cb", true);
						map.put("project_id",list.get(k).get("project_id"));
						map.put("project_name",list.get(k).get("project_name"));
						map.put("project_status",list.get(k).get("project_status"));
						map.put("project_progress",list.get(k).get("project_progress"));
						mSortList.get(k).setItem_cb(true);
						checklist.add(map);
					}
				}
			}
			return mSortList;
		}	
		else
		return mSortList;
	}

	Runnable projectrun=new Runnable() {			
			@Override
			public void run() {
				String sid=SESSION.sid;
				// A GET with cmd and sid in the query string; getSpinnerInfo leaves the body in
				// the static httptools.str, which is read right after on this same thread.
				String url= Constants.SEVERVE_URL+"?cmd=get_project_selector&sid=" + sid;
				try {
					Map<String, Object> strMap=new HashMap<String,Object>();
					httptools.getSpinnerInfo(url);
					String responseStr=httptools.str;
					// There are three outcomes. An empty body gives a failure toast. A body
					// without the text "data" is treated as an error and its "message" is shown.
					// Any other body goes to the handler as the whole JSON string.
					if(!responseStr.equals(""))
					{
						strMap=JsonToMap.toMap(JsonToMap.parseJson(responseStr));
						if(!responseStr.contains("data"))
						{	
							Message message=MyMessage.setMessage(SHOW_MSG, strMap.get("message").toString());
							projectHandler.sendMessage(message);
						}
						else{							
							Message message=MyMessage.setMessage(SHOW_RESPONSE,responseStr);
							projectHandler.sendMessage(message);
						}
					}
					else{							
						projectHandler.sendMessage(MyMessage.setMessage(SHOW_MSG, "获取数据失败"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 					
			}
		};
		
		/**
		 * Built on the main thread along with the activity, so it can bind the ListView directly.
		 */
		Handler projectHandler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				
			String response=(String) msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					// Each element of "data" must carry ID, project_name, project_status and
					// project_progress; a missing key throws, and the list is then never bound.
					JSONArray projects = new JSONObject(response).getJSONArray("data");
					for(int i =0;i<projects.length();i++){
						JSONObject oj=projects.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("project_id", oj.getString("ID"));
						map.put("project_name", oj.getString("project_name"));
						map.put("project_status", oj.getString("project_status"));
						map.put("project_progress", oj.getString("project_progress"));
						map.put("item_cb", false);
						list.add(map);
					}
					// filledData must run before sorting so its index pairing between list and the
					// models holds; the sort afterwards only reorders the models.
					SourceDateList = filledData(list);
					// 根据a-z进行排序源数据
					Collections.sort(SourceDateList, pinyinComparator);	
					// 设置绑定数据	
					adapter= new RelateProjectAdapter(getApplicationContext(),SourceDateList);		
					relateproject_lv.setAdapter(adapter);
				} catch (Exception e) {
					System.out.println("异常"+e);
				}
			break;	
			case SHOW_MSG:
				Toast.makeText(RelateProjectActivity.this, response, Toast.LENGTH_SHORT).show();
				break;
			}
		}};		
	
	/**
	 * Binds by raw maps instead of models. It marks the old IDs in list, rebuilds checklist,
	 * clears the ListView adapter, and installs a click listener that adds or removes the raw map
	 * itself rather than a copy.
	 */
	public void showCheckBoxListView(final ArrayList<Map<String, Object>> list){
		
		if(oldIDs!=null){
			this.checklist.clear();
			for(int j=0;j<oldIDs.size();j++){
				for(int k=0;k<list.size();k++){
					if(oldIDs.get(j).equals(list.get(k).get("project_id"))){
						Map<String, Object> map=new HashMap<String,Object>();
						list.get(k).put("item_cb", true);
						map.put("project_id",list.get(k).get("project_id"));
						map.put("project_name",list.get(k).get("project_name"));
						map.put("project_status",list.get(k).get("project_status"));
						map.put("project_progress",list.get(k).get("project_progress"));
						checklist.add(map);
					}
				}
			}
		}			
		relateproject_lv.setAdapter(null);
		relateproject_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				ViewHolder holder =(ViewHolder) arg1.getTag();
				holder.cb.toggle();
				RelateProjectAdapter.isSelected.put(position, holder.cb.isChecked());
				if(holder.cb.isChecked()==false){
					for(int i=0;i<checklist.size();i++){
						if(list.get(position).get("project_id").toString().equals(checklist.get(i).get("project_id").toString())){
							checklist.remove(checklist.get(i));
							break;
						}
					}					
				}
				else{
					checklist.add(list.get(position));
				}
			}
		});
	}
	//根据输入值过滤搜索
	private void filterData(String filterStr){
		// Keeps models whose name contains filterStr or whose pinyin starts with it, and an empty
		// string restores the full list. adapter must already exist, so this works only after the
		// list has loaded.
		List<RelateProjectSortModel> filterDateList = new ArrayList<RelateProjectSortModel>();
		
		if(TextUtils.isEmpty(filterStr)){
			// Here filterDateList is the same object as SourceDateList, so the sort below reorders
			// the source list itself.
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(RelateProjectSortModel sortModel : SourceDateList){
				String name = sortModel.getProject_name();
				if(name.indexOf(filterStr) != -1 ||
						characterParser.getSelling(name).startsWith(filterStr)){
					filterDateList.add(sortModel);
				}
			}
		}		
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
		
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relateproject_okBtn:{
			Intent intent=new Intent();			
			// Both holders receive the same checklist object rather than a copy, so later changes
			// made through one are seen through the other.
			SalePlanData.projectlist=checklist;
			SaleRecordData.projectlist=checklist;
			// Result code 3 with an empty intent; the caller reads the selection from the static
			// lists. Cancel finishes without setResult, so the caller gets RESULT_CANCELED.
			setResult(3, intent);
			finish();
		}			
			break;
		case R.id.relateproject_cancelBtn:
			finish();
			break;
		}
	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each new touch, if the focused view is an EditText and the touch lands outside it,
		// the soft keyboard is hidden before normal dispatch continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	        // 获得当前得到焦点的View
	        View v = getCurrentFocus();
	        if (isShouldHideInput(v, ev)) {
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (imm != null) {
	                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
	        }
	        return super.dispatchTouchEvent(ev);
	    }	    
	    // 必不可少，否则所有的组件都不会有TouchEvent了
	    if (getWindow().superDispatchTouchEvent(ev)) {
	        return true;
	    }
	    return onTouchEvent(ev);
	}	
	/**
	 * Returns true only for a focused EditText touched outside its bounds. The bounds are strict,
	 * so a touch exactly on an edge counts as outside; for example, a 200×50 field at window
	 * position (20,100) keeps the keyboard only for x in (20,220) and y in (100,150).
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
	    if (v != null && (v instanceof EditText)) {
	        int[] leftTop = { 0, 0 };	        
	        v.getLocationInWindow(leftTop);
	        int left = leftTop[0];
	        int top = leftTop[1];
	        int bottom = top + v.getHeight();
	        int right = left + v.getWidth();
	        if (event.getX() > left && event.getX() < right
	                && event.getY() > top && event.getY() < bottom) {	            
	            return false;
	        } else 
	        	return true;
	    }	    
	    return false;
	}
	
}
