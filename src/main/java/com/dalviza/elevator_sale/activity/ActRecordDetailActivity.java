/*
 * Shows one sales activity record: it fetches the record by its ID on a background thread, and a
 * main-thread Handler fills the detail views, the related-project list, the participant and notify
 * names and a photo grid. The Runnable posts either the raw JSON or a short message text to the
 * Handler, so all view changes happen on the UI thread. The lists parsed from the response are
 * kept in fields. The edit button hands them to EditRecordActivity through SaleRecordData's static
 * fields. Tapping a thumbnail opens ImagePagerActivity on the matching large image.
 */
package com.dalviza.elevator_sale.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_sale.bean.ImageItemEntity;
import com.dalviza.elevator_sale.bean.MyListView;
import com.dalviza.elevator_sale.bean.NoScrollGridAdapter;
import com.dalviza.elevator_sale.bean.NoScrollGridView;
import com.dalviza.elevator_sale.common.Constants;
import com.dalviza.elevator_sale.common.MyMessage;
import com.dalviza.elevator_sale.common.SESSION;
import com.dalviza.elevator_sale.common.SaleRecordData;
import com.dalviza.elevator_sale.service.httptools;
import com.dalviza.elevator_sale.utils.JsonToMap;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActRecordDetailActivity extends Activity implements View.OnClickListener {

	private ImageView editrecord;
	private Button rtooglebutton, relateactivity;
	private MyListView listview;
	private NoScrollGridView imagegridview;
	private ImageView back;
	private TextView ractivity_type, rcustomer_name, rvisit_people,
			rrelateitem_count, rbusiness_type, rstarttime, rendtime, raddress,
			rtransportation, raccommodations_days, rentertainment_amount,
			ractivity_target, ractivity_memo, rsale_man, rparticipate_man,
			rnotify_man, rcreate_time, rendfinish_time, rcreate_person,
			rendfinish_person;
	/**
	 * Request code passed to startActivityForResult when opening the editor.
	 */
	private static final int REQUESTCODE = 1;
	/**
	 * Filled from the launching Intent in onCreate; cmd and sales_man_id decide in initView
	 * whether the edit button is shown.
	 */
	private String ID = "", cmd = "", sales_man_id = "";
	/**
	 * One map per sales_activity entry, keyed by the JSON field names; rebuilt on each
	 * SHOW_RESPONSE and handed to the editor.
	 */
	private ArrayList<Map<String, Object>> saleslist = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> projectlist = new ArrayList<Map<String, Object>>();
	/**
	 * Persons with reference_type "2"; notifypersonlist below holds those with "3".
	 */
	private ArrayList<Map<String, Object>> joinpersonlist = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> notifypersonlist = new ArrayList<Map<String, Object>>();
	private ArrayList<ImageItemEntity> imageurllist = new ArrayList<ImageItemEntity>();
	/**
	 * smallImgUrl and largeImgUrl hold full URLs (IMAGE_URL prefix plus path) in the same order,
	 * so a grid position indexes both; uploadImgUrl keeps the unprefixed large path.
	 */
	private ArrayList<String> smallImgUrl = new ArrayList<String>();
	private ArrayList<String> largeImgUrl = new ArrayList<String>();
	private ArrayList<String> uploadImgUrl = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_activityrecorddetail);
		// Extras must be read before initView, which compares cmd and sales_man_id.
		Intent intent = getIntent();
		ID = intent.getStringExtra("ID");
		cmd = intent.getStringExtra("cmd");
		sales_man_id = intent.getStringExtra("sales_man_id");
		// Views are bound before the fetch thread starts, because the Handler writes into them
		// when the response arrives.
		initView();
		new Thread(recorddetailrun).start();
	}

	public void initView() {
		ractivity_type = (TextView) findViewById(R.id.ractivity_type);
		rcustomer_name = (TextView) findViewById(R.id.rcustomer_name);
		rvisit_people = (TextView) findViewById(R.id.rvisit_people);
		rrelateitem_count = (TextView) findViewById(R.id.rrelateitem_count);
		listview = (MyListView) findViewById(R.id.rrelateitem_listview);
		imagegridview = (NoScrollGridView) findViewById(R.id.imagegridview);

		rbusiness_type = (TextView) findViewById(R.id.rbusiness_type);
		rstarttime = (TextView) findViewById(R.id.rstarttime);
		rendtime = (TextView) findViewById(R.id.rendtime);
		raddress = (TextView) findViewById(R.id.raddress);
		rtransportation = (TextView) findViewById(R.id.rtransportation);
		raccommodations_days = (TextView) findViewById(R.id.raccommodations_days);
		rentertainment_amount = (TextView) findViewById(R.id.rentertainment_amount);
		ractivity_target = (TextView) findViewById(R.id.ractivity_target);
		ractivity_memo = (TextView) findViewById(R.id.ractivity_memo);
		rsale_man = (TextView) findViewById(R.id.rsale_man);
		rparticipate_man = (TextView) findViewById(R.id.rparticipate_man);
		rnotify_man = (TextView) findViewById(R.id.rnotify_man);
		rcreate_time = (TextView) findViewById(R.id.rcreate_time);
		rendfinish_time = (TextView) findViewById(R.id.rendfinish_time);
		rcreate_person = (TextView) findViewById(R.id.rcreate_person);
		rendfinish_person = (TextView) findViewById(R.id.rendfinish_person);

		editrecord = (ImageView) findViewById(R.id.editrecord);

		rtooglebutton = (Button) findViewById(R.id.rtooglebutton);
		relateactivity = (Button) findViewById(R.id.relateactivity);
		back = (ImageView) findViewById(R.id.back);

		editrecord.setOnClickListener(this);
		rtooglebutton.setOnClickListener(this);
		back.setOnClickListener(this);
		relateactivity.setOnClickListener(this);
		// The edit button is hidden for the in-list and notice-list commands. For the list-all
		// command it is hidden only when a salesman ID was passed and it differs from the
		// logged-in SESSION.emp_id. Every other command leaves it visible.
		if (cmd.equals("get_sales_activity_in_list")
				|| cmd.equals("get_sales_activity_notice_list")) {
			editrecord.setVisibility(View.GONE);
		} else if (cmd.equals("get_sales_activity_list_all")) {
			if (!sales_man_id.equals("")) {
				if (!sales_man_id.equals(SESSION.emp_id)) {
					editrecord.setVisibility(View.GONE);
				}
			}
		}

		imagegridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid shows smallImgUrl, but the large URL list is passed; both lists share
				// order, so the tapped position selects the same photo.
				imageBrower(position, largeImgUrl);
			}
		});
	}

	// 预览照片
	public void imageBrower(int position, ArrayList<String> urls) {
		// ImagePagerActivity receives the whole URL list and the start index, so it can page
		// through all photos.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * Forces the list to its full content height so it does not scroll inside the page. Each row
	 * is measured unconstrained and the row heights are summed, then one divider is added between
	 * each pair of rows. Example: 3 rows of 60 px with a 2 px divider give 180 + 2*2 = 184 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		SimpleAdapter listAdapter = (SimpleAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// getCount() - 1 dividers, since dividers sit only between rows.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.rtooglebutton:
			// Toggles the related-project list and swaps the button's arrow drawable to match.
			if (listview.getVisibility() == View.GONE) {
				listview.setVisibility(View.VISIBLE);
				rtooglebutton.setBackgroundResource(R.drawable.sl_paixu_up);
			} else if (listview.getVisibility() == View.VISIBLE) {
				listview.setVisibility(View.GONE);
				rtooglebutton.setBackgroundResource(R.drawable.sl_paixu_down);
			}
			break;
		case R.id.editrecord:
			// The editor reads these lists from SaleRecordData's static fields, so they must be
			// assigned before the Intent is started.
			SaleRecordData.joinpersonlist = joinpersonlist;
			SaleRecordData.notifypersonlist = notifypersonlist;
			SaleRecordData.projectlist = projectlist;
			SaleRecordData.saleslist = saleslist;
			SaleRecordData.smallimagelist = smallImgUrl;
			SaleRecordData.largeimagelist = largeImgUrl;
			SaleRecordData.uploadimagelist = uploadImgUrl;
			Intent editIntent = new Intent(this, EditRecordActivity.class);
			editIntent.putExtra("ID", ID);
			editIntent.putExtra("cmd", cmd);
			editIntent.putExtra("sales_man_id", sales_man_id);
			startActivityForResult(editIntent, REQUESTCODE);
			// This screen closes right after launching the editor.
			finish();
		default:
			break;
		}
	}

	/**
	 * Created only when at least one thumbnail URL exists.
	 */
	NoScrollGridAdapter gridadapter;
	/**
	 * Runs off the UI thread: it builds the info request from SESSION.sid and the record ID, then
	 * sends the result to recordDetailHandler instead of touching views.
	 */
	Runnable recorddetailrun = new Runnable() {
		public void run() {
			String sid = SESSION.sid;
			String url = Constants.SEVERVE_URL + "?cmd=get_sales_activity_info&sid="
					+ sid + "&id=" + ID;
			try {
				// The response text is read from httptools.str after this call, so the call must
				// complete first.
				httptools.saleActivityPlanDetail(url);
				String response = httptools.str;
				if (!response.equals("")) {
					Map<String, Object> map = JsonToMap
							.toMap(JsonToMap.parseJson(response));
					// A response containing both "400" and the failure text is treated as a server
					// error; its "message" field is shown as a toast instead of being parsed as a
					// record.
					if ((response.contains("400"))
							&& response.contains("操作失败.")) {
						Message msg = MyMessage.setMessage(SHOW_MSG,
								map.get("message").toString());
						recordDetailHandler.sendMessage(msg);
					} else {
						Message msg = MyMessage.setMessage(SHOW_RESPONSE,
								response);
						recordDetailHandler.sendMessage(msg);
					}
				} else {
					// An empty response shows a fixed failure toast and nothing else is parsed.
					Message msg = MyMessage.setMessage(SHOW_MSG, "获取数据失败");
					recordDetailHandler.sendMessage(msg);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * SHOW_RESPONSE carries the raw JSON to parse; SHOW_MSG carries text to show as a toast.
	 */
	protected final static int SHOW_RESPONSE = 0;
	protected final static int SHOW_MSG = 1;
	/**
	 * Created in a field initializer while the activity is built on the main thread, so messages
	 * from recorddetailrun are handled on the UI thread.
	 */
	Handler recordDetailHandler = new Handler() {
		String response;

		// 接收到消息后处理
		public void handleMessage(Message msg) {
			// msg.obj is a String for both message kinds: JSON for SHOW_RESPONSE, toast text for
			// SHOW_MSG.
			response = (String) msg.obj;
			JSONArray salesactivity = null, projectinfo = null, activityperson = null, activitypicture = null;// 定义json数组
			switch (msg.what) {
			case SHOW_RESPONSE:
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Each of the four arrays is optional; a missing key leaves it null, and the
					// matching section is then cleared or hidden below.
					if (jsonObject.has("sales_activity")) {
						salesactivity = jsonObject
								.getJSONArray("sales_activity");
					}
					if (jsonObject.has("project_info")) {
						projectinfo = jsonObject.getJSONArray("project_info");
					}
					if (jsonObject.has("activity_person")) {
						activityperson = jsonObject
								.getJSONArray("activity_person");
					}
					if (jsonObject.has("activity_picture")) {
						activitypicture = jsonObject
								.getJSONArray("activity_picture");
					}

					saleslist.clear();
					if (salesactivity != null) {
						for (int i = 0; i < salesactivity.length(); i++) {
							HashMap<String, Object> salesmap = new HashMap<String, Object>();
							JSONObject oj = salesactivity.getJSONObject(i);
							// The text views are overwritten for each entry, so with several
							// entries the last one is displayed, while every entry is still added
							// to saleslist.
							ractivity_type.setText(oj.getString("activity_type"));
							rcustomer_name.setText(oj.getString("customer_name"));
							rvisit_people
									.setText(oj.getString("first_contact"));
							rbusiness_type.setText(oj
									.getString("business_type"));
							rstarttime.setText(oj.getString("start_time"));
							rendtime.setText(oj.getString("end_time"));
							raddress.setText(oj.getString("address"));
							rtransportation.setText(oj
									.getString("transportation"));
							raccommodations_days.setText(oj
									.getString("accommodations_days"));
							rentertainment_amount.setText(oj
									.getString("entertainment_amount"));
							ractivity_target.setText(oj
									.getString("activity_target"));
							ractivity_memo.setText(oj
									.getString("activity_memo"));
							rsale_man.setText(oj.getString("sales_man_name"));
							rcreate_time.setText(oj.getString("CREATETIME"));
							rcreate_person.setText(oj
									.getString("CREATEUSERNAME"));
							rendfinish_time.setText(oj
									.getString("LASTRECORDTIME"));
							rendfinish_person.setText(oj
									.getString("LASTRECORDUSERNAME"));

							salesmap.put("ID", oj.getString("ID"));
							salesmap.put("customer_id",
									oj.getString("customer_id"));
							salesmap.put("customer_name",
									oj.getString("customer_name"));
							salesmap.put("activity_type",
									oj.getString("activity_type"));
							salesmap.put("business_type",
									oj.getString("business_type"));
							salesmap.put("first_contact",
									oj.getString("first_contact"));
							salesmap.put("address", oj.getString("address"));
							salesmap.put("transportation",
									oj.getString("transportation"));
							salesmap.put("accommodations_days",
									oj.getString("accommodations_days"));
							salesmap.put("entertainment_amount",
									oj.getString("entertainment_amount"));
							salesmap.put("activity_memo",
									oj.getString("activity_memo"));
							salesmap.put("activity_target",
									oj.getString("activity_target"));
							salesmap.put("sales_man_name",
									oj.getString("sales_man_name"));
							salesmap.put("start_time",
									oj.getString("start_time"));
							salesmap.put("end_time", oj.getString("end_time"));
							salesmap.put("CREATETIME",
									oj.getString("CREATETIME"));
							salesmap.put("LASTRECORDTIME",
									oj.getString("LASTRECORDTIME"));
							salesmap.put("CREATEUSERNAME",
									oj.getString("CREATEUSERNAME"));
							salesmap.put("LASTRECORDUSERNAME",
									oj.getString("LASTRECORDUSERNAME"));
							saleslist.add(salesmap);
						}
					}
					projectlist.clear();
					if (projectinfo != null) {
						// The label shows the project count, for example "关联2个项目" when two entries
						// are present.
						rrelateitem_count.setText("关联" + projectinfo.length()
								+ "个项目");
						for (int i = 0; i < projectinfo.length(); i++) {
							HashMap<String, Object> projectmap = new HashMap<String, Object>();
							JSONObject oj = projectinfo.getJSONObject(i);
							projectmap.put("project_id",
									oj.getString("project_id"));
							projectmap.put("project_name",
									oj.getString("project_name"));
							projectmap.put("project_status",
									oj.getString("project_status"));
							projectmap.put("project_progress",
									oj.getString("project_progress"));
							projectlist.add(projectmap);
						}
					} else {
						rrelateitem_count.setText("关联0个项目");
					}
					// A new SimpleAdapter is set each time, then the height is recomputed so all
					// rows fit without scrolling.
					listview.removeAllViewsInLayout();
					SimpleAdapter adapter = new SimpleAdapter(
							ActRecordDetailActivity.this, projectlist,
							R.layout.sl_relateitems, new String[] {
									"project_name", "project_progress",
									"project_status" }, new int[] {
									R.id.project_name, R.id.project_progress,
									R.id.project_status });
					listview.setAdapter(adapter);
					setListViewHeightBasedOnChildren(listview);
					// Names are joined with a trailing space each, for example "A B ". Persons
					// whose reference_type is neither "2" nor "3" are stored nowhere.
					String joinNames = "";
					String notifyNames = "";
					joinpersonlist.clear();
					notifypersonlist.clear();
					if (activityperson != null) {
						for (int i = 0; i < activityperson.length(); i++) {
							HashMap<String, Object> personmap = new HashMap<String, Object>();
							JSONObject oj = activityperson.getJSONObject(i);
							String reference_type = oj
									.getString("reference_type");
							personmap.put("reference_type", reference_type);
							personmap.put("reference_person_id",
									oj.getString("reference_person_id"));
							personmap.put("reference_person_name",
									oj.getString("reference_person_name"));

							if (reference_type.equals("2")) {
								joinNames = joinNames
										+ oj.getString("reference_person_name") + " ";
								joinpersonlist.add(personmap);
							}
							if (reference_type.equals("3")) {
								notifyNames = notifyNames
										+ oj.getString("reference_person_name") + " ";
								notifypersonlist.add(personmap);
							}
						}
					}
					rparticipate_man.setText(joinNames);
					rnotify_man.setText(notifyNames);

					imageurllist.clear();
					if (activitypicture != null) {
						for (int i = 0; i < activitypicture.length(); i++) {
							ImageItemEntity imgitem = new ImageItemEntity();
							JSONObject oj = activitypicture.getJSONObject(i);
							imgitem.setUrl_id(oj.getString("url_id"));
							// Paths from the server are made absolute by prefixing
							// Constants.IMAGE_URL; uploadImgUrl keeps the raw large path.
							imgitem.setSmall_image(Constants.IMAGE_URL
									+ oj.getString("image_small_url"));
							imgitem.setLarge_image(Constants.IMAGE_URL
									+ oj.getString("image_large_url"));
							smallImgUrl.add(imgitem.getSmall_image());
							largeImgUrl.add(imgitem.getLarge_image());
							uploadImgUrl.add(oj.getString("image_large_url"));
							imageurllist.add(imgitem);
						}
					}
					// The grid is hidden when there are no thumbnails, so no empty area is shown.
					if (smallImgUrl.size() == 0) {
						imagegridview.setVisibility(View.GONE);
					} else {
						imagegridview.setVisibility(View.VISIBLE);
						gridadapter = new NoScrollGridAdapter(
								ActRecordDetailActivity.this, smallImgUrl);
						imagegridview.setAdapter(gridadapter);
					}

				} catch (Exception e) {
					System.out.println("异常" + e);
				}
				break;
			case SHOW_MSG:
				Toast.makeText(ActRecordDetailActivity.this, response, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}
}
