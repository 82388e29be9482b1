/*
 * Loads the signed-in user's customer list from the server and shows it sorted by the first pinyin
 * letter. The list has a side letter bar for jumping, a search box filter, and taps that open a
 * customer's details. onCreate starts clientrun on a background thread, which posts either the raw
 * JSON or an error text to clientHandler on the main thread. The handler parses the customers,
 * turns them into ClientSortModel rows with filledData, sorts them and installs the adapter.
 * filterData and the side bar both work on that adapter and on SourceDateList once the handler has
 * set them. dispatchTouchEvent hides the soft keyboard when a touch lands outside the focused text
 * field.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_sale.bean.CharacterParser;
import com.dalviza.elevator_sale.bean.ClearEditText;
import com.dalviza.elevator_sale.bean.ClientSortAdapter;
import com.dalviza.elevator_sale.bean.ClientSortModel;
import com.dalviza.elevator_sale.bean.PinyinComparator;
import com.dalviza.elevator_sale.bean.SideBar;
import com.dalviza.elevator_sale.bean.SideBar.OnTouchingLetterChangedListener;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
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

public class MyClientActivity extends Activity {
	private ImageView clientback,newclient,searchclient;
	private ListView client_listview;
	/**
	 * Raw rows from the server, each with the keys "ID" and "customer_name". Only clientHandler
	 * fills it, and it only ever appends.
	 */
	private ArrayList<Map<String, Object>> clientList=new ArrayList<Map<String,Object>>();
	private ClientSortAdapter adapter;
	protected static final int SHOW_RESPONSE = 0;
	protected static final int SHOW_MSG=1;
	private ClearEditText mClearEditText;
	private CharacterParser characterParser;
	/**
	 * The full sorted list of models built from clientList. filterData always draws its results
	 * from this list and never shrinks it.
	 */
	private List<ClientSortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(getLayoutId());
		// The thread starts before initViews runs. That is fine because clientHandler was created
		// on the main thread, so the main looper only delivers its message after onCreate has
		// returned and the views are bound.
		new Thread(clientrun).start();
		initViews();
	}
	/* 页面布局，选择客户页面(ClientActivity)用sl_client_layout */
	protected int getLayoutId(){
		return R.layout.sl_myclient_layout;
	}
	private void initViews(){
		clientback = (ImageView) findViewById(R.id.clientback);
		newclient = (ImageView) findViewById(R.id.newclient);
		searchclient = (ImageView) findViewById(R.id.searchclient);
		clientback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		newclient.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyClientActivity.this,NewClientActivity.class);
				startActivity(intent);
				// Finishing here means Back from the new-client screen does not return to this
				// list.
				finish();
			}
		});
		searchclient.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Filtering runs only when the search icon is tapped, not on each keystroke.
				String s=mClearEditText.getText().toString();
				filterData(s);
			}
		});
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter maps the touched letter to the first row in that section. A result
				// of -1 means no customer falls under that letter, so the list does not scroll.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					client_listview.setSelection(position);
				}
				
			}
		});
		client_listview = (ListView) findViewById(R.id.client_listview);
		mClearEditText=(ClearEditText) findViewById(R.id.filter_edit);
		client_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClientSortModel model= (ClientSortModel)client_listview.getItemAtPosition(position);
				// Drops the first and last characters of the stored ID before passing it on. For
				// example, an ID of "{AB12}" is sent as "AB12".
				String client_id=model.getId().substring(1,model.getId().length()-1);
				Intent intent=new Intent(MyClientActivity.this,ClientDetailActivity.class);
				intent.putExtra("ID", client_id);
				startActivity(intent);
				finish();
			}
		});
	}
	Runnable clientrun=new Runnable() {	
		@Override
		public void run() {
			String sid=SESSION.sid;
			// The session id from SESSION is sent as a query parameter, so the server answers for
			// the current login.
			String clientUrl=Constants.SEVERVE_URL+"?cmd=get_customer_list&sid="+sid;
			try {
				httptools.getSpinnerInfo(clientUrl);
				// httptools.getSpinnerInfo leaves its response in the static field httptools.str,
				// which is read right after the call returns.
				final String strres=httptools.str;
				if(!strres.equals("")){
					JSONObject jsonObject = JsonToMap.parseJson(strres);
					Map<String, Object> returnMap = JsonToMap.toMap(jsonObject);
					// Any non-empty response that contains the text "status" anywhere is treated
					// as an error, and its "message" field is toasted. Every other response is
					// passed through unparsed as the customer JSON.
					if(strres.contains("status")){
						Message message=MyMessage.setMessage(SHOW_MSG, returnMap.get("message").toString());
						clientHandler.sendMessage(message);
					}else{
						Message message=MyMessage.setMessage(SHOW_RESPONSE, strres);
						clientHandler.sendMessage(message);
					}
				}else{
					clientHandler.sendMessage(MyMessage.setMessage(SHOW_MSG, "获取数据失败"));
				}
			} catch (Exception e) {
				// Exceptions are only printed, so the user sees no toast and the list stays empty.
				e.printStackTrace();
			}
		}
	};
	android.os.Handler clientHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String response=(String) msg.obj ;
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					// Expects a top-level "customers" array whose entries each carry "ID" and
					// "customer_name". A missing key throws, and the catch below leaves the list
					// unset.
					JSONArray client=new JSONObject(response).getJSONArray("customers");
					for(int i=0;i<client.length();i++){
						JSONObject oj=client.getJSONObject(i);
						HashMap<String, Object> typemap=new HashMap<String, Object>();
						typemap.put("ID", oj.getString("ID"));
						typemap.put("customer_name", oj.getString("customer_name"));
						clientList.add(typemap);
					}
					SourceDateList=filledData(clientList);
					// 根据a-z进行排序源数据
					Collections.sort(SourceDateList, pinyinComparator);
					// The adapter keeps a reference to SourceDateList. The side bar's
					// getPositionForSection and filterData's updateListView both act through this
					// one adapter.
					adapter = new ClientSortAdapter(getApplicationContext(), SourceDateList);
					client_listview.setAdapter(adapter);
					// The side bar is shown only once data has been bound.
					sideBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					System.out.println("异常"+e);
				}
				break;
			case SHOW_MSG:
				Toast.makeText(MyClientActivity.this, response, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Builds name-only models with no ID, using the same letter rule as the list overload below.
	 */
	private List<ClientSortModel> filledData(String [] date){
		List<ClientSortModel> mSortList = new ArrayList<ClientSortModel>();
		for(int i=0; i<date.length; i++){
			ClientSortModel sortModel = new ClientSortModel();
			sortModel.setName(date[i]);
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			//正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}
	/**
	 * For each raw row, it stores the name and the still-wrapped ID, then takes the first
	 * character of the name's pinyin, upper-cased, as its section. For example, a name whose
	 * pinyin is "zhangsan" gets the letter "Z".
	 */
	private List<ClientSortModel> filledData(List<Map<String, Object>> list){
		List<ClientSortModel> mSortList = new ArrayList<ClientSortModel>();
		for(int i=0; i<list.size(); i++){
			ClientSortModel sortModel = new ClientSortModel();
			sortModel.setName(list.get(i).get("customer_name").toString());
			sortModel.setId(list.get(i).get("ID").toString());
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(list.get(i).get("customer_name").toString());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			//正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}
	private void filterData(String filterStr){
		// Until the first successful load sets the adapter, a search does nothing.
		if(adapter == null){
			return;	// 客户列表尚未加载
		}
		List<ClientSortModel> filterDateList = new ArrayList<ClientSortModel>();
		if(TextUtils.isEmpty(filterStr)){
			// An empty query shows the full list. Here the filter list is SourceDateList itself,
			// so the sort below re-sorts that shared list in place.
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(ClientSortModel sortModel : SourceDateList){
				String name = sortModel.getName();
				// A row matches if its name contains the query anywhere or its pinyin starts with
				// it, and both checks are case-sensitive. For example, "zh" matches a name whose
				// pinyin is "zhangsan".
				if(name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)){
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}
	/**
	 * Sets the list's height to the sum of every row's measured height plus the dividers between
	 * rows. This works only when the list's adapter is a SimpleAdapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView){
		SimpleAdapter listAdapter = (SimpleAdapter) listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int len=listAdapter.getCount();
		for(int i=0;i<len;i++){
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight+=listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params=listView.getLayoutParams();
		// There are dividers only between rows, so count minus one. For example, 3 rows of 40 px
		// with 2 px dividers give 120 + 4 = 124 px.
		params.height = totalHeight
        		+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	/**
	 * Returns three fixed entries keyed "name" and "id", which are not the "customer_name" and
	 * "ID" keys used by the server rows.
	 */
	public ArrayList<HashMap<String,Object>>getClients(){
		ArrayList<HashMap<String,Object>>list=new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object>map=new HashMap<String, Object>();
		map.put("name", "张三");
		map.put("id", "{F39FF73A-7C2D-436D-A758-E9B665F63494}");
		HashMap<String, Object>map1=new HashMap<String, Object>();
		map1.put("name", "王五");
		map1.put("id", "{C39FF73A-7C2D-436D-A758-E9B665F63494}");
		HashMap<String, Object>map2=new HashMap<String, Object>();
		map2.put("name", "赵六");
		map2.put("id", "{L39FF73A-7C2D-436D-A758-E9B665F63494}");
		list.add(map);
		list.add(map1);
		list.add(map2);
		return list;
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The keyboard is checked only on the press that starts a gesture. The touch is then
		// dispatched normally, so the tapped view still gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if ( isShouldHideInput(v, ev) ) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
				if ( imm != null ) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
				}
			}
			return super.dispatchTouchEvent( ev );
		}

		// Other actions go to the window first and fall back to onTouchEvent when no view consumes
		// them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its bounds
	 * in window coordinates.
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds test is strict, so a touch exactly on an edge counts as outside. For
			// example, a field with left 10 and width 100 treats x = 10 and x = 110 as outside.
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
