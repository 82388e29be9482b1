/*
 * Lets the user edit an existing sales activity record whose current values come from the shared
 * SaleRecordData lists, then sends the edited record to the server as one JSON payload. onCreate
 * binds the views, starts a background fetch of the three dropdown code lists and fills every
 * field, project, participant, notified person and image from SaleRecordData. Picker screens, the
 * contacts app and the camera report back through onActivityResult, which refreshes the matching
 * section. Worker threads make the HTTP calls and post results to Handler fields, which update the
 * UI on the main thread. Saving validates the form, serializes it with Gson and posts it on a
 * worker thread.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalviza.elevator_sale.bean.ActivitySpinnerAdapter;
import com.dalviza.elevator_sale.bean.ImageItemEntity;
import com.dalviza.elevator_sale.bean.MyListView;
import com.dalviza.elevator_sale.bean.NoScrollGridAdapter;
import com.dalviza.elevator_sale.bean.NoScrollGridView;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.common.SaleRecordData;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.ImageDealUtil;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.dalviza.elevator_maint.common.util.UploadUtil;
import com.solledor.elevator_maint.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every button and icon, so onClick dispatches on the
 * view id.
 */
public class EditRecordActivity extends Activity implements View.OnClickListener{

	private Spinner eactivity_type,ebusiness_type,etransportation;//下拉框选项：活动类型、业务类型和交通工具
	private EditText eactivity_address,eaccommodations_days,eentertainment_amount,//文本输入
	eactivity_memo,eactivity_target;//活动内容和活动目标文本输入
	private TextView evisit_people,erelateitem_count,esale_manname,
	ecreate_time,ecreate_person,eendfinish_time,eendfinish_person,
	selectdate_start,selecttime_start,//开始时间日期和时间
	selectdate_end,selecttime_end,//结束时间日期和时间
	ecustomer_id,ecustomer_name;//客户id和名称
	private Button eaddrelatepros,editplan_cancelBtn,editplan_saveBtn,contactBtn;
	private ImageView addclient,edatepicker_start,etimepicker_start,edatepicker_end,
	etimepicker_end,addjoin_man,addnotify_man,takephoto,evisit_people_contact;
	/**
	 * Intent extras kept only to be passed back to ActRecordDetailActivity on cancel or after a
	 * successful save; the record ID sent to the server comes from SaleRecordData instead.
	 */
	private String ID="",cmd="",sales_man_id="";
	
	/**
	 * JSON payload built by the save click and read by submitrun on its worker thread; being
	 * static it is shared by every instance of this activity.
	 */
	private	static String totalStr = "";
	/**
	 * Message what codes: SHOW_RESPONSE carries a successful response body, SHOW_MSG a failure
	 * text.
	 */
	private static final int SHOW_RESPONSE = 0,SHOW_MSG=1;
	/**
	 * Request code shared by the client, project, participant and notify pickers; onActivityResult
	 * tells them apart by the result codes 2 to 5 they return.
	 */
	private static final int REQUESTCODE = 1;
	private MyListView listview;
	private NoScrollGridView imagegridview;
	private LinearLayout joinlayout,notifylayout;
	/**
	 * Id lists rebuilt from SaleRecordData by the init methods; they are what the save click sends
	 * and what the pickers receive as the current selection.
	 */
	private ArrayList<String> project_ids = new ArrayList<String>();
	private ArrayList<String> joinperson_ids = new ArrayList<String>();
	private ArrayList<String> notifyperson_ids = new ArrayList<String>();
	/**
	 * The three image lists are index-aligned: entry i of each describes the same photo, so the
	 * upload handler and the long-press delete always touch all three at the same position.
	 */
	private ArrayList<String> smallImgUrl = new ArrayList<String>();//用户存放小图列表
	private ArrayList<String> largeImgUrl = new ArrayList<String>();//用户存放大图列表
	private ArrayList<String> uploadImgUrl = new ArrayList<String>();//用户存放可上传图片名
	private ArrayList<Map<String,Object>> activityTypeList = new ArrayList<Map<String,Object>>();
	private ArrayList<Map<String,Object>> businessTypeList = new ArrayList<Map<String,Object>>();
	private ArrayList<Map<String,Object>> transportationList = new ArrayList<Map<String,Object>>();
	private ArrayList<Map<String,Object>> projectList = new ArrayList<Map<String,Object>>();
	private ArrayList<Map<String,Object>> joinPersonList = new ArrayList<Map<String,Object>>();
	private ArrayList<Map<String,Object>> notifyPersonList = new ArrayList<Map<String,Object>>();
	/**
	 * Set to the current time whenever a picker dialog is built, giving the dialog its initial
	 * value.
	 */
	private Calendar c = null;
	Date todayDate = new Date();

	/**
	 * Fixed target path for camera captures, chosen once in initviews; every photo taken on this
	 * screen overwrites the same file.
	 */
	private File cameraFile;
	/**
	 * Opened on the UI thread in onActivityResult and flushed and closed by the upload worker, so
	 * it is shared between the two threads.
	 */
	private BufferedOutputStream bos;
	private String photoUrl;//图片上传的url
	NoScrollGridAdapter gridadapter;//gridview
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar
        setContentView(R.layout.sl_editactivityrecord);  
        Intent intent = getIntent();
        ID = intent.getStringExtra("ID");
    	cmd = intent.getStringExtra("cmd");
    	sales_man_id = intent.getStringExtra("sales_man_id");
    	initviews();
    	new Thread(activitytyperun).start();
    	initCommonData();
    	
