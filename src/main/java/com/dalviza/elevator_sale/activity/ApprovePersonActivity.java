/*
 * Lets the user pick approvers from a list of persons fetched from the server, with the IDs passed
 * in the "approveIdList" extra already ticked. onCreate reads that extra and wires the views, then
 * starts a background thread that requests the list and posts either the raw JSON or an error text
 * to approvepersonHandler on the main thread. The handler builds map rows, turns them into
 * PersonSortModel objects through filledData, sorts them by pinyin and binds the adapter. Row taps
 * add entries to checklist or remove them from it, and OK publishes checklist through
 * SalePlanData.approvepersonlist before finishing with result code 6.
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
import android.widget.Toast;

import com.dalviza.elevator_sale.bean.ApprovePersonAdapter;
import com.dalviza.elevator_sale.bean.CharacterParser;
import com.dalviza.elevator_sale.bean.PersonSortModel;
import com.dalviza.elevator_sale.bean.PinyinComparatorPerson;
import com.dalviza.elevator_sale.bean.ViewHolder;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.common.SalePlanData;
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
  * 说明 : 审批节点负责人界面</br>
  **/
public class ApprovePersonActivity extends Activity implements View.OnClickListener{
	private ListView approveperson_lv=null;//list控件
	private ArrayList<Map<String, Object>> list=new ArrayList<Map<String, Object>>();//创建一个集合
	/**
	 * Each entry holds "reference_person_id" and "reference_person_name". filledData seeds it from
	 * oldIdList, and row taps then add or remove entries.
	 */
	private ArrayList<Map<String, Object>> checklist=new ArrayList<Map<String, Object>>();//存储选中的项 
	private Button approveperson_okBtn,approveperson_cancelBtn;	//确定按钮，取消按钮
	private ApprovePersonAdapter adapter=null;
	protected static final int SHOW_RESPONSE=0;//请求审批节点负责人返回json成功
	protected static final int SHOW_MSG=1;//请求异常提示

