/*
 * Shows one maintenance report and collects the customer's ratings, suggestion and signature for
 * it. onCreate binds the views, then a background thread fetches the report named by the
 * "report_id" extra and fills the header fields on the UI thread. The customer draws a signature
 * in a WritePadDialog, and createFile saves it to external storage, setting signPath and
 * myCaptureFile. subImgSign uploads that file and keeps the returned url in picPath. Submitting
 * reads the form through getViewValue and refuses while picPath is null, so the order must be
 * sign, upload, then submit; success finishes the activity.
 */
package com.dalviza.elevator_maint.module.report_manger;

import android.annotation.SuppressLint;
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

public class ReportBYContentActivity extends BaseActivity {
    String report_id = null;
    HttpGetUtils httpGetUtil = new HttpGetUtils();
    JsonUtils jsonUtil = new JsonUtils();
    UserInfo userinfo = new UserInfo();
    Intent intent;
    private ArrayAdapter<String> adapter;
    SimpleAdapter simpledapter;
    ProgressDialog pDialog_noMessage;
    File myCaptureFile;
    String picPath = null;
    // 滚动页面的控件；
    LinearLayout Linear_customer_confirm;
    Button btn_suggestion_confirm, btn_customer_sign;
    Button btn_customer_sign_show, btn_report_content_show;// 显示各自内容；
    ScrollView scrollview_customer_confirm;
	ListView listview;
	HashMap<String, Object> datalist;
	private TextView tv_submit;// 提交
	EditText suggestions_ed;
	RatingBar serviceAttitude_sp, servicLevel_sp, envAndSafe_sp,
			resolveQuestion_sp, pingjia_sp;
	/**
	 * Each score starts at 40 and is overwritten by getViewValue before every submission.
	 */
	int serviceAttitude = 40;
	int servicLevel = 40;
	int envAndSafe = 40;
	int resolveQuestion = 40;
	int pingjia = 40;
	String suggestions = "无";
	// 客户输入内容;

