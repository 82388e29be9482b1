/*
 * Runs a form for entering one sales activity record. On creation a worker thread loads three code
 * lists from the server, and UI-thread handlers turn them into the activity-type, business-type
 * and transport spinners. Buttons start child screens, the contacts app or the camera, and
 * onActivityResult copies their results into the form, the ID lists and the photo grid; each photo
 * is uploaded on its own thread. Saving checks the fields in a fixed order, serializes everything
 * with Gson into the static totalStr and starts submitrun. submitHandler turns the reply into a
 * toast and, on success, closes the screen. Worker threads never touch views: each hands a Message
 * whose what is SHOW_RESPONSE or SHOW_MSG to the matching handler.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import com.dalviza.elevator_sale.common.SalePlanData;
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

public class NewRecordActivity extends Activity implements View.OnClickListener{
	private Button newplan_saveBtn,newplan_cancelBtn,naddrelatepros,contactBtn;
	private EditText nvisit_people,nactivity_address,nentertainment_amount,naccommodations_days,nactivity_memo,nactivity_target;
	private TextView nsale_man_id,ncustomer_id,ncustomer_name,nrelateitem_count,ncreate_time,ncreate_person,nendfinish_time,nendfinish_person;
	private ImageView addclient,nvisit_people_contact,ndatepicker_start,ntimepicker_start,ndatepicker_end,ntimepicker_end,addjoin_man,addnotify_man,takephoto;
	private TextView selectdate_start,selectdate_end,selecttime_start,selecttime_end;
	private MyListView listview;
	private NoScrollGridView imagegridview;
	private Spinner nactivity_type,nbusiness_type,ntransportation;
	private LinearLayout joinlayout,notifylayout,transportlayout; 
	 /**
	  * Set in initviews from the external storage state and checked by the takephoto button; while
	  * false the camera is never started.
	  */
	 private Boolean sdcardFlag = true;//sd卡是否可用
	 private String photoUrl;
	 /**
	  * Fixed once per screen in initviews from the creation time, so every capture on this screen
	  * writes to, and is uploaded from, this one path.
	  */
	 private File cameraFile;
	 /**
	  * Opened on the UI thread in onActivityResult after the JPEG is written, and flushed and
	  * closed by the upload thread, so both threads share it.
	  */
	 private BufferedOutputStream bos;
	 /**
	  * Shared by the client, project, join-person and notify-person screens; onActivityResult
	  * tells their replies apart by the result codes 2 to 5, not by this request code.
	  */
	 private static final int REQUESTCODE = 1; // 请求码
	 /**
	  * These ID lists are rebuilt from SalePlanData after each pick, handed back to the picker
	  * screens as extras, and read when the save payload is built.
	  */
	 private ArrayList<String> project_ids=new ArrayList<String>();//项目ids
	 private ArrayList<String> joinperson_ids=new ArrayList<String>();//参与人员id
	 private ArrayList<String> notifyperson_ids=new ArrayList<String>();//知会人员id
	 private ArrayList<ImageItemEntity> imageurllist=new ArrayList<ImageItemEntity>();
	 /**
	  * The three URL lists are kept in step by index: each uploaded photo adds one entry to each,
	  * and a long-press delete removes the same index from all three. smallImgUrl feeds the grid,
	  * largeImgUrl the full-size viewer and uploadImgUrl the bare names sent on save.
	  */
	 private ArrayList<String> smallImgUrl=new ArrayList<String>();
	 private ArrayList<String> largeImgUrl=new ArrayList<String>();
	 private ArrayList<String> uploadImgUrl=new ArrayList<String>();
	NoScrollGridAdapter gridadapter;
	/**
	 * Message.what codes used by every handler here: SHOW_RESPONSE (0) carries a good reply and
	 * SHOW_MSG (1) an error text.
	 */
	private static final int SHOW_RESPONSE = 0; 
	 /**
	  * Each list holds maps with the keys ID and code_name, filled by the list handlers; the first
	  * three back the three spinners.
	  */
	 private ArrayList<Map<String, Object>> activityTypeList=new ArrayList<Map<String,Object>>();
	 private ArrayList<Map<String, Object>> businessTypeList=new ArrayList<Map<String,Object>>();
	 private ArrayList<Map<String, Object>> transportationList=new ArrayList<Map<String,Object>>();
	 private ArrayList<Map<String, Object>> projectList=new ArrayList<Map<String,Object>>();
	 private ArrayList<Map<String, Object>> joinPersonList=new ArrayList<Map<String,Object>>();
	 private ArrayList<Map<String, Object>> notifyPersonList=new ArrayList<Map<String,Object>>();
	 /**
	  * Static so the JSON built on the UI thread in onClick is visible to submitrun on its worker
	  * thread; it holds only the latest save.
	  */
	 private   static  String totalStr="";
	 /**
	  * Reset to the current moment each time a picker dialog is built in onCreateDialog.
	  */
	 private   Calendar c = null;  
	 Date todayDate=new Date();
	/**
	 * The layout must be inflated and initviews run before the loader thread starts, because the
	 * list handlers set adapters on spinner fields that initviews assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		  setContentView(R.layout.sl_newactivityrecord);	//初始化control
		  initviews();  
		 new Thread(activitytyperun).start();
	}
	private   static   final   int SHOW_MSG = 1;//异常
	//获取各种类型
	Runnable activitytyperun = new Runnable(){  
	    // Fetches code types 7, 8 and 9 one after another on one worker thread. Each step has its
	    // own try, so a failure in one list does not stop the next. Each reply is read from
	    // httptools.str right after its call, so the three requests must stay sequential.
	    public void run() {
	    	String sid=SESSION.sid;
	    	String url_activitytype=Constants.SEVERVE_URL+"?cmd=get_code&sid="+sid+"&type=7";
	    		try {
	    			httptools.getSpinnerInfo(url_activitytype);
		    		String responseStr = httptools.str;
		    		// An empty reply sends no message to the handler, so that spinner is left
		    		// without an adapter.
		    		if (!responseStr.equals("")) {
		    			Map<String, Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
		    			String mesg;
		    		// Any reply containing the text status is treated as an error, and its message
		    		// field goes out as SHOW_MSG. The list handlers act only on SHOW_RESPONSE, so
		    		// the spinner stays empty, and saving then reports an empty type.
		    		if (responseStr.contains("status")) 
		    			{
		    			mesg= strMap.get("message").toString();
		    			Message message_act = MyMessage.setMessage(SHOW_MSG, mesg);
		    			activitytypeHandler.sendMessage(message_act);
		    		} else {
		    			Message message_act = MyMessage.setMessage(SHOW_RESPONSE,responseStr);
		    			activitytypeHandler.sendMessage(message_act);
		    			}
		    		} else { 
		    			MyMessage.setMessage(SHOW_MSG, responseStr);
		    		 }
	    			} catch (Exception  e1) { 
	        			e1.printStackTrace(); 
	 	           		} 
	    			
	    			// Type 8 fills the business-type spinner through businesstypeHandler.
	    			String url_client=Constants.SEVERVE_URL+"?cmd=get_code&sid="+sid+"&type=8";
		    			try {
		    				  httptools.getSpinnerInfo(url_client);
		   		    		  String responseStr = httptools.str;
		   		    		  if (!responseStr.equals("")) {
		   		    			  Map<String, Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
		   		    			  String mesg;
		   		    			  if (responseStr.contains("status")) 
		   		    			  {
		   		    				  mesg= strMap.get("message").toString();
		   		    				  Message msg_business = MyMessage.setMessage(SHOW_MSG, mesg);
		   		    				  businesstypeHandler.sendMessage(msg_business);
		   		    			  } else {
		   		    				  Message msg_business = MyMessage.setMessage(SHOW_RESPONSE,responseStr);
		   		    				  businesstypeHandler.sendMessage(msg_business);
		   		    			  }
		   		    		  } else { 
		   		    			 MyMessage.setMessage(SHOW_MSG, responseStr);
		   		    		  }
		   	    			} catch (Exception  e1) { 
		   	        			e1.printStackTrace(); 
		   	 	           		} 		    			
		   	 // Type 9 fills the transport spinner through transportationHandler.
		   	 String url_trans=Constants.SEVERVE_URL+"?cmd=get_code&sid="+sid+"&type=9";
		   				try {
		   					httptools.getSpinnerInfo(url_trans);
		   		    		String responseStr = httptools.str;
		   		    		if (!responseStr.equals("")) {
		   		    			Map<String, Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
		   		    			String mesg;
		   		    			if (responseStr.contains("status")) 
		   		    			{
		   		    				mesg= strMap.get("message").toString();
		   		    				Message message_trans = MyMessage.setMessage(SHOW_MSG, mesg);
		   		    				transportationHandler.sendMessage(message_trans);
		   		    			} else {
		   		    				Message message_trans = MyMessage.setMessage(SHOW_RESPONSE,responseStr);
		   		    				transportationHandler.sendMessage(message_trans);
		   		    				}
		   		    			} else { 
		   		    				MyMessage.setMessage(SHOW_MSG, responseStr);
		   		    			}
		   	    			} catch (Exception  e1) { 
		   	        			e1.printStackTrace(); 
		   	 	           		} 
	    	}  
	};
	    //获取activitytype列表返回handler
		 Handler activitytypeHandler = new Handler(){  

		        // Runs on the UI thread, since the Handler is created with the activity. It
		        // expects a JSON object whose code array holds objects with ID and code_name; each
		        // becomes one map appended to activityTypeList before a new adapter is set. A
		        // malformed reply is only printed, and no adapter is set.
		        public void handleMessage(Message msg) {    
		            String response=(String)msg.obj;
		            switch(msg.what)    
		            {   
		            case SHOW_RESPONSE:    
		                // 在这里进行UI操作，将结果显示到界面上  
		            try{
		           	JSONArray activityType=new JSONObject(response).getJSONArray("code");
		           	for(int i=0;i<activityType.length();i++){
		                JSONObject oj=activityType.getJSONObject(i);
		                HashMap<String, Object> typemap=new HashMap<String, Object>();
		                typemap.put("ID", oj.getString("ID"));
		                typemap.put("code_name",oj.getString("code_name"));             
		                activityTypeList.add(typemap);
		                }
	           		 ActivitySpinnerAdapter adapter=
	           				 new ActivitySpinnerAdapter(getApplicationContext(),activityTypeList);
	           		 	nactivity_type.setAdapter(adapter);
		            }catch(Exception e){
		           		 System.out.println("异常"+e);
		           	 }	      
		        	     break;    
		            default:     
		                break;    
		            }    
		        }   
		    };    
		    
		  //获取businesstype列表
		   	Runnable businesstyperun = new Runnable(){
		   		    // Makes the same request as the type 8 step of activitytyperun, as a separate
		   		    // runnable, and reports to businesstypeHandler.
		   		    public void run() {
		   		    	String sid=SESSION.sid;
		   		    	String url=Constants.SEVERVE_URL+"?cmd=get_code&sid="+sid+"&type=8";
		   		    	try {
		   		    		 httptools.getSpinnerInfo(url);
		   		    		 String responseStr = httptools.str;
		   		    		if (!responseStr.equals("")) {
		   		    			Map<String, Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
		   		    			String mesg;
		   		    			if (responseStr.contains("status")) 
		   		    			{
		   		    				mesg= strMap.get("message").toString();
		   		    				Message message = MyMessage.setMessage(SHOW_MSG, mesg);
		   		    				businesstypeHandler.sendMessage(message);
		   		    			} else {
		   		    				Message message = MyMessage.setMessage(SHOW_RESPONSE,responseStr);
		   		    				businesstypeHandler.sendMessage(message);
		   		    				}
		   		    			} else { 
		   		    				MyMessage.setMessage(SHOW_MSG, responseStr);
		   		    			}
		   		    		} catch (Exception  e1) {  
		   		    			e1.printStackTrace(); 
		   		    		} 
		   		    }
		   		    };
		    
		   		 //businesstype列表返回handler
		  Handler businesstypeHandler = new Handler(){  
		           // Parses the same way as activitytypeHandler, filling businessTypeList and
		           // setting the adapter on nbusiness_type.
		           public void handleMessage(Message msg) {    
		               String response=(String)msg.obj;
		               switch(msg.what)    
		               {   
		               case SHOW_RESPONSE:    
		                   // 在这里进行UI操作，将结果显示到界面上  
		               try{   	
		           		JSONArray businessType=new JSONObject(response).getJSONArray("code");          		
		           		for(int i=0;i<businessType.length();i++){
		           			JSONObject oj=businessType.getJSONObject(i);
		           			HashMap<String, Object> typemap=new HashMap<String, Object>();
		           			typemap.put("ID", oj.getString("ID"));
		           			typemap.put("code_name",oj.getString("code_name"));             
		           			businessTypeList.add(typemap);
		           		}
		           		 ActivitySpinnerAdapter adapter=new ActivitySpinnerAdapter(getApplicationContext(),businessTypeList);
		           		 nbusiness_type.setAdapter(adapter);
		               }catch(Exception e){
		      		 System.out.println("异常"+e);
		      	 }	      
		           	     break;    
		               default:     
		                   break;    
		               }    
		           }   
		       };      
		 
		     //获取transportation列表
			   	Runnable transportationrun = new Runnable(){
			   		    // Makes the same request as the type 9 step of activitytyperun, as a
			   		    // separate runnable, and reports to transportationHandler.
			   		    public void run() {
			   		    	String sid=SESSION.sid;
			   		    	String url=Constants.SEVERVE_URL+"?cmd=get_code&sid="+sid+"&type=9";
			   		    	try {
			   		    		httptools.getSpinnerInfo(url);
			   		    		String responseStr = httptools.str;
			   		    		if (!responseStr.equals("")) {
			   		    			Map<String, Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
			   		    			String mesg;
			   		    			if (responseStr.contains("status")) 
			   		    			{
			   		    				mesg= strMap.get("message").toString();
			   		    				Message message = MyMessage.setMessage(SHOW_MSG, mesg);
			   		    				transportationHandler.sendMessage(message);
			   		    			} else {
			   		    				Message message = MyMessage.setMessage(SHOW_RESPONSE,responseStr);
			   		    				transportationHandler.sendMessage(message);
			   		    				}
			   		    			} else { 
			   		    				MyMessage.setMessage(SHOW_MSG, responseStr);
			   		    				}
			   		    			} catch (Exception  e1) {  
			   		    				e1.printStackTrace(); 
			   		    				} 
			   		    		}
			   		    		};
			    
			     //transportation列表返回handler
		 Handler transportationHandler = new Handler(){  
		           // Parses the same way as activitytypeHandler, filling transportationList and
		           // setting the adapter on ntransportation.
		           @SuppressWarnings("unchecked")
				public void handleMessage(Message msg) {    
		               String response=(String)msg.obj;
		               switch(msg.what)    
		               {   
		               case SHOW_RESPONSE:    
		                // 在这里进行UI操作，将结果显示到界面上  
		            	   try{   	
		            		   JSONArray transport=new JSONObject(response).getJSONArray("code");         	 		
		            		   for(int i=0;i<transport.length();i++){
		            			   JSONObject oj=transport.getJSONObject(i);
		            			   HashMap<String, Object> typemap=new HashMap<String, Object>();
		            			   typemap.put("ID", oj.getString("ID"));
		            			   typemap.put("code_name",oj.getString("code_name"));             
		            			   transportationList.add(typemap);
		            			   }
		            		   ActivitySpinnerAdapter adapter=
		            				   new ActivitySpinnerAdapter(getApplicationContext(),transportationList);
		            		   ntransportation.setAdapter(adapter);
		                   }catch(Exception e){
		          		 System.out.println("异常"+e);
		          	 }	      
		           	     break;    
		               default:     
		                   break;    
		               }    
		           }   
		       };      
		 
	//基本信息控件初始化
	 public void initviews(){
		  	 // Binds every view, registers this activity as the click listener, prepares the
		  	 // camera target file, fills the default dates and times, and wires the photo grid's
		  	 // tap and long press.
		  	 nactivity_type=(Spinner)findViewById(R.id.nactivity_type);
		     nbusiness_type=(Spinner)findViewById(R.id.nbusiness_type);
		     ntransportation=(Spinner)findViewById(R.id.ntransportation);
		  	 naddrelatepros=(Button)findViewById(R.id.naddrelatepros);
		   	newplan_cancelBtn=(Button)findViewById(R.id.newplan_cancelBtn);
		 	newplan_saveBtn=(Button)findViewById(R.id.newplan_saveBtn);
		 	addclient=(ImageView)findViewById(R.id.addclient);
		 	ncustomer_id=(TextView)findViewById(R.id.ncustomer_id);
		 	ncustomer_name=(TextView)findViewById(R.id.ncustomer_name);
		 	nvisit_people=(EditText)findViewById(R.id.nvisit_people);
		 	nvisit_people_contact=(ImageView)findViewById(R.id.nvisit_people_contact);
		 	nactivity_address=(EditText)findViewById(R.id.nactivity_address);
		 	naccommodations_days=(EditText)findViewById(R.id.naccommodations_days);
		 	nentertainment_amount=(EditText)findViewById(R.id.nentertainment_amount);
		 	nactivity_memo=(EditText)findViewById(R.id.nactivity_memo);
		 	nactivity_target=(EditText)findViewById(R.id.nactivity_target);
		 	nrelateitem_count=(TextView)findViewById(R.id.nrelateitem_count);
		 	listview=(MyListView)findViewById(R.id.nrelateitem_listview);
		 	imagegridview=(NoScrollGridView)findViewById(R.id.imagegridview);		 	
		 	ndatepicker_start=(ImageView)findViewById(R.id.ndatepicker_start);
		 	selectdate_start=(TextView)findViewById(R.id.selectdate_start);
		 	ntimepicker_start=(ImageView)findViewById(R.id.ntimepicker_start);
		 	selecttime_start=(TextView)findViewById(R.id.selecttime_start);	
		 	ndatepicker_end=(ImageView)findViewById(R.id.ndatepicker_end);
		 	selectdate_end=(TextView)findViewById(R.id.selectdate_end);
		 	ntimepicker_end=(ImageView)findViewById(R.id.ntimepicker_end);
		 	selecttime_end=(TextView)findViewById(R.id.selecttime_end);	
		 	takephoto=(ImageView)findViewById(R.id.takephoto);
		 	nsale_man_id=(TextView)findViewById(R.id.nsale_man_id);
		 	ncreate_time=(TextView)findViewById(R.id.ncreate_time);
		 	nendfinish_time=(TextView)findViewById(R.id.nendfinish_time);
		 	ncreate_person=(TextView)findViewById(R.id.ncreate_person);
		 	nendfinish_person=(TextView)findViewById(R.id.nendfinish_person);
		 	joinlayout=(LinearLayout)findViewById(R.id.joinlayout);
		 	notifylayout=(LinearLayout)findViewById(R.id.notifylayout);
		 	addjoin_man=(ImageView)findViewById(R.id.addjoin_man);
		 	addnotify_man=(ImageView)findViewById(R.id.addnotify_man);
		 	
		 	naddrelatepros.setOnClickListener( this);
		 	nvisit_people_contact.setOnClickListener(this);
		 	newplan_cancelBtn.setOnClickListener(this);
		 	newplan_saveBtn.setOnClickListener(this);
		 	addclient.setOnClickListener(this);
		 	ndatepicker_start.setOnClickListener(this);
		 	ntimepicker_start.setOnClickListener(this);
		 	ndatepicker_end.setOnClickListener(this);
		 	ntimepicker_end.setOnClickListener(this);
		 	addjoin_man.setOnClickListener(this);
		 	addnotify_man.setOnClickListener(this);
		    takephoto.setOnClickListener(this);	
		    //调用系统相机存储照片，规定存放的路径
		    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		    	sdcardFlag = true;
		    String name =new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
		    String fileName = Environment.getExternalStorageDirectory().toString()+File.separator+"salesapp/image/" + name+".jpg";
		    cameraFile = new File(fileName);
		     if(!cameraFile.exists()){
		      File vDirPath=cameraFile.getParentFile();
		      vDirPath.mkdirs();
		     }
		    } else {
		    sdcardFlag = false;
		    }			   
		 	// Must come after the findViewById calls, because it writes into the date, time,
		 	// creator and finisher views.
		 	fillDateAndTime();
		 	nsale_man_id.setText(SESSION.full_name);	 	
		 	imagegridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long arg3) {
				// The viewer gets the large URL list; its indexes match the grid's small URL list.
				imageBrower(position,largeImgUrl);		
				 }
			    });
		 	imagegridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		 		// Holds the long-pressed position until the dialog's confirm button runs, since
		 		// that listener only fires after onItemLongClick has returned.
		 		int pos;
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long arg3) {
				   pos=position;
				   Dialog dialog=new AlertDialog.Builder(NewRecordActivity.this)
				   .setTitle("删除提示")//提示框标题 
		           .setIcon(R.drawable.sl_ic_launcher)//提示框图标
		           .setMessage("确认删除图片吗？")	//提示框信息
		           .setPositiveButton("确认",new DialogInterface.OnClickListener() {  //提示框的确定按钮  
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The same index is removed from all three lists to keep them aligned,
							// and the grid is then refreshed from smallImgUrl.
							smallImgUrl.remove(pos);	
							largeImgUrl.remove(pos);
							uploadImgUrl.remove(pos);
							gridadapter.updateListView(smallImgUrl);							
						}
					})
		           .setNegativeButton("取消", null)	//提示框的取消按钮
		           .create();	//创建提示框	          		           
				dialog.show();	
				// Returning true consumes the long press, so the tap handler does not also open
				// the viewer.
				return true;
				}
			    });        
	 	}
       //打开图片浏览界面，显示大图
		public void imageBrower(int position, ArrayList<String>urls){  
		    // The whole URL list and the start index go to ImagePagerActivity as the extras
		    // image_urls and image_index.
		    Intent intent = new Intent(NewRecordActivity.this, ImagePagerActivity.class);  
		    intent.putExtra("image_urls",urls);  
		    intent.putExtra("image_index", position);  
		    startActivity(intent);  
		}  
		  
		// 动态设置ListView的高度  
		public void setListViewHeightBasedOnChildren(ListView listView) {  
		  
		    // Works only with a SimpleAdapter; any other adapter type makes this cast throw
		    // ClassCastException.
		    SimpleAdapter listAdapter = (SimpleAdapter) listView.getAdapter();   
		    if (listAdapter == null) {  
		        // pre-condition  
		        return;  
		    }  
		  
		    // measure(0, 0) measures each row with an unspecified size, so each row reports its
		    // natural height. For example, three rows of 100 px with a 2 px divider give 300 + 2 ×
		    // 2 = 304 px, tall enough to show every row.
		    int totalHeight = 0;  
		    int len=listAdapter.getCount();
		    for (int i = 0; i <len; i++) { // listAdapter.getCount()返回数据项的数目  
		        View listItem = listAdapter.getView(i, null, listView);  
		        listItem.measure(0, 0); // 计算子项View 的宽高  
		        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
		    }  
		  
		    ViewGroup.LayoutParams params = listView.getLayoutParams();  
		    params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
		    // listView.getDividerHeight()获取子项间分隔符占用的高度  
		    // params.height最后得到整个ListView完整显示需要的高度  
		    listView.setLayoutParams(params);  
		}  

	/**
	 * Dispatches by view ID. The client, project, join and notify pickers all go out with
	 * REQUESTCODE, the contacts picker uses 0 and the camera uses 2, matching the cases in
	 * onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;	 
		switch(v.getId()) {
		case R.id.addclient:	
	       intent=new Intent();
		   intent.setClass(NewRecordActivity.this, ClientActivity.class);
		   startActivityForResult(intent, REQUESTCODE);		   
		 break;
		//添加关联项目
		case R.id.naddrelatepros:	
           intent=new Intent();
		   intent.setClass(NewRecordActivity.this, RelateProjectActivity.class);	//intent设置跳转关联详细信息界面
		   Bundle bundle=new Bundle();
		   bundle.putStringArrayList("oldIDs",project_ids);
		   intent.putExtras(bundle);
		   startActivityForResult(intent, REQUESTCODE);	          
		   break;
		
		case R.id.nvisit_people_contact:
			// Picks a contact through the system contacts app; only its display name is used, and
			// it is copied into the visitee field.
			Intent contact_intent=new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);  
		    startActivityForResult(contact_intent,0);
		   break;
		//添加参与人员
		case R.id.addjoin_man:
		   intent=new Intent();
		   intent.setClass(NewRecordActivity.this, JoinPersonPlanActivity.class);
		   Bundle bundle_join=new Bundle();
		   bundle_join.putStringArrayList("joinIdList",joinperson_ids);
		   intent.putExtras(bundle_join);
		   startActivityForResult(intent, REQUESTCODE);
		   break;
		   //添加知会人
		case R.id.addnotify_man:
		   intent=new Intent();
		   intent.setClass(NewRecordActivity.this, NotifyPersonActivity.class);
		   Bundle bundle_notify=new Bundle();
		   bundle_notify.putStringArrayList("notifyIdList",notifyperson_ids);
		   intent.putExtras(bundle_notify);
		   startActivityForResult(intent, REQUESTCODE);
		   break;
		//调用相机
		 case R.id.takephoto:
			 // With no external storage there is no capture target, so a dialog is shown instead,
			 // and confirming it closes the whole form.
			 if(!sdcardFlag){
			  new AlertDialog.Builder(this).setTitle("提示").setMessage("sd卡不可用，请插入再拍照")
			  .setPositiveButton("确认", new DialogInterface.OnClickListener() {		   
			   public void onClick(DialogInterface dialog, int which) {
			    NewRecordActivity. this .finish();
			   }
			  }).create().show();
			 } else {
			  Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			  // EXTRA_OUTPUT makes the camera write the full image into cameraFile, which is why
			  // the case 2 handling reads the file and not the returned intent.
			  photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			  startActivityForResult(photoIntent,2);
			 }
			 break;
		  case R.id.ndatepicker_start:
			  // The IDs 0 to 3 select the start-date, start-time, end-date and end-time dialogs in
			  // onCreateDialog.
			  showDialog(0);
			  break;
		   case R.id.ntimepicker_start:
			  showDialog(1);
			  break;
		   case R.id.ndatepicker_end:
		      showDialog(2); 
			  break;
		   case R.id.ntimepicker_end:
			  showDialog(3);
			  break;
		   case R.id.newplan_cancelBtn:
			  finish();
			  break;
		   //保存新建活动计划
		   case R.id.newplan_saveBtn:
		  	 	// Every payload part is built first, then the checks run in a fixed order. Each
		  	 	// check shows one dialog and returns, so only the first problem is reported and
		  	 	// nothing is sent until all checks pass.
		  	 	ArrayList<HashMap<String,Object>> activity_plan=new  ArrayList<HashMap<String,Object>>();
			   	HashMap<String,Object> activity_map = new HashMap<String,Object>();		 		  
			    	activity_map.put("customer_id", ncustomer_id.getText().toString());//客户ID
			    	// 类型列表还没加载到（或加载失败）时下拉框没有选中项，当作空值提示
			    	TextView activityTypeTxt = nactivity_type.getSelectedView() == null ? new TextView(this) : (TextView)nactivity_type.getSelectedView().findViewById(R.id.itemname); 
			    	activity_map.put("activity_type", activityTypeTxt.getText().toString());//活动类型	 			 		
				 	activity_map.put("first_contact", nvisit_people.getText().toString());//受访人 		  	
			 	TextView businessTypeTxt = nbusiness_type.getSelectedView() == null ? new TextView(this) : (TextView)nbusiness_type.getSelectedView().findViewById(R.id.itemname);
			 	activity_map.put("business_type", businessTypeTxt.getText().toString());//业务类型
			 	// The date text and the time text are joined with a space, giving the yyyy-MM-dd
			 	// HH:mm form that the end-after-start check compares as strings.
			 	String start_time=selectdate_start.getText().toString()+" "+selecttime_start.getText().toString();
				 	activity_map.put("start_time",start_time);//开始时间
				 	String end_time=selectdate_end.getText().toString()+" "+selecttime_end.getText().toString();
				 	activity_map.put("end_time", end_time);//结束时间
				 	activity_map.put("address", nactivity_address.getText().toString());//活动地点
				 	TextView transportTxt = ntransportation.getSelectedView() == null ? new TextView(this) : (TextView)ntransportation.getSelectedView().findViewById(R.id.itemname);
				 	activity_map.put("transportation",transportTxt.getText().toString());//交通工具
			   	activity_map.put("accommodations_days", naccommodations_days.getText().toString());//住宿天数		   	
				 	activity_map.put("entertainment_amount", nentertainment_amount.getText().toString());//招待费		  
				 	activity_map.put("activity_memo", nactivity_memo.getText().toString());//活动内容
				 	activity_map.put("activity_target", nactivity_target.getText().toString());//达成目标
			    	activity_map.put("sale_man_id",SESSION.uid);//负责人								
			    	activity_plan.add(activity_map);
			    	//添加项目信息
			    	ArrayList<HashMap<String,Object>> project_info=new ArrayList<HashMap<String,Object>>();
			    	// Each project ID becomes a map with the single key project_id; with no
			    	// projects the JSON gets an empty array.
			    	if(project_ids!=null){
				    for(int i=0;i<project_ids.size();i++){
					 	HashMap<String,Object> project_map = new HashMap<String,Object>();
					 	project_map.put("project_id", project_ids.get(i));
					 	project_info.add(project_map);
			    	 }
			    	 }
			    	//添加图片地址
			    	ArrayList<HashMap<String,Object>> activity_url=new ArrayList<HashMap<String,Object>>();
			    	if(uploadImgUrl.size()!=0){
				    for(int i=0;i<uploadImgUrl.size();i++){
				    	HashMap<String,Object> urlmap = new HashMap<String,Object>();
				    	urlmap.put("image_large_url" , uploadImgUrl.get(i));
				    	activity_url.add(urlmap);
				    }
			      }	
			    //添加参与人员和知会人员
			    ArrayList<HashMap<String,Object>> activity_person=new ArrayList<HashMap<String,Object>>();
			    if(joinperson_ids!=null){
			    	for(int i=0;i<joinperson_ids.size();i++){
				    	HashMap<String, Object> person2_map=new HashMap<String, Object>();
				    	// Join persons go in with reference_type 2 and notify persons with 3, all
				    	// in the one activity_person array.
				    	person2_map.put("reference_type", 2);
				    	person2_map.put("reference_person_id", joinperson_ids.get(i));
				    	// If the current user's emp_id is among the join or notify persons, the
				    	// save stops with a dialog.
				    	if(joinperson_ids.get(i).equals(SESSION.emp_id)){
				    		new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("活动参与人不能含有项目跟踪人")
				    		.setPositiveButton("确定", null).show();
				    		 return;
				    	}
				    	activity_person.add(person2_map);
				    		}
			    	}
			    if(notifyperson_ids!=null){
			    	for(int i=0;i<notifyperson_ids.size();i++){
					HashMap<String,Object> person3_map=new HashMap<String, Object>();
				    	person3_map.put("reference_type", 3);
					person3_map.put("reference_person_id", notifyperson_ids.get(i));
					if(notifyperson_ids.get(i).equals(SESSION.emp_id)){
				    		new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("活动知会人不能含有项目跟踪人")
				    		.setPositiveButton("确定", null).show();
				    		 return;
				    	}
					activity_person.add(person3_map);
			    		}
			    	}
			    //判断参与人和知会人不能重复
			    if(joinperson_ids!=null&&notifyperson_ids!=null){
			    // A nested scan over both lists, so 3 join and 4 notify persons take 12
			    // comparisons; any ID found in both lists stops the save.
			    for(String joinperrson:joinperson_ids){
			    	for(String noifyperson:notifyperson_ids){
					       if(joinperrson.equals(noifyperson)){
						   new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("参与人和知会人不能重复")
						   .setPositiveButton("确定", null).show();
						   return;
				   }
			    }
			    }
			    }
			    	//判断客户名称不能为空
			    if(ncustomer_name.getText().toString().equals("")){
	    			 new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("客户不能为空")
		    		.setPositiveButton("确定", null).show();
	    		return;
	    		}
			   //判断活动类型不能为空
			    else if(activityTypeTxt.getText().toString().equals("")){
			    	new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("活动类型不能为空")
		    		.setPositiveButton("确定", null).show();
				return;
			    }
			    //判断受访人不能为空
			    else if(nvisit_people.getText().toString().equals("")){
			    	new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("受访人不能为空")
		    		.setPositiveButton("确定", null).show();
				return;
			    } 
			    //判断业务类型不能为空
			    else if(businessTypeTxt.getText().toString().equals("")){
			    	new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("业务类型不能为空")
		    		.setPositiveButton("确定", null).show();
				return;
			    }
			    //判断结束时间必须大于开始时间
			   else if(start_time.compareTo(end_time)>=0){
			    	new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("结束时间必须大于开始时间")
		    		.setPositiveButton("确定", null).show();
				return;
			   } 
			    //判断活动地点不能为空
				else if(nactivity_address.getText().toString().equals("")){
					new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("活动地点不能为空")
		    		.setPositiveButton("确定", null).show();
					return;
				}
				//判断交通工具不能为空
				else if(transportTxt.getText().toString().equals("")){
					new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("交通工具不能为空")
		    		.setPositiveButton("确定", null).show();
					return;
				} 
				 //判断住宿天数不能为空
				else if(naccommodations_days.getText().toString().equals("")){
					new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("住宿天数不能为空")
		    		.setPositiveButton("确定", null).show();
					return;
				} 
				 //判断招待费不能为空
				else if(nentertainment_amount.getText().toString().equals("")){
					new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("招待费不能为空")
		    		.setPositiveButton("确定", null).show();
					return;
				} 
				 //判断活动内容不能为空
				else if(nactivity_memo.getText().toString().equals("")){
					new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("活动内容不能为空")
		    		.setPositiveButton("确定", null).show();
					return;
				} 
				 //判断达成目标不能为空
				else if(nactivity_target.getText().toString().equals("")){
					new AlertDialog.Builder(NewRecordActivity.this).setTitle("提示").setMessage("达成目标不能为空")
		    		.setPositiveButton("确定", null).show();
					return;
				}
				else{
			    try{  
				 // The JSON is an object with four arrays: sales_activity holding the single field
				 // map, project_info, activity_person and activity_url. It is stored in totalStr
				 // before submitrun starts, and submitrun reads it on its worker thread.
				 Gson gson=new Gson();
				 HashMap<String, Object> totalMap=new HashMap<String, Object>();
				 totalMap.put("sales_activity", activity_plan);
				 totalMap.put("project_info", project_info);	 
				 totalMap.put("activity_person", activity_person);
				 totalMap.put("activity_url", activity_url);
			     totalStr=gson.toJson(totalMap);
			     new Thread(submitrun).start();
			     System.out.println(totalStr);
			    	}catch(Exception e){   
			    		System.out.println("异常"+e.getStackTrace());	   
			     }
				}
				break;
   	
		default:break;
		}
	}
	  /**
	   * Handles two groups of replies. A RESULT_OK reply goes by request code to the contact (0)
	   * or camera (2) handling. After that, the custom result codes 2 to 5, always with
	   * REQUESTCODE, carry the client, projects, join persons and notify persons chosen on child
	   * screens.
	   */
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 		super.onActivityResult(requestCode, resultCode, data);
	 	    if(resultCode==NewRecordActivity.RESULT_CANCELED){
	 	    }else if(resultCode==NewRecordActivity.RESULT_OK){
	 	       switch (requestCode) {	 
		 	     //通讯录数据
		 	       case 0:	 	    	   	  
		 	    	 getContentResolver();
				     // The chosen contact URI is queried with managedQuery, and the display name
				     // from the first row becomes the visitee text.
				     Uri contactData = data.getData();
				     @SuppressWarnings("deprecation")
					 Cursor cursor = managedQuery(contactData, null, null, null, null);
				     cursor.moveToFirst();
				     String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				     nvisit_people.setText(contactName);
		             break;	    
		 	     //拍照返回
		              case 2:
		               // The capture is decoded, passed through ImageDealUtil.comp, and written
		               // back as JPEG at quality 100 over the same file before the upload starts.
		               if(cameraFile.exists()){
		            	   try {
		     			FileInputStream fis = new FileInputStream(cameraFile);
		     			Bitmap bitmap = BitmapFactory.decodeStream(fis);
		     			 bitmap = ImageDealUtil.comp(bitmap);
		     			 bos = new BufferedOutputStream( new FileOutputStream(cameraFile));
		     			 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		     			  // 上传操作太耗时，开启线程上传 
		     			photoUrl=Constants.UploadImage;
		     			Thread thread = new Thread(new Runnable() {					
		     			public void run() {
		     			   try {
		     				// 先写完并关闭图片文件再上传
		     				bos.flush();
		     				bos.close();
		     				// A reply whose status is 200 sends its message field, the name later
		     				// used to build the image URLs, as SHOW_RESPONSE. Any other status
		     				// sends the text 上传失败 as SHOW_MSG. Exceptions, including an unparsable
		     				// reply, are swallowed, so nothing is shown in that case.
		     				UploadUtil.uploadFile(cameraFile, photoUrl);
		     				String result=UploadUtil.result;
		     				Map<String, Object> resultMap = JsonToMap.toMap(JsonToMap.parseJson(result));
		     				String status=resultMap.get("status").toString();
		     				if(!result.equals("") && status.equals("200")) {  
		     						String response = resultMap.get("message").toString();
										   Message message = MyMessage.setMessage(SHOW_RESPONSE,response);		           
				     				photohandler.sendMessage(message);
		     				  } else{
		     					Message message = MyMessage.setMessage(SHOW_MSG,"上传失败");									
		     							photohandler.sendMessage(message); 
		     				}		  
		     			} catch (Exception e) {  
		     			  }
		     		}
		     		 });
		     			 thread.start();
		     		 } catch (FileNotFoundException e) {
		     			 e.printStackTrace();
		     		   }
		     		}
		     	break;
		    	 default:
		       			break;
		            }	
	            }
				// Child screens report with their own result codes. Code 2 carries customer_id and
				// customerName as extras, while codes 3, 4 and 5 leave their lists in
				// SalePlanData, and those lists are read here.
				if(resultCode==2){
					if(requestCode==REQUESTCODE){
						String customerName=data.getStringExtra("customerName").toString();
						ncustomer_id.setText(data.getStringExtra("customer_id").toString());
						ncustomer_name.setText(customerName);
					}
				}else if(resultCode==3){
					if(requestCode==REQUESTCODE){
						// The ID list is cleared before it is refilled, so each visit replaces the
						// earlier selection, and projectList then refers to the same list object
						// as SalePlanData.projectlist. With two projects the label reads 已关联2个项目,
						// and each row shows the name, progress and status.
						project_ids.clear();
						projectList=SalePlanData.projectlist;
						for(int i=0;i<projectList.size();i++){
							project_ids.add(projectList.get(i).get("project_id").toString());
						}
						nrelateitem_count.setText("已关联"+projectList.size()+"个项目");
						SimpleAdapter adapter=new SimpleAdapter(this,projectList,
								R.layout.sl_relateitems,new String[]{"project_name","project_progress","project_status"},
								new int[]{R.id.project_name,R.id.project_progress,R.id.project_status});
					listview.setAdapter(adapter);
				}
			 }else if(resultCode==4){
				 if(requestCode==REQUESTCODE){
					 // The old name buttons and IDs are cleared, then one button per chosen person
					 // is added, so the layout mirrors joinperson_ids in the same order.
					 joinlayout.removeAllViews();
					 joinperson_ids.clear();
					 Button button;
					joinPersonList=SalePlanData.joinpersonlist;
					for(int i=0;i<joinPersonList.size();i++){
						joinperson_ids.add(joinPersonList.get(i).get("reference_person_id").toString());
						button=new Button(this);
		   				button.setText(joinPersonList.get(i).get("reference_person_name").toString());	  		    	
		   				joinlayout.addView(button);
						}
				   }	
			 }else if(resultCode==5){
				 if(requestCode==REQUESTCODE){
					 // Cleared and refilled the same way as the join persons, from
					 // SalePlanData.notifypersonlist into notifylayout and notifyperson_ids.
					 notifylayout.removeAllViews();
					 notifyperson_ids.clear();
					 Button button;
					 notifyPersonList=SalePlanData.notifypersonlist;
					for(int i=0;i<notifyPersonList.size();i++){
						notifyperson_ids.add(notifyPersonList.get(i).get("reference_person_id").toString());
						button=new Button(this);
		   				button.setText(notifyPersonList.get(i).get("reference_person_name").toString());	    	
		   				notifylayout.addView(button);
						}
				   }	
			 }
	 		}

	//提交请求返回handler
		 Handler submitHandler = new Handler(){  
	        // The reply is parsed before the switch, for both outcomes. A success shows a toast
	        // and closes the form; an error shows the server's message field.
	        public void handleMessage(Message msg) {    
	            String response=(String)msg.obj;
	            Map<String, Object> result = JsonToMap.toMap(JsonToMap.parseJson(response));
	            switch(msg.what)    
	            {   
		            case SHOW_RESPONSE:    
		                // 在这里进行UI操作，将结果显示到界面上  	            	 
		            	try{		              	
		              		Toast.makeText(getApplication(),"保存成功", Toast.LENGTH_SHORT).show();
		          		    NewRecordActivity.this.finish();
		              	}catch(Exception e){  
		              		System.out.println("异常"+e);   		   
		              	}
		                break;
		                
		            case  SHOW_MSG:
		                // 连不上服务器时没有回复（也就没有message），提示保存失败
		                Toast.makeText(getApplication(), result.get("message") == null ? "保存失败" : result.get("message").toString(), Toast.LENGTH_SHORT).show();
		                break;
		                
		            default:     
		                break;    
	            }    
	        }   
	    };   
	 //提交请求到后台
	    
	Runnable submitrun = new Runnable(){  
	        public void run() {
	        	String sid=SESSION.sid;
	        	String cmd="submit_sales_activity";
	        	String data=totalStr;
	        	String url=Constants.SEVERVE_URL;	        	
	        	try {
	        		httptools.submitPlan(url,cmd,sid,data);
	        		String responseStr = httptools.str;	        		
	        		Map<String, Object> strMap = JsonToMap.toMap(JsonToMap.parseJson(responseStr));
	        		// Success needs both the text status in the reply and a status value of 200;
	        		// any other parsed reply goes to SHOW_MSG with the raw text. An exception is
	        		// only printed, so the user then sees no toast.
	        		if (responseStr.contains("status") && strMap.get("status").toString().equals("200")) {
	        			Message message = MyMessage.setMessage(SHOW_RESPONSE, responseStr);
	        			submitHandler.sendMessage(message);
	        		} else { 
	        			Message message = MyMessage.setMessage(SHOW_MSG, responseStr);
	        		 	submitHandler.sendMessage(message);
	        		 	}
	        		 	} catch (Exception  e) {  
	        		 		System.out.println(e);
	        		 		e.printStackTrace();
	        		 		}
	            	}  
	        }; 
	 
	    /**
	     * For SHOW_RESPONSE the reply loses its first and last character to give the stored name;
	     * a 12-character reply leaves the 10 in between. The small URL is Constants.IMAGE_URL plus
	     * small_ plus that name, and the large URL is IMAGE_URL plus the name. The bare name goes
	     * to uploadImgUrl for the save payload, and the grid gets a new adapter over smallImgUrl.
	     */
	    Handler photohandler = new Handler(){  
		        public void handleMessage(Message msg) {    
		            String response=(String)msg.obj;   	    
		            switch(msg.what)    
		            {   
		            case SHOW_RESPONSE:    
		                // 在这里进行UI操作，将结果显示到界面上  
		            	try{	            
	            			DisplayImageOptions options = new DisplayImageOptions.Builder()
	            	        	.cacheInMemory(true)
	            	        	.cacheOnDisk(true)
	            	        	.bitmapConfig(Bitmap.Config.RGB_565)
	            	        .build();
	            			ImageItemEntity imgitem=new ImageItemEntity();
	            			String smallImg=Constants.IMAGE_URL+"small_"+response.substring(1, response.length()-1);
	            			String largeImg=Constants.IMAGE_URL+response.substring(1, response.length()-1);
	            			imgitem.setSmall_image(smallImg);
	            			imgitem.setLarge_image(largeImg);
	            			smallImgUrl.add(imgitem.getSmall_image());
	            			largeImgUrl.add(imgitem.getLarge_image());
	            			uploadImgUrl.add(response.substring(1, response.length()-1));
	            			imageurllist.add(imgitem);
	            			if(smallImgUrl.size()==0){
		            			imagegridview.setVisibility(View.GONE);
		            		}else{

		            			imagegridview.setVisibility(View.VISIBLE);
		            			gridadapter=new NoScrollGridAdapter(NewRecordActivity.this,smallImgUrl);
		            			imagegridview.setAdapter(gridadapter);
		            		}
		            	    
		            	}catch(Exception e){
		              		System.out.println("异常"+e);
		            }
		             break;    
		            default:     
		                   break;
		            case SHOW_MSG:
		            	// Shows the failure text sent by the upload thread.
		            	Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
		       	         break;
		       		}    
		  		}   
			};
	  	    
	  @Override
	    protected Dialog onCreateDialog(int id) {
			Dialog dialog = null;
			switch (id) {
			case 0:
				c=Calendar.getInstance();
				dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						// DatePicker months start at 0, so one is added. Month and day are padded
						// to two digits, so month 2 and day 7 give -03-07, which keeps the date
						// comparable as text.
						selectdate_start.setText(
								new StringBuilder().append(year).append("-")
								.append((month + 1) < 10 ? "0" + (month + 1) : (month + 1)).append("-")
								.append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth));

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				break;
			case 1:
				c=Calendar.getInstance();
				// create a new TimePickerDialog with values you want to show 
				dialog = new TimePickerDialog(
				NewRecordActivity.this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Hours and minutes are padded, so 9 and 5 give 09:05; the dialog runs in
						// 24-hour mode, matching the HH:mm defaults.
						selecttime_start.setText(
								new StringBuilder().append((hourOfDay < 10) ? "0" + hourOfDay : hourOfDay)
								   .append(":").append((minute < 10) ? "0" + minute : minute));

					}
				}, c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE), true);
				break;
			case 2:
				c=Calendar.getInstance();
				dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
						selectdate_end.setText(
								new StringBuilder().append(year).append("-")
								.append((month + 1) < 10 ? "0" + (month + 1) : (month + 1)).append("-")
								.append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth));

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));break;
			case 3:
				c=Calendar.getInstance();
				// create a new TimePickerDialog with values you want to show 
				dialog = new TimePickerDialog(NewRecordActivity.this,new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						selecttime_end.setText(
								new StringBuilder().append((hourOfDay < 10) ? "0" + hourOfDay : hourOfDay)
								.append(":").append((minute < 10) ? "0" + minute : minute));
					}
				}, c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE), true);
				break;
			}        
			return dialog; 
	}
	  /**
	   * Formats the current moment as yyyy-MM-dd HH:mm, where characters 0 to 9 are the date and
	   * the time starts at index 11, since index 10 is the space. The start gets today at a fixed
	   * 09:00 and the end gets today at the current time, so before 09:00 the defaults fail the
	   * end-after-start check until they are edited.
	   */
	  public void fillDateAndTime(){
		  Date date = new Date();
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm") ;
		  Calendar cal = Calendar.getInstance();
		  cal.setTime(date);
		  String dateFormat = sdf.format(cal.getTime());
		  selectdate_start.setText(dateFormat.substring(0, 10));
		  selecttime_start.setText("09:00");
		  selectdate_end.setText(dateFormat.substring(0, 10));
		  selecttime_end.setText(dateFormat.substring(11));
		  // The creation and finish fields both show the same moment and the session user's full
		  // name.
		  ncreate_time.setText(dateFormat);
		  ncreate_person.setText(SESSION.full_name);
		  nendfinish_time.setText(dateFormat);
		  nendfinish_person.setText(SESSION.full_name);
	  }
	  //触摸空白取消软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down can hide the keyboard. When the focused view is an EditText and the
		// touch falls outside it, the keyboard closes, and the event still goes through normal
		// dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
			    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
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
	 * Returns true only when v is an EditText and the touch lies outside its box in window
	 * coordinates; because the comparisons are strict, the edges count as outside. For example, a
	 * field at left 40 and top 200 sized 300 by 60 counts as touched for 40 < x < 340 and 200 < y
	 * < 260. Any other focused view, or none, returns false.
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
		int[] leftTop = {0, 0};
		//获取输入框当前的location位置
		v.getLocationInWindow(leftTop);
		int left = leftTop[0];
		int top = leftTop[1];
		int bottom=top+v.getHeight();
		int right=left+v.getWidth();
		if (event.getX() > left && event.getX() < right
		&& event.getY() > top && event.getY() < bottom) {
		return false;
		} else {
		return true;
			}
		}
		return false;
		}
}
