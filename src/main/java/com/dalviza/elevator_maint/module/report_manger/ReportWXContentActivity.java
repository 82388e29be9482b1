/*
 * Shows one repair report fetched from the server and collects the customer's ratings, suggestions
 * and handwritten signature before submitting them. onCreate binds the widgets, loads the report
 * on a worker thread and posts the parsed map back to the UI thread for display. The signature
 * goes from WritePadDialog into mSignBitmap, is written to external storage by createFile, and is
 * uploaded by subImgSign, which stores the returned URL in picPath. The submit listener turns the
 * rating bars into scores with getViewValue and sends everything only once picPath is set, closing
 * the activity on a successful reply.
 */
package com.dalviza.elevator_maint.module.report_manger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalviza.elevator_maint.constant.SettingInfo;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.common.util.ToastUtils;
import com.dalviza.elevator_maint.common.util.UploadUtil;
import com.dalviza.elevator_maint.common.util.el_qianming.DialogListener;
import com.dalviza.elevator_maint.common.util.el_qianming.WritePadDialog;
import com.dalviza.elevator_maint.common.view.Dialog;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportWXContentActivity extends BaseActivity {

	ListView listview;
	ProgressDialog pDialog_noMessage;

	/**
	 * Identifier from the launching Intent's "report_id" extra, used both to load the report and
	 * to submit the customer's confirmation.
	 */
	String report_id = null;
	Intent intent;

	/** 放第二个按钮页面 */
	LinearLayout Linear_customer_confirm;

	/** 意见建议 */
	EditText suggestions_ed;

	/** 服务态度 */
	RatingBar serviceAttitude_sp;

	/** 业务水平 */
	RatingBar servicLevel_sp;

	/** 环境及安全 */
	RatingBar envAndSafe_sp;

	/** 问题解决 */
	RatingBar resolveQuestion_sp;
	/** 评价 */
	RatingBar pingjia_sp;

	Button btn_suggestion_confirm;
	Button btn_customer_sign;

	SimpleAdapter simpledapter;
	/**
	 * Parsed report fields keyed by names such as "elevatornumber"; written on the loading thread
	 * and then read on the UI thread through initView(HashMap).
	 */
	HashMap<String, Object> datalist;

	Button btn_customer_sign_show;
	Button btn_report_content_show;

	HttpGetUtils httpGetUtil = new HttpGetUtils();

	JsonUtils jsonUtil = new JsonUtils();
	UserInfo userinfo = new UserInfo();

	/** 服务态度 **/
	int serviceAttitude = 40;
	/** 工作水平 **/
	int servicLevel = 40;
	/** 环境与安全 **/
	int envAndSafe = 40;
	/** 解决问题程度 **/
	int resolveQuestion = 40;
	/** 评价 **/
	int pingjia = 40;

	/** 客户意见建议 **/
	String suggestions = "无";
	/** 签名 **/
	String sign = "无";

	/**
	 * Created once with the activity, so the submitted report time is when the screen opened, not
	 * when submit was pressed.
	 */
	Date reportTime = new Date();

	ScrollView scrollview_customer_confirm;
	private ArrayAdapter<String> adapter;
	String[] array_spinner = { "非常满意", "基本满意", "较满意", "不满意", "非常不满意" };

	/** 用来显示刚签名时的图片路径 */
	private ImageView ivSign;
	/** 用来接受签名结果的图片 */
	private Bitmap mSignBitmap;
	/** 签名成功过后，路径返回来 */
	private String signPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Activity窗口显示布局
		setContentView(R.layout.wb_report_weixiu_content);
		listview = (ListView) findViewById(R.id.listview);
		Button btn_report_do = (Button) findViewById(R.id.btn_report_do);

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Must run before the loading thread and before any click, since it binds the rating bars
		// and the input field that getViewValue later reads.
		initView();

		intent = getIntent();
		report_id = intent.getStringExtra("report_id");
		// The HTTP request and parsing run off the UI thread; only the view update is posted back
		// through runOnUiThread.
		Thread getDataThread = new Thread() {
			@Override
			public void run() {
				String orderData = httpGetUtil.getReportContent_HttpGet("http",
						userinfo.getUserInfo_String("USER_TOKEN_FROM"),
						report_id);

				Log.e("wx_report", " " + orderData);

				// If the parser yields null, initView(HashMap) skips every field and the header
				// stays blank.
				datalist = jsonUtil
						.getMapFromJsonString_Report_WeiXiu_Content(orderData,
								FatherContext);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initView(datalist);

					}

				});
			}
		};
		getDataThread.start();
		btn_report_do.setOnClickListener(myDoOnClickListener);

		// ivSign is bound after the first initView call; it is only used in the signature dialog
		// callback, which needs a user click first.
		ivSign = (ImageView) findViewById(R.id.iv_sign);
		pDialog_noMessage = Dialog.getProgressDialog(FatherContext);

		// Non-cancelable spinner that subImgSign shows for the whole upload and dismisses on every
		// result path.
		m_pDialog = new ProgressDialog(FatherContext);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("  正在上传签名  ");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);

	}

	/**
	 * Each value is cast to CharSequence, so the parser must store text for these keys; a missing
	 * key leaves that view empty.
	 */
	public void initView(HashMap<String, Object> datalist) {

		TextView txt_wb_order_elevatornumber = (TextView) findViewById(R.id.txt_wb_order_elevatornumber);
		TextView txt_wb_order_starttime = (TextView) findViewById(R.id.txt_wb_order_starttime);
		TextView txt_wb_order_maintenancename = (TextView) findViewById(R.id.txt_wb_order_maintenancename);
		TextView txt_wb_order_company = (TextView) findViewById(R.id.txt_wb_order_company);
		TextView txt_wb_order_localdescription = (TextView) findViewById(R.id.txt_wb_order_localdescription);
		TextView txt_wb_order_faultQuality = (TextView) findViewById(R.id.txt_wb_order_faultQuality);
		TextView txt_wb_order_result = (TextView) findViewById(R.id.txt_wb_order_result);
		if (datalist != null) {
			txt_wb_order_elevatornumber.setText((CharSequence) datalist
					.get("elevatornumber"));
			txt_wb_order_starttime
					.setText((CharSequence) datalist.get("starttime"));
			txt_wb_order_maintenancename.setText((CharSequence) datalist
					.get("maintenancename"));
			txt_wb_order_company
					.setText((CharSequence) datalist.get("company"));
			txt_wb_order_localdescription.setText((CharSequence) datalist
					.get("localdescription"));
			txt_wb_order_faultQuality.setText((CharSequence) datalist
					.get("faultQuality"));
			txt_wb_order_result
					.setText((CharSequence) datalist.get("result"));
		}
	}

	/**
	 * Binds the feedback widgets, wires the confirm button to hide the customer-confirm block and
	 * the sign button to open the signature pad, then sets up the pane toggling.
	 */
	public void initView() {

		suggestions_ed = (EditText) findViewById(R.id.suggestions);
		serviceAttitude_sp = (RatingBar) findViewById(R.id.serviceAttitude);
		servicLevel_sp = (RatingBar) findViewById(R.id.servicLevel);
		envAndSafe_sp = (RatingBar) findViewById(R.id.envAndSafe);
		resolveQuestion_sp = (RatingBar) findViewById(R.id.resolveQuestion);
		pingjia_sp = (RatingBar) findViewById(R.id.pingjia);
		btn_suggestion_confirm = (Button) findViewById(R.id.btn_suggestion_confirm);
		Linear_customer_confirm = (LinearLayout) findViewById(R.id.linear_customer_confirm);
		btn_customer_sign = (Button) findViewById(R.id.btn_customer_sign);

		btn_suggestion_confirm
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Linear_customer_confirm.setVisibility(View.GONE);
					}

				});

		btn_customer_sign.setOnClickListener(signListener);

		showAndHideView();

	}

	/**
	 * Switches between the report list and the customer-confirm scroll view; each button shows the
	 * other pane, hides itself and shows its counterpart.
	 */
	public void showAndHideView() {

		btn_customer_sign_show = (Button) findViewById(R.id.btn_suggestion_confirm_show);
		btn_report_content_show = (Button) findViewById(R.id.btn_report_content_show);

		scrollview_customer_confirm = (ScrollView) findViewById(R.id.scrollview_customer_confirm);
		btn_customer_sign_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listview.setVisibility(View.GONE);
				scrollview_customer_confirm.setVisibility(View.VISIBLE);
				btn_report_content_show.setVisibility(View.VISIBLE);
				btn_customer_sign_show.setVisibility(View.GONE);
			}
		});

		btn_report_content_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listview.setVisibility(View.VISIBLE);
				btn_customer_sign_show.setVisibility(View.VISIBLE);
				scrollview_customer_confirm.setVisibility(View.GONE);
				btn_report_content_show.setVisibility(View.GONE);
			}
		});
	}

	/* listview的内容显示 */
	public void initListView(List<HashMap<String, Object>> datalist) {
		// Binds each map's "title" and "content" entries to item_title and item_content in the row
		// layout.
		simpledapter = new SimpleAdapter(this, datalist,
				R.layout.wb_order_content_item, new String[] { "title",
						"content" }, new int[] { R.id.item_title,
						R.id.item_content });
		listview.setAdapter(simpledapter);
	}

	/* 问题确认单提交 */
	View.OnClickListener myDoOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The scores are read here on the UI thread before the worker starts, so the worker
			// only uses plain int and String fields.
			pDialog_noMessage.show();
			getViewValue();// 获取界面输入框、评分条的值
			Thread getDataThread = new Thread() {
				@Override
				public void run() {

					// 先判断有没有生成签名图片，没有则提示先生成，再提交
					if (picPath == null) {
						// Without an uploaded signature URL nothing is sent; the user must sign
						// and have subImgSign succeed first.
						pDialog_noMessage.dismiss();
						ToastUtils.showToast_Now("请先签名！",
								ReportWXContentActivity.this);
					} else {
						
						// Sends the report id, the five mapped scores, the suggestion text, sign,
						// reportTime and the signature URL in one request.
						String report_code = httpGetUtil.ReportSubmit_HttpGet("http", userinfo.getUserInfo_String("USER_TOKEN_FROM"), report_id, serviceAttitude, servicLevel, envAndSafe, resolveQuestion, suggestions, sign, reportTime, picPath+"",pingjia);
						// isSuccess interprets the server reply; only a true result closes the
						// activity, otherwise a toast asks for resubmission and the screen stays
						// open.
						final boolean submitted = jsonUtil.isSuccess(report_code);
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (picPath != null) {
									pDialog_noMessage.dismiss();
									if (submitted) {
										finish();
									} else {
										ToastUtils.showToast_Now("报告提交失败，请重新提交！",
												ReportWXContentActivity.this);
									}
								}
							}
						});
					}
				}
			};
			getDataThread.start();
		}
	};

	/* 获取界面输入框、评分条的值 */
	public void getViewValue() {
		// 星数越多分数越高：0、1星10分，2星20分，3星30分，4星40分
		int att[] = new int[] { 10, 10, 20, 30, 40 };
		// An empty field replaces the default "无" with an empty string.
		suggestions = suggestions_ed.getText().toString();
		for (int i = 0; i < att.length; i++) {

			// getRating returns a float that is cast down, so half stars are truncated: 3.5 stars
			// gives index 3 and a score of 30, while 0 and 1 star both give 10.
			serviceAttitude = att[(int) serviceAttitude_sp.getRating()];
			servicLevel = att[(int) servicLevel_sp.getRating()];
			envAndSafe = att[(int) envAndSafe_sp.getRating()];
			resolveQuestion = att[(int) resolveQuestion_sp.getRating()];
			pingjia = att[(int) pingjia_sp.getRating()];
		}
	}

	/** 点击生成签名图片 **/
	private View.OnClickListener signListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog hands back the drawn bitmap; mSignBitmap must be set before createFile,
			// because createFile compresses that field into the file.
			WritePadDialog writeTabletDialog = new WritePadDialog(
					ReportWXContentActivity.this, new DialogListener() {
						@Override
						public void refreshActivity(Object object) {
							mSignBitmap = (Bitmap) object;
							// signPath becomes non-null here, which is the condition subImgSign
							// checks before uploading.
							signPath = createFile();
							ivSign.setImageBitmap(mSignBitmap);
							Log.e("===============", "这是签名的路径"+signPath);
						}

					});
			writeTabletDialog.show();

		}
	};

	// 上传签名图片
	// 上传的路径
	String requestURL;
	ProgressDialog m_pDialog;
	/**
	 * Set by createFile to the signature's file; subImgSign uploads this File object rather than
	 * reopening signPath.
	 */
	File myCaptureFile;// 签名存路径

	/**
	 * Uploads the saved signature file on a worker thread. A JSON reply whose "result" is true
	 * stores its "url" in picPath; any other outcome (null reply, missing or false "result",
	 * unparsable JSON) dismisses the spinner and asks for a re-upload, leaving picPath unchanged.
	 */
	@Override
	public void subImgSign() {

		m_pDialog.show();
		requestURL = SettingInfo.host("http://203.0.113.54:50021/files/juli/appFileUpload/qm");
		// A null signPath means no signature has been drawn yet, so the user is asked to save one
		// first.
		if (signPath != null) {
			if (myCaptureFile != null) {
				new Thread() {
					@Override
					public void run() {
						String uploadResp = UploadUtil.uploadFile(myCaptureFile,
								requestURL);
						if (uploadResp != null) {
							try {
								JSONObject uploadReply = new JSONObject(uploadResp);
								if (uploadReply.has("result")) {
									if (uploadReply.getBoolean("result")) {
										// The only assignment to picPath in this class, and what
										// unlocks report submission.
										picPath = (String) uploadReply.get("url");
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												m_pDialog.dismiss();
												ToastUtils
														.showToast_Now(
																"签名上传成功！",
																FatherContext);

											}
										});
									} else {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												m_pDialog.dismiss();
												ToastUtils
														.showToast_Now(
																"签名上传失败，请重新上传！",
																FatherContext);

											}
										});
									}

								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											m_pDialog.dismiss();
											ToastUtils.showToast_Now(
													"签名上传失败，请重新上传！",
													FatherContext);
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										m_pDialog.dismiss();
										ToastUtils.showToast_Now(
												"签名上传失败，请重新上传！",
												FatherContext);
									}
								});
							}
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									m_pDialog.dismiss();
									ToastUtils.showToast_Now(
											"签名上传失败，请重新上传！",
											FatherContext);

								}
							});
						}

					}
				}.start();
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_pDialog.dismiss();
						ToastUtils.showToast_Now("签名上传失败，请重新上传！",
								FatherContext);

					}
				});
			}
		} else {
			m_pDialog.dismiss();
			Toast.makeText(getApplicationContext(), "请先保存签名！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
		/**
		 * URL of the uploaded signature image, null until an upload succeeds; written on the
		 * upload thread and read by the submit worker.
		 */
		String picPath = null;
	/** 保存签名图片成PNG **/
		private String createFile() {
			// The name is built from the current time down to the second, so two signatures saved
			// within the same second map to the same path.
			String name = new SimpleDateFormat("yyyyMMddhhmmss")
					.format(new Date());
			String fileNmae = Environment.getExternalStorageDirectory().toString()
					+ File.separator + "juli/image/" + name + ".jpg";
			myCaptureFile = new File(fileNmae);
			Log.e("拍照路径", "路径：" + fileNmae);
			BufferedOutputStream bos;
			try {
				// Nothing is written when external storage is not mounted, yet the path is still
				// returned, so a non-null signPath does not prove the file exists.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Creates the juli/image directories on first use, since FileOutputStream
					// cannot create missing parent directories.
					if (!myCaptureFile.getParentFile().exists()) {
						myCaptureFile.getParentFile().mkdirs();
					}
					bos = new BufferedOutputStream(new FileOutputStream(
							myCaptureFile));
					mSignBitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
					bos.flush();
					bos.close();
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return fileNmae;
		}

}