	private CharacterParser characterParser;
	private List<PersonSortModel> SourceDateList;
	private PinyinComparatorPerson pinyinComparator;
	/**
	 * onCreate replaces this with the intent extra, which is null when no "approveIdList" was
	 * sent. filledData checks for null before using it.
	 */
	ArrayList<String> oldIdList=new ArrayList<String>();//用于存储传过来的已勾选的id值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_approveperson_layout);
		Intent approveIntent=this.getIntent();
		oldIdList =approveIntent.getStringArrayListExtra("approveIdList");
		initViews();
		//开启线程请求审批节点负责人
		new Thread(approvepersonrun).start();
	}

	private void initViews() {
		approveperson_lv=(ListView)findViewById(R.id.approveperson_lv);
		approveperson_okBtn=(Button)findViewById(R.id.approveperson_okBtn);
		approveperson_cancelBtn=(Button)findViewById(R.id.approveperson_cancelBtn);
		approveperson_okBtn.setOnClickListener(this);
		approveperson_cancelBtn.setOnClickListener(this);
		characterParser=CharacterParser.getInstance();
		pinyinComparator=new PinyinComparatorPerson();
		approveperson_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// position indexes SourceDateList, the same sorted list handed to the adapter, so
				// the tapped row and its model match.
				ViewHolder holder=(ViewHolder)view.getTag();
				holder.cb.toggle();//选中和取消选中的标识切换
				// isSelected is a static map keyed by row position, so the adapter can redraw
				// checkbox state after rows are recycled.
				ApprovePersonAdapter.isSelected.put(position, holder.cb.isChecked());//将CheckBox的选中状况记录下来
				//判断当前是否CheckBox状态是选中还是未选中
				if (holder.cb.isChecked()==false) {
					//当选项未被选中时遍历checklist集合，移除ID相同的项
					for (int i = 0; i < checklist.size(); i++) {
						// Matches on the ID string and stops at the first hit, so only one entry
						// is removed even if checklist holds duplicates.
						if (SourceDateList.get(position).getID().equals(checklist.get(i).get("reference_person_id").toString())) {
							checklist.remove(checklist.get(i));
							break;
						}
					}
				}else{
					//选项选中时，将选中项的ID和姓名存储到checklist中
					Map<String, Object> map=new HashMap<String, Object>();
					map.put("reference_person_id", SourceDateList.get(position).getID());
					map.put("reference_person_name", SourceDateList.get(position).getEmp_name());
					checklist.add(map);
				}
			}
		});
	}

	/**
	 * 请求审批节点负责人
	 */
	Runnable approvepersonrun=new Runnable() {
		@Override
		public void run() {
			String sid=SESSION.sid;
			String approveperson_url=Constants.SEVERVE_URL+"?cmd=get_persons&sid="+sid;
			try {
				httptools.getSpinnerInfo(approveperson_url);
				// The response is read from the static field httptools.str once getSpinnerInfo
				// returns.
				String str=httptools.str;
				if(!str.equals("")){
					Map<String,Object> strMap=JsonToMap.toMap(JsonToMap.parseJson(str));
					// Success is judged only by whether the raw text contains "data" anywhere. Any
					// other non-empty reply must carry a "message" field, which is shown as a
					// toast.
					if(!str.contains("data")){
						String relogin=strMap.get("message").toString();//获取请求未成功时json中的错误信息
						android.os.Message message=MyMessage.setMessage(SHOW_MSG, relogin);
						approvepersonHandler.sendMessage(message);
					}else{
						android.os.Message message=MyMessage.setMessage(SHOW_RESPONSE, str);
						approvepersonHandler.sendMessage(message);
					}
				}else{
					android.os.Message message=MyMessage.setMessage(SHOW_MSG, "获取数据失败");
					approvepersonHandler.sendMessage(message);
				}
			} catch (Exception e) {
				// Exceptions are only printed, so no message reaches the handler and the list
				// stays empty.
				e.printStackTrace();
			}
		}
	};
	/**
	 * 处理返回的审批节点负责人的Json字符串
	 */
	android.os.Handler approvepersonHandler=new android.os.Handler(){
		public void handleMessage(android.os.Message msg) {
			String JsonStr=(String)msg.obj;
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					JSONObject approveJsonObject=new JSONObject(JsonStr);
					// Each element needs both "ID" and "emp_name". A missing one throws, the catch
					// prints it, and no adapter is set.
					JSONArray approveJsonArray=approveJsonObject.getJSONArray("data");
					for(int i=0;i<approveJsonArray.length();i++){
						JSONObject oj=approveJsonArray.getJSONObject(i);
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("ID", oj.getString("ID"));
						map.put("emp_name", oj.getString("emp_name"));
						map.put("item_cb", false);
						// Rows are appended to list and never cleared. This is only safe because
						// the handler receives SHOW_RESPONSE once per screen.
						list.add(map);
					}

					// 根据a-z进行排序源数据
					SourceDateList = filledData(list);
					// Sorting must come after filledData, because filledData uses the same index k
					// for date and mSortList, and that only holds while both are still in server
					// order.
					Collections.sort(SourceDateList, pinyinComparator);
					//传两个参数到适配器中
					adapter=new ApprovePersonAdapter(ApprovePersonActivity.this.getApplicationContext(), SourceDateList);
					approveperson_lv.setAdapter(adapter);
				} catch (Exception e) {
					System.out.println("异常"+e);
				}
				break;
			case SHOW_MSG:
				Toast.makeText(ApprovePersonActivity.this, JsonStr, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/** 
     * 为ListView填充数据 
     * @param date
     * @return
     */  
    private List<PersonSortModel> filledData(List<Map<String, Object>> date){
        List<PersonSortModel> mSortList = new ArrayList<PersonSortModel>();  
          
        for(int i=0; i<date.size(); i++){  
            PersonSortModel sortModel = new PersonSortModel();
            sortModel.setEmp_name(date.get(i).get("emp_name").toString());
            sortModel.setID(date.get(i).get("ID").toString());
            sortModel.setItem_cb(false);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).get("emp_name").toString());
            // Takes the first pinyin character in upper case. For a name whose pinyin starts
            // "zhang" this gives "Z". An empty pinyin string throws here, and the handler's catch
            // stops the list from being bound.
            String sortString = pinyin.substring(0, 1).toUpperCase();
              
            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setSortLetters(sortString.toUpperCase());
            }else{
            	// A first character such as a digit ("1" fails [A-Z]) puts the person under "#".
            	sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);  
        }
		//查询已存在的审批负责人坐在listview中高亮显示
		if(oldIdList!=null){
			// checklist is rebuilt from scratch so that the pre-selected people appear exactly
			// once per matching ID pair. A duplicate ID in oldIdList still adds a duplicate entry.
			checklist.clear();
			for (int j = 0; j < oldIdList.size(); j++) {
				for (int k = 0; k < date.size(); k++) {
					// Compares the passed String with the map value stored as a String by the
					// handler.
					if(oldIdList.get(j).equals(date.get(k).get("ID"))){
						HashMap<String, Object> map=new HashMap<String, Object>();
						date.get(k).put("item_cb", true);
						map.put("reference_person_id", date.get(k).get("ID"));
						map.put("reference_person_name", date.get(k).get("emp_name"));
						mSortList.get(k).setItem_cb(true);
						checklist.add(map);
					}
				}
			}
			return mSortList;
		}
        return mSortList;
    }  
	
	
	
	

	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.approveperson_okBtn:
			Intent intent=new Intent();
			// The same checklist object is handed over, not a copy. The result intent carries no
			// extras, so the caller must read SalePlanData.
			SalePlanData.approvepersonlist = checklist;	
			setResult(6, intent);
			finish();
			break;
		case R.id.approveperson_cancelBtn:
			finish();
			break;
		}
	}

		
}