    	initRelateProject();
    	initJoinperson();
    	initNotifyperson();
    	initImage();
	}
	  //下拉框按值选中
	public static void setSpinnerItemSelectedByValue(ArrayList<Map<String,Object>> list,Spinner spinner, String value) {
		SpinnerAdapter apsAdapter = spinner.getAdapter(); // 得到SpinnerAdapter对象
        for(int i=0;i<list.size();i++) {
             if(value.equals(list.get(i).get("code_name").toString())){
            	 spinner.setSelection(i,true);// 默认选中项
                  break;
             }
        }
  } 
	/**
	 * Binds every view, registers the click listener, prepares the camera file path and wires the
	 * image grid's tap (open full size) and long-press (delete) actions.
	 */
	public void initviews(){
		eactivity_type= (Spinner)findViewById(R.id.eactivity_type);//使用下拉框显示
		ebusiness_type= (Spinner)findViewById(R.id.ebusiness_type);
		etransportation = (Spinner)findViewById(R.id.etransportation);
		evisit_people = (TextView)findViewById(R.id.evisit_people);
		eaddrelatepros = (Button)findViewById(R.id.eaddrelatepros);
		editplan_cancelBtn = (Button)findViewById(R.id.editplan_cancelBtn);
		editplan_saveBtn = (Button)findViewById(R.id.editplan_saveBtn);
		addclient = (ImageView)findViewById(R.id.addclient);
		ecustomer_id = (TextView)findViewById(R.id.ecustomer_id);
		ecustomer_name = (TextView)findViewById(R.id.ecustomer_name);
		erelateitem_count = (TextView)findViewById(R.id.erelateitem_count);
		listview = (MyListView)findViewById(R.id.erelateitem_listview);
		imagegridview = (NoScrollGridView)findViewById(R.id.imagegridview);
		edatepicker_start = (ImageView)findViewById(R.id.edatepicker_start);
		selectdate_start = (TextView)findViewById(R.id.selectdate_start);
		etimepicker_start = (ImageView)findViewById(R.id.etimepicker_start);
		selecttime_start = (TextView)findViewById(R.id.selecttime_start);
		edatepicker_end = (ImageView)findViewById(R.id.edatepicker_end);
		takephoto = (ImageView)findViewById(R.id.takephoto);
		selectdate_end = (TextView)findViewById(R.id.selectdate_end);
		etimepicker_end = (ImageView)findViewById(R.id.etimepicker_end);
		selecttime_end = (TextView)findViewById(R.id.selecttime_end);
		eactivity_address = (EditText)findViewById(R.id.eactivity_address);
		eaccommodations_days = (EditText)findViewById(R.id.eaccommodations_days);
		eentertainment_amount = (EditText)findViewById(R.id.eentertainment_amount);
		eactivity_memo = (EditText)findViewById(R.id.eactivity_memo);
		eactivity_target = (EditText)findViewById(R.id.eactivity_target);
		esale_manname = (TextView)findViewById(R.id.esale_manname);
		joinlayout = (LinearLayout)findViewById(R.id.joinlayout);
		notifylayout = (LinearLayout)findViewById(R.id.notifylayout);
		
		ecreate_time = (TextView)findViewById(R.id.ecreate_time);
		eendfinish_time = (TextView)findViewById(R.id.eendfinish_time);
		ecreate_person = (TextView)findViewById(R.id.ecreate_person);
		eendfinish_person = (TextView)findViewById(R.id.eendfinish_person);
		addjoin_man = (ImageView)findViewById(R.id.addjoin_man);
		evisit_people_contact = (ImageView)findViewById(R.id.evisit_people_contact);
		addnotify_man = (ImageView)findViewById(R.id.addnotify_man);
		
		eaddrelatepros.setOnClickListener(this);
		evisit_people_contact.setOnClickListener(this);
		editplan_cancelBtn.setOnClickListener(this);
		editplan_saveBtn.setOnClickListener(this);
		addclient.setOnClickListener(this);
		edatepicker_start.setOnClickListener(this);
		etimepicker_start.setOnClickListener(this);
		edatepicker_end.setOnClickListener(this);
		etimepicker_end.setOnClickListener(this);
		addjoin_man.setOnClickListener(this);
		addnotify_man.setOnClickListener(this);
		takephoto.setOnClickListener(this);
		//调用摄像机
		String name = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
        String fileName = Environment.getExternalStorageDirectory().toString()+File.separator+ "juli/image/"+name+".jpg";//保存文件名为juli/image/1234567.jpg
	    cameraFile = new File(fileName);
	    if (!cameraFile.exists()) {
        //判断父目录是否存在，如果不存在先创建父目录        
	    	File vDirPath = cameraFile.getParentFile();    
	    	vDirPath.mkdirs(); }
		imagegridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions match indexes in largeImgUrl because the grid adapter is built
				// from the index-aligned smallImgUrl.
				imageBrower(position,largeImgUrl);
			}       	
        });
		
		imagegridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copied to a final local so the dialog's anonymous listener can read it.
				final int pos = position;
				//长按弹出删除对话框
				Dialog dialog = new AlertDialog.Builder(EditRecordActivity.this)
                 .setTitle("删除提示")// 设置标题
                 .setIcon(R.drawable.sl_ic_launcher)// 设置图标
                 .setMessage("确认删除图片吗？")// 设置显示的内容
                 .setPositiveButton("确认",// 设置确定按钮
						new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
            	      // Removing the same index from all three lists keeps them aligned; because
            	      // initImage pointed these fields at SaleRecordData's lists, the removal also
            	      // changes those shared lists.
            	      smallImgUrl.remove(pos);
           			  largeImgUrl.remove(pos);
           			  uploadImgUrl.remove(pos);
           			  gridadapter.updateListView(smallImgUrl);
             }
		})// 确定按钮事件监听
                 .setNegativeButton("取消", 
					null).create();
				dialog.show();					
				return true;
			}
           
        });
	}
	//设置关联项目listview高度
    public void setListViewHeightBasedOnChildren(ListView listView) {   
        // 获取listview的adapter
    	SimpleAdapter listAdapter = (SimpleAdapter) listView.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }   
        int totalHeight = 0;   
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  // listAdapter.getCount()返回数据项的数目   
            View listItem = listAdapter.getView(i, null, listView);   
            // 计算子项View 的宽高   
            listItem.measure(0, 0);   
            // 计算所有子项的高度和   
            totalHeight += listItem.getMeasuredHeight();       
        }   
           
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));   
        // listView.getDividerHeight()获取子项间分隔符占用的高度   
        // params.height最后得到整个ListView完整显示需要的高度   
        listView.setLayoutParams(params);   
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.editplan_saveBtn:
			ArrayList<HashMap<String, Object>> activity_plan = new ArrayList<HashMap<String, Object>>();
			HashMap<String,Object> activity_map = new HashMap<String,Object>();
			// Without a loaded record there is no ID to update, so the save stops here.
			if(SaleRecordData.saleslist.size() == 0){
 				new AlertDialog.Builder(this) 
							 .setTitle("提示") 
							 .setMessage("活动记录ID不能为空，点击取消重新编辑") 
							 .setPositiveButton("确定", null) 
							 .show(); 
			}else{
				activity_map.put("ID", SaleRecordData.saleslist.get(0).get("ID").toString());
				activity_map.put("customer_id", ecustomer_id.getText().toString());
				// 类型列表还没加载到（或加载失败）时下拉框没有选中项，当作空值提示
				TextView activityTypeTxt = eactivity_type.getSelectedView() == null ? new TextView(this) : (TextView)eactivity_type.getSelectedView().findViewById(R.id.itemname);//得到选择项
				activity_map.put("activity_type", activityTypeTxt.getText().toString());
				activity_map.put("first_contact",evisit_people.getText().toString());
				TextView businessTypeTxt = ebusiness_type.getSelectedView() == null ? new TextView(this) : (TextView)ebusiness_type.getSelectedView().findViewById(R.id.itemname);
				activity_map.put("business_type",businessTypeTxt.getText().toString());
				// Date and time live in separate text views and are joined as yyyy-MM-dd HH:mm,
				// the same layout initCommonData split them from.
				String start_time = selectdate_start.getText().toString()+" "+selecttime_start.getText().toString();//拼接开始日期和开始时间
				activity_map.put("start_time",start_time);
				String end_time = selectdate_end.getText().toString() +" " +selecttime_end.getText().toString();//拼接结束日期和结束时间
				activity_map.put("end_time",end_time);
				activity_map.put("address",eactivity_address.getText().toString());
				TextView transportTxt = etransportation.getSelectedView() == null ? new TextView(this) : (TextView)etransportation.getSelectedView().findViewById(R.id.itemname);
				activity_map.put("transportation",transportTxt.getText().toString());
				activity_map.put("accommodations_days",eaccommodations_days.getText().toString());
				activity_map.put("entertainment_amount",eentertainment_amount.getText().toString());
				activity_map.put("activity_memo",eactivity_memo.getText().toString());
				activity_map.put("activity_target",eactivity_target.getText().toString());
				// The salesperson sent is always the signed-in user, not the sales_man_id extra
				// this screen received.
				activity_map.put("sale_man_id",SESSION.uid);
				activity_plan.add(activity_map);
				
				// One map per linked project, each holding only its project_id.
				ArrayList<HashMap<String, Object>> project_info = new ArrayList<HashMap<String, Object>>();
				if(project_ids != null){
					for(int i=0;i<project_ids.size();i++){
						HashMap<String,Object> project_map = new HashMap<String,Object>();
						project_map.put("project_id", project_ids.get(i));
						project_info.add(project_map);
					}
				}
				//图片上传处理
				ArrayList<HashMap<String, Object>> activity_url = new ArrayList<HashMap<String, Object>>();
				if(uploadImgUrl.size() != 0){
					for(int i=0;i<uploadImgUrl.size();i++){
						HashMap<String,Object> urlmap = new HashMap<String,Object>();
						urlmap.put("image_large_url", uploadImgUrl.get(i));
						activity_url.add(urlmap);
					}
				}
				ArrayList<HashMap<String, Object>> activity_person = new ArrayList<HashMap<String, Object>>();
				if(joinperson_ids != null){
					for(int i=0;i<joinperson_ids.size();i++){
						HashMap<String,Object> person2_map = new HashMap<String,Object>();
			            // Reference type 2 marks participants and 3 marks notified persons within
			            // the single activity_person list sent to the server.
			            person2_map.put("reference_type", 2);
						person2_map.put("reference_person_id", joinperson_ids.get(i));
						// A participant equal to the signed-in employee aborts the save here,
						// before any required-field check.
						if(joinperson_ids.get(i).equals(SESSION.emp_id)){
							new AlertDialog.Builder(this) 
										 .setTitle("提示") 
										 .setMessage("活动参与人不能含有项目跟踪人") 
										 .setPositiveButton("确定", null) 
										 .show(); 
							return;
						}else{
							activity_person.add(person2_map);
						}
					}
				}
				if(notifyperson_ids != null){
					for(int i=0;i<notifyperson_ids.size();i++){
						HashMap<String,Object> person3_map = new HashMap<String,Object>();
			            person3_map.put("reference_type", 3);
						person3_map.put("reference_person_id", notifyperson_ids.get(i));
						if(notifyperson_ids.get(i).equals(SESSION.emp_id)){
							new AlertDialog.Builder(this) 
										 .setTitle("提示") 
										 .setMessage("活动知会人不能含有项目跟踪人") 
										 .setPositiveButton("确定", null) 
										 .show(); 
							return;
						}else{
							activity_person.add(person3_map);
						}
					}
				}
				// Compares every participant id with every notified id; a single shared id aborts
				// the save.
				if(joinperson_ids != null && notifyperson_ids != null){
					for(String joinperrson : joinperson_ids){//判断是否重复
						for(String noifyperson : notifyperson_ids){
							if(joinperrson.equals(noifyperson)){
								new AlertDialog.Builder(this) 
										 .setTitle("提示") 
										 .setMessage("参与人和知会人不能重复") 
										 .setPositiveButton("确定", null) 
										 .show();
								return;
							} 
						}
					}
				}
				
				//下面是判空操作
			if(ecustomer_id.getText().toString().equals("")){
				new AlertDialog.Builder(this) 
						 .setTitle("提示") 
						 .setMessage("客户不能为空") 
						 .setPositiveButton("确定", null) 
						 .show(); 
			}else if(activityTypeTxt.getText().toString().equals("")){
				new AlertDialog.Builder(this) 
						 .setTitle("提示") 
						 .setMessage("活动类型不能为空") 
						 .setPositiveButton("确定", null) 
						 .show(); 
			}else if(evisit_people.getText().toString().equals("")){
				new AlertDialog.Builder(this) 
				 .setTitle("提示") 
				 .setMessage("受访人不能为空") 
				 .setPositiveButton("确定", null) 
				 .show(); 
			}else if(businessTypeTxt.getText().toString().equals("")){
				new AlertDialog.Builder(this) 
				 .setTitle("提示") 
				 .setMessage("业务类型不能为空") 
				 .setPositiveButton("确定", null) 
				 .show(); 
			}else if(start_time.compareTo(end_time)>=0){
				new AlertDialog.Builder(this) 
				 .setTitle("提示") 
				 .setMessage("结束时间必须大于开始时间") 
				 .setPositiveButton("确定", null) 
				 .show(); 
			}else if(eactivity_address.getText().toString().equals("")){
				new AlertDialog.Builder(this) 
				 .setTitle("提示") 
				 .setMessage("活动地点不能为空") 
				 .setPositiveButton("确定", null) 
				 .show(); 
			}else if(transportTxt.getText().toString().equals("")){
				new AlertDialog.Builder(this) 
				 .setTitle("提示") 
				 .setMessage("交通工具不能为空") 
				 .setPositiveButton("确定", null) 
				 .show(); 
			}else if(eaccommodations_days.getText().toString().equals("")){
				new AlertDialog.Builder(this) 
				 .setTitle("提示") 
				 .setMessage("住宿天数不能为空") 
				 .setPositiveButton("确定", null) 
				 .show(); 
			}else if(eentertainment_amount.getText().toString().equals("")){
				new AlertDialog.Builder(this) 
				 .setTitle("提示") 
				 .setMessage("招待费不能为空") 
				 .setPositiveButton("确定", null) 
				 .show(); 
			}else if(eactivity_memo.getText().toString().equals("")){
				new AlertDialog.Builder(this) 
				 .setTitle("提示") 
				 .setMessage("活动内容不能为空") 
				 .setPositiveButton("确定", null) 
				 .show(); 
			}else if(eactivity_target.getText().toString().equals("")){
				new AlertDialog.Builder(this) 
				 .setTitle("提示") 
				 .setMessage("达成目标不能为空") 
				 .setPositiveButton("确定", null) 
				 .show(); 
			}else{
				//上传提交信息
				try{
					Gson gson = new Gson();
					HashMap<String,Object> totalMap = new HashMap<String,Object>();
					totalMap.put("sales_activity", activity_plan);
					totalMap.put("project_info", project_info);
					totalMap.put("activity_person", activity_person);
					totalMap.put("activity_url", activity_url);
					totalStr = gson.toJson(totalMap);
					new Thread(submitrun).start();
					System.out.println(totalStr);
				}catch(Exception e){
					System.out.println("异常"+e.getStackTrace());
				}
			}
			
			}
			break;
		case R.id.editplan_cancelBtn:
			// Reopens the detail screen with the extras this screen received and finishes, so
			// going back does not land on the editor again.
			Intent detailIntent = new Intent(this,ActRecordDetailActivity.class);
			detailIntent.putExtra("ID", ID);
			detailIntent.putExtra("cmd", cmd);
			detailIntent.putExtra("sales_man_id", sales_man_id);
			startActivity(detailIntent);
			finish();
			break;
		case R.id.addclient:
			Intent intent = new Intent();
			intent.setClass(EditRecordActivity.this, ClientActivity.class);//点击调用客户列表页面
			// The client list answers with result code 2, which fills the client name and id in
			// onActivityResult.
			startActivityForResult(intent,REQUESTCODE);
			break;
		case R.id.eaddrelatepros:
			Intent eaddrelateprosI = new Intent();
			eaddrelateprosI.setClass(this, RelateProjectActivity.class);
			Bundle bundle = new Bundle();
			// Passing the current ids lets the picker show existing links; it answers with result
			// code 3, after which initRelateProject rereads SaleRecordData.projectlist.
			bundle.putStringArrayList("oldIDs", project_ids);
			eaddrelateprosI.putExtras(bundle);
			startActivityForResult(eaddrelateprosI,REQUESTCODE);
			break;
		case R.id.edatepicker_start:
			showDialog(0);
			break;
		case R.id.etimepicker_start:
			showDialog(1);
			break;
		case R.id.edatepicker_end:
			showDialog(2);
			break;
		case R.id.etimepicker_end:
			showDialog(3);
			break;
		case R.id.addjoin_man:
			Intent intent_join = new Intent();
			intent_join.setClass(EditRecordActivity.this, JoinPersonRecordActivity.class);//点击调用参与人选择页面
			Bundle bundle_join = new Bundle();
			// The participant picker answers with result code 4, after which initJoinperson
			// rereads SaleRecordData.joinpersonlist.
			bundle_join.putStringArrayList("joinIdList", joinperson_ids);
			intent_join.putExtras(bundle_join);
			startActivityForResult(intent_join,REQUESTCODE);
			break;
		case R.id.addnotify_man:
			Intent intent_notify = new Intent();
			intent_notify.setClass(EditRecordActivity.this, NotifyPersonrecordActivity.class);//点击调用知会人选择页面
			Bundle bundle_notify = new Bundle();
			// The notify picker answers with result code 5, after which initNotifyperson rereads
			// SaleRecordData.notifypersonlist.
			bundle_notify.putStringArrayList("notifyIdList", notifyperson_ids);
			intent_notify.putExtras(bundle_notify);
			startActivityForResult(intent_notify,REQUESTCODE);
			break;
		case R.id.evisit_people_contact:
			// Request code 0 opens the system contact picker; the chosen display name fills the
			// visitee field.
			Intent iContact = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(iContact, 0);
			break;
		case R.id.takephoto:
			// EXTRA_OUTPUT makes the camera write the full-size image into cameraFile; request
			// code 2 triggers compression and upload on return.
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					   Uri.fromFile(cameraFile));
			startActivityForResult(openCameraIntent, 2);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {// 返回键
			return;
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				getContentResolver();
				Uri contactData = data.getData();
				// Reads the DISPLAY_NAME column from the first row of the picked contact.
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst(); // 获得第1行的内容
				String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				evisit_people.setText(contactName);
				break;
			case 2:
				//	解析照相返回的照片数据
					if (cameraFile.exists()){
						try {
							FileInputStream fis = new FileInputStream(cameraFile);
							// The captured photo is decoded, passed through ImageDealUtil.comp and
							// written back over the same file as JPEG at quality 100 before
							// upload.
							Bitmap bitmap = ImageDealUtil.comp(BitmapFactory.decodeStream(fis));///把流转化为Bitmap图片
							bos = new BufferedOutputStream(new FileOutputStream(cameraFile));
							//将图片压缩到流中
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			                photoUrl = Constants.UploadImage;
					            /**开启一个工作线程去上传文件*/
					          new Thread(new Runnable() {
					              @Override
					              public void run() {
					                try {
					                  // 先写完并关闭图片文件再上传
					                  bos.flush();
					                  bos.close();
					                  // uploadFile leaves the server reply in the static
					                  // UploadUtil.result, which is parsed as JSON; with status
					                  // 200 the message field goes to photohandler as the stored
					                  // file name.
					                  UploadUtil.uploadFile(cameraFile, photoUrl);
									  String result = UploadUtil.result;
									  Map<String, Object> resultMap = JsonToMap.toMap(JsonToMap.parseJson(result));
									  String status = resultMap.get("status").toString();
					                  if(!result.equals("") && status.equals("200")){
											Message message = MyMessage.setMessage(SHOW_RESPONSE, resultMap.get("message").toString());
											photohandler.sendMessage(message);
									  }else{
											Message message = MyMessage.setMessage(SHOW_MSG, "上传失败");
											photohandler.sendMessage(message);
									  }
					                } catch (Exception e) {
					                }
					            }
					          }
					        ).start();
						}catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				break;
			default:
				break;
			}
		}
		if (resultCode == 2){
			if (requestCode == REQUESTCODE){
				// The client picker returns both the display name and the id; only the id text is
				// sent when saving.
				String customerName = data.getStringExtra("customerName").toString();
				String customerId = data.getStringExtra("customer_id").toString();
				ecustomer_name.setText(customerName);
				ecustomer_id.setText(customerId);
			}
		}else if(resultCode == 3){
			if(requestCode == REQUESTCODE){
				initRelateProject();
			}
		}else if(resultCode == 4){
			if(requestCode == REQUESTCODE){
				initJoinperson();
			}
		}else if(resultCode == 5){
			if(requestCode == REQUESTCODE){
				initNotifyperson();
			}
		}
	}
	//查看大图
	public void imageBrower(int position, ArrayList<String> urls){
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case 0:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year, int month,
								int dayOfMonth) {
							// month is zero-based, so it is incremented, and both month and day
							// are padded to two digits: month index 2 and day 7 produce -03-07.
							selectdate_start.setText(year+"-"+((month+1)<10?("0"+(month+1)):(month+1))+"-"+((dayOfMonth<10)?("0"+dayOfMonth):(dayOfMonth)));// 显示当前的日期
						}
					},
					c.get(Calendar.YEAR), 
					c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		case 1:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener(){
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Hours and minutes are padded to two digits, e.g. 9 and 5 give 09:05,
							// keeping the fixed width the save check compares.
							selecttime_start.setText((hourOfDay<10?("0"+hourOfDay):(hourOfDay))+":"+((minute<10)?("0"+minute):(minute)));
						}
					},
					c.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.MINUTE),
					true);
			break;
		case 2:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year, int month,
								int dayOfMonth) {
							selectdate_end.setText(year+"-"+((month+1)<10?("0"+(month+1)):(month+1))+"-"+((dayOfMonth<10)?("0"+dayOfMonth):(dayOfMonth)));// 显示当前的日期
						}
					},
					c.get(Calendar.YEAR), 
					c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			break;
		case 3:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener(){
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							selecttime_end.setText((hourOfDay<10?("0"+hourOfDay):(hourOfDay))+":"+((minute<10)?("0"+minute):(minute)));
						}
					},
					c.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.MINUTE),
					true);
			break;
		default:
			break;
		}
		return dialog;
	}
	/**
	 * Fills the form from the first record in SaleRecordData.saleslist; the finish fields always
	 * show the current time and the signed-in user's name.
	 */
	public void initCommonData(){
		if(SaleRecordData.saleslist.size()>0){
			ecustomer_name.setText(SaleRecordData.saleslist.get(0).get("customer_name").toString());
			ecustomer_id.setText(SaleRecordData.saleslist.get(0).get("customer_id").toString());
			evisit_people.setText(SaleRecordData.saleslist.get(0).get("first_contact").toString());
			
			String start_time = SaleRecordData.saleslist.get(0).get("start_time").toString();
			// Characters 0 to 9 hold the date and 11 to 15 the hours and minutes, as in yyyy-MM-dd
			// HH:mm:ss; a string shorter than 16 characters throws here.
			selectdate_start.setText(start_time.substring(0, 10));
			selecttime_start.setText(start_time.substring(11, 16));
			String end_time = SaleRecordData.saleslist.get(0).get("end_time").toString();
			selectdate_end.setText(end_time.substring(0, 10));
			selecttime_end.setText(end_time.substring(11, 16));
			
			eactivity_address.setText(SaleRecordData.saleslist.get(0).get("address").toString());
			eaccommodations_days.setText(SaleRecordData.saleslist.get(0).get("accommodations_days").toString());
			eentertainment_amount.setText(SaleRecordData.saleslist.get(0).get("entertainment_amount").toString());
			eactivity_memo.setText(SaleRecordData.saleslist.get(0).get("activity_memo").toString());
			eactivity_target.setText(SaleRecordData.saleslist.get(0).get("activity_target").toString());
			esale_manname.setText(SaleRecordData.saleslist.get(0).get("sales_man_name").toString());
			ecreate_time.setText(SaleRecordData.saleslist.get(0).get("CREATETIME").toString());
			ecreate_person.setText(SaleRecordData.saleslist.get(0).get("CREATEUSERNAME").toString());

		}
		// The finish time is the moment the editor opened, formatted on a 24-hour clock.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		String dateFormat=sdf.format(cal.getTime());
		eendfinish_time.setText(dateFormat);
		eendfinish_person.setText(SESSION.full_name);
	}
	//填充关联项目
	public void initRelateProject(){
		project_ids.clear();
		projectList = SaleRecordData.projectlist;
		SimpleAdapter adapter = new SimpleAdapter(this, projectList, R.layout.sl_relateitems, new String[]{"project_name","project_progress","project_status"}, new int[]{R.id.project_name,R.id.project_progress,R.id.project_status});
		if(projectList.size()>0){
			for(int i=0;i<projectList.size();i++){
				project_ids.add(projectList.get(i).get("project_id").toString());
			}
			// Count label, e.g. 3 linked projects shows 已关联3个项目.
			erelateitem_count.setText("已关联"+projectList.size()+"个项目");
			adapter = new SimpleAdapter(this, projectList, R.layout.sl_relateitems, new String[]{"project_name","project_progress","project_status"}, new int[]{R.id.project_name,R.id.project_progress,R.id.project_status});
		}
		listview.setAdapter(adapter);
	}
	//填充参与人
	public void initJoinperson(){
		joinlayout.removeAllViews();
		joinperson_ids.clear();
		joinPersonList = SaleRecordData.joinpersonlist;
		for(int i=0;i<joinPersonList.size();i++){
			joinperson_ids.add(joinPersonList.get(i).get("reference_person_id").toString());
			Button button = new Button(this);
			button.setText(joinPersonList.get(i).get("reference_person_name").toString());
			joinlayout.addView(button);
		}
	}
	//填充知会人
	public void initNotifyperson(){
		notifylayout.removeAllViews();
		notifyperson_ids.clear();
		notifyPersonList = SaleRecordData.notifypersonlist;
		for(int i=0;i<notifyPersonList.size();i++){
			notifyperson_ids.add(notifyPersonList.get(i).get("reference_person_id").toString());
			Button button = new Button(this);
			button.setText(notifyPersonList.get(i).get("reference_person_name").toString());
			notifylayout.addView(button);
		}
	}
	//填充图片
	public void initImage(){
		smallImgUrl.clear();largeImgUrl.clear();uploadImgUrl.clear();
		smallImgUrl = SaleRecordData.smallimagelist;
		largeImgUrl = SaleRecordData.largeimagelist;
		uploadImgUrl = SaleRecordData.uploadimagelist;
		if(smallImgUrl.size() == 0){
			imagegridview.setVisibility(View.GONE);
		}else{
			imagegridview.setVisibility(View.VISIBLE);
			gridadapter = new NoScrollGridAdapter(this, smallImgUrl);
			imagegridview.setAdapter(gridadapter);
		}
		
	}
	/**
	 * Fetches the three code lists in turn with get_code types 7, 8 and 9, posting each result to
	 * its own handler. A response containing status is treated as an error and only its message is
	 * posted; any other non-empty response is posted whole. Each request has its own try, so one
	 * failure does not stop the next.
	 */
	Runnable activitytyperun = new Runnable() {
	     
	    public void run() {       
			String sid = SESSION.sid;
			String cmd = "get_code";
			String type = "7";//type为7是活动类型接口，type为8是业务类型接口，type为9是交通工具接口
			String url_activitytype = Constants.SEVERVE_URL+"?cmd="+cmd+"&sid="+sid+"&type="+type;
			try{
				httptools.getSpinnerInfo(url_activitytype);
				// getSpinnerInfo leaves the body in the static httptools.str, which is read right
				// after the call on this same thread.
				String responseStr = httptools.str;
				if(!responseStr.equals("")){
					Map<String,Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
					if(responseStr.contains("status")){
						Message message_act = MyMessage.setMessage(SHOW_MSG, strMap.get("message").toString());
						activitytypeHandler.sendMessage(message_act);
					}else{
						Message message_act = MyMessage.setMessage(SHOW_RESPONSE, responseStr);
						activitytypeHandler.sendMessage(message_act);
					}
				}else{
					Message message_act = MyMessage.setMessage(SHOW_MSG, responseStr);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			String url_client = Constants.SEVERVE_URL+"?cmd="+cmd+"&sid="+sid+"&type=8";
			try{
				httptools.getSpinnerInfo(url_client);
				String responseStr = httptools.str;
				if(!responseStr.equals("")){
					Map<String,Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
					if(responseStr.contains("status")){
						Message msg_business = MyMessage.setMessage(SHOW_MSG, strMap.get("message").toString());
						businesstypeHandler.sendMessage(msg_business);
					}else{
						Message msg_business= MyMessage.setMessage(SHOW_RESPONSE, responseStr);
						businesstypeHandler.sendMessage(msg_business);
					}
				}else{
					Message msg_business = MyMessage.setMessage(SHOW_MSG, responseStr);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			String url_trans = Constants.SEVERVE_URL+"?cmd="+cmd+"&sid="+sid+"&type=9";
			try{
				httptools.getSpinnerInfo(url_trans);
				String responseStr = httptools.str;
				if(!responseStr.equals("")){
					Map<String,Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
					if(responseStr.contains("status")){
						Message message_trans = MyMessage.setMessage(SHOW_MSG, strMap.get("message").toString());
						transportationHandler.sendMessage(message_trans);
					}else{
						Message message_trans= MyMessage.setMessage(SHOW_RESPONSE, responseStr);
						transportationHandler.sendMessage(message_trans);
					}
				}else{
					Message message_trans = MyMessage.setMessage(SHOW_MSG, responseStr);
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
	};
	/**
	 * Parses the code array into ID and code_name maps, installs the adapter and reselects the
	 * record's current activity type. The list is only appended to, and the fetch starts only from
	 * onCreate, so it is filled once. Without a loaded record get(0) throws, the spinner stays
	 * empty and save reports a missing activity type.
	 */
	Handler activitytypeHandler = new Handler(){//活动类型
	    public void handleMessage(Message msg){
	    	String response=(String)msg.obj;
	        switch (msg.what) {  
	            case SHOW_MSG:
	            	break;
	            case SHOW_RESPONSE:  
	            	try{
	            		String oldActivityType =SaleRecordData.saleslist.get(0).get("activity_type").toString();
	            		JSONArray activityType = new JSONObject(response).getJSONArray("code");//创建json getjsonarray数组
	        			for(int i=0;i<activityType.length();i++){
	        				JSONObject oj = activityType.getJSONObject(i);
	        				HashMap<String,Object> typemap = new HashMap<String,Object>();
	        				typemap.put("ID", oj.getString("ID"));
	        				typemap.put("code_name", oj.getString("code_name"));
	        				activityTypeList.add(typemap);
	        			}
	        			ActivitySpinnerAdapter adapter = new ActivitySpinnerAdapter(getApplicationContext(), activityTypeList);
	        			eactivity_type.setAdapter(adapter);
	        			setSpinnerItemSelectedByValue(activityTypeList,eactivity_type,oldActivityType);
	            	}catch(Exception e){
	            		System.out.println("异常"+e);
	            	} 
	            	break;
	            default:
	                break;  
	        }
	    }
	};
	
	/**
	 * Fetches only the business type codes (type 8), posting to businesstypeHandler in the same
	 * way as the second step of activitytyperun.
	 */
	Runnable businesstyperun = new Runnable() {	     
	    public void run() {       
			String sid = SESSION.sid;
			String cmd = "get_code";
			String type = "8";
			String url = Constants.SEVERVE_URL+"?cmd="+cmd+"&sid="+sid+"&type="+type;
			try{
				httptools.getSpinnerInfo(url);
				String responseStr = httptools.str;
				if(!responseStr.equals("")){
					Map<String,Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
					if(responseStr.contains("status")){
						Message message = MyMessage.setMessage(SHOW_MSG, strMap.get("message").toString());
						businesstypeHandler.sendMessage(message);
					}else{
						Message message = MyMessage.setMessage(SHOW_RESPONSE, responseStr);
						businesstypeHandler.sendMessage(message);
					}
				}else{
					Message message = MyMessage.setMessage(SHOW_MSG, responseStr);
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
	};
	/**
	 * Same parsing as activitytypeHandler, reselecting the record's business_type.
	 */
	Handler businesstypeHandler = new Handler(){//业务类型
	    public void handleMessage(Message msg){
	    		String response=(String)msg.obj;
	        switch (msg.what) {  
	            case SHOW_MSG:
		    					break;
	            case SHOW_RESPONSE:  
	            	try{   
	            		String oldBusinessType =SaleRecordData.saleslist.get(0).get("business_type").toString();
	            		JSONArray businessType = new JSONObject(response).getJSONArray("code");//创建json getjsonarray数组
	        			for(int i=0;i<businessType.length();i++){
	        				JSONObject oj = businessType.getJSONObject(i);
	        				HashMap<String,Object> typemap = new HashMap<String,Object>();
	        				typemap.put("ID", oj.getString("ID"));
	        				typemap.put("code_name", oj.getString("code_name"));
	        				businessTypeList.add(typemap);
	        			}
	            		//实例化适配器
	        			ActivitySpinnerAdapter adapter = new ActivitySpinnerAdapter(getApplicationContext(), businessTypeList);
	        			ebusiness_type.setAdapter(adapter);//为下拉框加载适配器
	        			setSpinnerItemSelectedByValue(businessTypeList,ebusiness_type,oldBusinessType);
	            	}catch(Exception e){
	            		System.out.println("异常"+e);
	            	}
	            		break;
	            default:
	                break;  
	        }
	    }
	};
	/**
	 * Fetches only the transportation codes (type 9), posting to transportationHandler in the same
	 * way as the last step of activitytyperun.
	 */
	Runnable transportationrun = new Runnable() {	     
	    public void run() {       
			String sid = SESSION.sid;
			String cmd = "get_code";
			String type = "9";
			String url = Constants.SEVERVE_URL+"?cmd="+cmd+"&sid="+sid+"&type="+type;
			try{
				httptools.getSpinnerInfo(url);
				String responseStr = httptools.str;
				if(!responseStr.equals("")){
					Map<String,Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
					if(responseStr.contains("status")){
						Message message = MyMessage.setMessage(SHOW_MSG, strMap.get("message").toString());
						transportationHandler.sendMessage(message);
					}else{
						Message message = MyMessage.setMessage(SHOW_RESPONSE, responseStr);
						transportationHandler.sendMessage(message);
					}
				}else{
					Message message = MyMessage.setMessage(SHOW_MSG, responseStr);
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
	};
	/**
	 * Same parsing as activitytypeHandler, reselecting the record's transportation.
	 */
	Handler transportationHandler = new Handler(){//交通工具
	    public void handleMessage(Message msg){
	    	String response=(String)msg.obj;
	        switch (msg.what) {  
	            case SHOW_MSG:
	            	break;
	            case SHOW_RESPONSE:  
	            	try{
	            		String oldTransportation =SaleRecordData.saleslist.get(0).get("transportation").toString();
	            		JSONArray transport = new JSONObject(response).getJSONArray("code");//创建json getjsonarray数组
	        			for(int i=0;i<transport.length();i++){
	        				JSONObject oj = transport.getJSONObject(i);
	        				HashMap<String,Object> typemap = new HashMap<String,Object>();
	        				typemap.put("ID", oj.getString("ID"));
	        				typemap.put("code_name", oj.getString("code_name"));
	        				transportationList.add(typemap);
	        			}
	        			ActivitySpinnerAdapter adapter = new ActivitySpinnerAdapter(getApplicationContext(), transportationList);
	        			etransportation.setAdapter(adapter);
	        			setSpinnerItemSelectedByValue(transportationList,etransportation,oldTransportation);
	            	}catch(Exception e){
	            		System.out.println("异常"+e);
	            	} 
	            	break;
	            default:
	                break;  
	        }
	    }
	};
	/**
	 * Posts totalStr with cmd submit_sales_activity; only a response with status 200 counts as
	 * success, and anything else reaches submitHandler as a failure.
	 */
	Runnable submitrun = new Runnable() {	     
	    public void run() {       
			String sid = SESSION.sid;
			String cmd = "submit_sales_activity";
			String data = totalStr;
			String url = Constants.SEVERVE_URL;
			try{
				httptools.submitPlan(url,cmd,sid,data);
				String responseStr = httptools.str;
				Map<String,Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
				if(responseStr.contains("status") && strMap.get("status").toString().equals("200")){
					Message message = MyMessage.setMessage(SHOW_RESPONSE, responseStr);
					submitHandler.sendMessage(message);
				}else{
					Message message = MyMessage.setMessage(SHOW_MSG, responseStr);
					submitHandler.sendMessage(message);
				}
			}catch(Exception e){
				System.out.println(e);
				e.printStackTrace();
			}			
		}
	};
	/**
	 * On success shows a toast, returns to the detail screen with the original extras and
	 * finishes; on failure it only shows a toast, leaving the form for another attempt.
	 */
	Handler submitHandler = new Handler(){//提交修改计划后展示
	    public void handleMessage(Message msg){
	    	String response=(String)msg.obj;
    		Map<String, Object> map = JsonToMap.toMap(JsonToMap.parseJson(response));
	        switch (msg.what) {  
	            case SHOW_MSG:  
	            	Toast.makeText(getApplication(), "保存失败", Toast.LENGTH_SHORT).show();
	            	break;
	            case SHOW_RESPONSE:  
	            	try{
	            		Toast.makeText(getApplication(), "保存成功", Toast.LENGTH_SHORT).show();
	            		Intent detailIntent = new Intent(EditRecordActivity.this,ActRecordDetailActivity.class);
	            		detailIntent.putExtra("ID", ID);
	            		detailIntent.putExtra("cmd", cmd);
	            		detailIntent.putExtra("sales_man_id", sales_man_id);
	            		startActivity(detailIntent);
	            		finish();
	            	}catch(Exception e){
	            		System.out.println("异常"+e);
	            	}
	            break;
	            default:  
	            	break;  
	        }
	    }
	};
	/**
	 * A successful upload adds one photo to all three index-aligned lists and rebuilds the grid
	 * adapter; a failure shows the message text.
	 */
	Handler photohandler = new Handler(){//上传文件
	    public void handleMessage(Message msg){
	    	String response=(String)msg.obj;
	        switch (msg.what) {  
	            case SHOW_MSG:  
	            	Toast.makeText(getApplicationContext(), response,Toast.LENGTH_SHORT).show();
	            	break;
	            case SHOW_RESPONSE:  
	            	try{
	            		DisplayImageOptions options = new DisplayImageOptions.Builder()
	    				.cacheInMemory(true)
	    				.cacheOnDisk(true)
	    				.bitmapConfig(Bitmap.Config.RGB_565)
	    				.build();
	    				ImageItemEntity imgitem = new ImageItemEntity();
	            		// The first and last characters of the reply are dropped, e.g. a
	            		// 9-character reply xabc.jpgx yields abc.jpg, thumbnail IMAGE_URL +
	            		// small_abc.jpg and full image IMAGE_URL + abc.jpg.
	            		String smallImg = Constants.IMAGE_URL+"small_"+response.substring(1,response.length()-1);
	            		String largeImg = Constants.IMAGE_URL+response.substring(1,response.length()-1);
		    			imgitem.setSmall_image(smallImg);
		    			imgitem.setLarge_image(largeImg);
		    			smallImgUrl.add(imgitem.getSmall_image());
		    			largeImgUrl.add(imgitem.getLarge_image());
		    			uploadImgUrl.add(response.substring(1,response.length()-1));//去掉响应返回的首尾字符
	            		if(smallImgUrl.size() == 0){
	            			imagegridview.setVisibility(View.GONE);         			
	            		}else{
	                		imagegridview.setVisibility(View.VISIBLE);
	            			gridadapter = new NoScrollGridAdapter(EditRecordActivity.this, smallImgUrl);
	            			imagegridview.setAdapter(gridadapter);
	            		}
	            	}catch(Exception e){
	            		System.out.println("异常"+e);
	            	}
	            break;
	            default:  
	            	break;  
	        }
	    }
	};
	@Override
	public boolean dispatchTouchEvent( MotionEvent ev){
        boolean dispatchTouchEvent;
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if(isShouldHideInput(v, ev)){
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(inputMethodManager != null){
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        }else{
            if(getWindow().superDispatchTouchEvent(ev)){
                dispatchTouchEvent = true;
            }else{
                dispatchTouchEvent = onTouchEvent(ev);
            }
        }
        return dispatchTouchEvent;
    }

    /**
     * Returns true only when v is an EditText and the touch is outside its window bounds; edges
     * count as outside because the comparisons are strict, e.g. left 100 and width 200 give right
     * 300, so x = 300 hides the keyboard.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event){
        if(v != null && (v instanceof EditText)){
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top+v.getHeight();
            int right = left+v.getWidth();
            if(event.getX() > left && event.getX()<right
                    && event.getY()>top &&event.getY()<bottom){
                return false;
            }else{
                return true;
            }
        }
        return false;
    }
	
}