	private Bitmap mSignBitmap;
	/**
	 * Sent unchanged with every submission; nothing in this class reassigns it.
	 */
	String sign = "无";// 签名
	/**
	 * Set once when the activity instance is built, so the submitted time is when the screen was
	 * created, not when the report was sent.
	 */
	Date reportTime = new Date();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wb_report_baoyang_content);

		listview = (ListView) findViewById(R.id.listview);
		Button btn_report_do = (Button) findViewById(R.id.btn_report_do);
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		// listview is looked up above because the show/hide listeners set up inside initView
		// toggle it when clicked.
		initView();

		intent = getIntent();
		// May be null when the extra is absent; it is passed on to the fetch and the submission as
		// it is.
		report_id = intent.getStringExtra("report_id");
		// 开启线程，传递report_ID获取详细信息；
		Thread getDataThread = new Thread() {
			public void run() {
				String orderData = httpGetUtil.getReportContent_HttpGet("http",
						userinfo.getUserInfo_String("USER_TOKEN_FROM"),
						report_id);
				Log.e("sd", " " + orderData);
				// The parsed map may be null, for example on a failed request; initView(HashMap)
				// checks for that and leaves the header untouched.
				datalist = jsonUtil
						.getMapFromJsonString_Report_WeiXiu_Content(orderData,
								FatherContext);
				// The TextViews may only be touched on the UI thread, so the result is handed back
				// through runOnUiThread.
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
		ivSign = (ImageView) findViewById(R.id.iv_sign);
		// This dialog covers report submission, while m_pDialog below covers only the signature
		// upload.
		pDialog_noMessage = Dialog.getProgressDialog(FatherContext);
		// 初始化图片上传对话框；
		m_pDialog = new ProgressDialog(FatherContext);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("  正在上传签名  ");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
	}

	/**
	 * Fills the four header TextViews from the map keys "elevatornumber", "starttime",
	 * "maintenancename" and "company". Each value must be a CharSequence or absent for the casts
	 * to succeed.
	 */
	public void initView(HashMap<String, Object> datalist) {

		TextView txt_wb_order_elevatornumber = (TextView) this
				.findViewById(R.id.txt_wb_order_elevatornumber);
		TextView txt_wb_order_starttime = (TextView) this
				.findViewById(R.id.txt_wb_order_starttime);
		TextView txt_wb_order_maintenancename = (TextView) this
				.findViewById(R.id.txt_wb_order_maintenancename);
		TextView txt_wb_order_company = (TextView) this
				.findViewById(R.id.txt_wb_order_company);

		if (datalist != null) {
			txt_wb_order_elevatornumber.setText((CharSequence) datalist
					.get("elevatornumber"));
			txt_wb_order_starttime
					.setText((CharSequence) datalist.get("starttime"));
			txt_wb_order_maintenancename.setText((CharSequence) datalist
					.get("maintenancename"));
			txt_wb_order_company
					.setText((CharSequence) datalist.get("company"));
		}

	}

	// 按钮提交响应事件；
	View.OnClickListener myDoOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			pDialog_noMessage.show();
			// 启动提交线程；
			getViewValue();// 获取要提交的参数；
			Thread getDataThread = new Thread() {
				public void run() {
					// picPath is set only by a successful upload in subImgSign, so drawing a
					// signature without uploading it still blocks submission.
					if (picPath == null) {
						pDialog_noMessage.dismiss();
						ToastUtils.showToast_Now("请先签名！",
								ReportBYContentActivity.this);
					} else {
						// 开始提交；
						String report_code = httpGetUtil.ReportSubmit_HttpGet(
								"http",
								userinfo.getUserInfo_String("USER_TOKEN_FROM"),
								report_id, serviceAttitude, servicLevel,
								envAndSafe, resolveQuestion, suggestions, sign,
								reportTime, picPath + "", pingjia);
						System.out.println("提交报告后的返回" + report_code);
						// Computed on the worker thread so the UI callback only decides between
						// finishing and showing the retry toast.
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
												ReportBYContentActivity.this);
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

	/**
	 * Binds the suggestion field and the five rating bars that getViewValue reads. The confirm
	 * button hides the customer-confirmation block, and the sign button opens the signature pad.
	 */
	public void initView() {

		suggestions_ed = (EditText) findViewById(R.id.suggestions);
		serviceAttitude_sp = (RatingBar) findViewById(R.id.serviceAttitude);
		servicLevel_sp = (RatingBar) findViewById(R.id.servicLevel);
		envAndSafe_sp = (RatingBar) findViewById(R.id.envAndSafe);
		resolveQuestion_sp = (RatingBar) findViewById(R.id.resolveQuestion);
		pingjia_sp = (RatingBar) findViewById(R.id.pingjia);
		btn_suggestion_confirm = (Button) findViewById(R.id.btn_suggestion_confirm);
		// 布局设置，动态初始布局；
		Linear_customer_confirm = (LinearLayout) findViewById(R.id.linear_customer_confirm);
		btn_suggestion_confirm
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Linear_customer_confirm.setVisibility(View.GONE);
					}
				});
		// 协助客户签名；
		btn_customer_sign = (Button) findViewById(R.id.btn_customer_sign);
		btn_customer_sign.setOnClickListener(signListener);
		showAndHideView();
	}

	// 切换报告内容与客户确认区域的显示；
	public void showAndHideView() {
		btn_customer_sign_show = (Button) findViewById(R.id.btn_suggestion_confirm_show);
		btn_report_content_show = (Button) findViewById(R.id.btn_report_content_show);
		scrollview_customer_confirm = (ScrollView) findViewById(R.id.scrollview_customer_confirm);

		// 二级跳转；
		btn_customer_sign_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏合同信息listview，显示提交信息；按钮显示提交照片,隐藏显示合同信息；
				listview.setVisibility(View.GONE);
				scrollview_customer_confirm.setVisibility(View.VISIBLE);
				btn_report_content_show.setVisibility(View.VISIBLE);
				btn_customer_sign_show.setVisibility(View.GONE);
			}
		});
		// 显示保养报告信息；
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

	/**
	 * Shows each map's "title" and "content" values in the item_title and item_content views of a
	 * wb_order_content_item row.
	 */
	public void initListView(List<HashMap<String, Object>> datalist) {
		simpledapter = new SimpleAdapter(this, datalist,
				R.layout.wb_order_content_item, new String[] { "title",
						"content" }, new int[] { R.id.item_title,
						R.id.item_content });
		listview.setAdapter(simpledapter);
	}

	// 获取提交内容
	public void getViewValue() {
		// 获取评价值；
		// 星数越多分数越高：0、1星10分，2星20分，3星30分，4星40分
		int att[] = { 10, 10, 20, 30, 40 };
		// Replaces the default "无" even when the field is empty, so an empty string is then
		// submitted.
		suggestions = suggestions_ed.getText().toString();
		for (int i = 0; i < 5; i++) {
			// getRating returns a float that the cast truncates. For example, 3.5 stars gives
			// index 3, which maps to 30, and 0.5 stars gives index 0, which maps to 10.
			serviceAttitude = att[(int) serviceAttitude_sp.getRating()];
			servicLevel = att[(int) servicLevel_sp.getRating()];
			envAndSafe = att[(int) envAndSafe_sp.getRating()];
			resolveQuestion = att[(int) resolveQuestion_sp.getRating()];
			pingjia = att[(int) pingjia_sp.getRating()];
		}
	}

	// 签名上传区域;
	String requestURL;
	ProgressDialog m_pDialog;
	private ImageView ivSign;
	private TextView tvSign;
	private String signPath;

	// 签名上传图片
	@Override
	public void subImgSign() {
		m_pDialog.show();
		requestURL = SettingInfo.host("http://203.0.113.10:50021/files/liftco/appFileUpload/qm");
		if (signPath != null) {
			if (myCaptureFile != null) {
				new Thread() {
					public void run() {
						String uploadResp = UploadUtil.uploadFile(myCaptureFile,
								requestURL);
						if (uploadResp != null) {
							try {
								JSONObject uploadReply = new JSONObject(uploadResp);
								if (uploadReply.has("result")) {
									if (uploadReply.getBoolean("result")) {
										// Written on the upload thread and later read by the
										// submit thread. The next submission uses this url.
										picPath = (String) uploadReply.get("url");
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												m_pDialog.dismiss();
												ToastUtils.showToast_Now(
														"签名上传成功！",
														FatherContext);
											}
										});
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
										ToastUtils.showToast_Now("签名上传失败，请重新上传！",
												FatherContext);
									}
								});
							}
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
					}
				}.start();

			} else {
				// This branch runs on the UI thread already, but it posts anyway so that every
				// failure path closes the dialog the same way.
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
	 * Opens the signature pad. Its callback receives the drawn Bitmap, saves it through createFile
	 * and shows it in ivSign. A new signature replaces signPath, but picPath still points at the
	 * previous upload until subImgSign runs again.
	 */
	private View.OnClickListener signListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WritePadDialog writeTabletDialog = new WritePadDialog(
					ReportBYContentActivity.this, new DialogListener() {
						@Override
						public void refreshActivity(Object object) {
							mSignBitmap = (Bitmap) object;
							signPath = createFile(mSignBitmap);
							ivSign.setImageBitmap(mSignBitmap);
							Log.e("===============", "这是签名的路径" + signPath);
						}
					});
			writeTabletDialog.show();
		}
	};

	@SuppressLint("SimpleDateFormat")
	private String createFile(Bitmap SignBitmap) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
		Date curDate = new Date();
		String name = formatter.format(curDate);
		// 把签名图片保存到外部存储的图片文件夹下；
		String fileNmae = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "liftco/image/" + name + ".jpg";
		signPath = fileNmae;
		myCaptureFile = new File(fileNmae);
		BufferedOutputStream bos;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 不存在文件夹则新建文件夹；
				if (!myCaptureFile.getParentFile().exists()) {
					// Creates any missing folders along the path; without them, opening the
					// FileOutputStream would throw FileNotFoundException.
					myCaptureFile.getParentFile().mkdirs();
				}
				bos = new BufferedOutputStream(new FileOutputStream(
						myCaptureFile));
				// Encodes as PNG at quality 90 into the stream, which is flushed and closed before
				// the path is returned.
				SignBitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
				bos.flush();
				bos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return signPath;
	}

}
