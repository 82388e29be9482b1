/*
 * Checks for a newer app build and installs it. checkUpdate reads the local versionCode, then a
 * background thread fetches the version file, parses it into mHashMap and posts CHECK_FINISH to
 * mHandler. On the handler's thread the versions are compared and a notice dialog is offered.
 * Accepting it opens a progress dialog and starts downloadApkThread, which streams the package to
 * external storage, posts DOWNLOAD for progress and posts DOWNLOAD_FINISH to launch the installer.
 * mHashMap, progress and cancelUpdate are shared between these threads.
 */
package com.dalviza.elevator_main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalviza.elevator_maint.constant.SettingInfo;
import com.solledor.elevator_maint.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 软件更新：读取服务器上的版本文件（SettingInfo.UpDateUrl），
 * 其中的 version 大于本机 versionCode 时提示下载 url 指向的安装包并安装。
 * 版本文件：<update><version>2</version><name>xxx.apk</name><url>http://.../xxx.apk</url></update>
 */
public class UpdateManager {
	private static final int CHECK_FINISH = 0;	//版本文件已读取
	private static final int DOWNLOAD = 1;		//下载中
	private static final int DOWNLOAD_FINISH = 2;	//下载结束

	private Context mContext;
	private int versionCode;					//本机版本号
	private HashMap<String, String> mHashMap;	//版本文件的内容
	private String mSavePath;					//下载保存路径
	private int progress;						//下载进度
	private boolean cancelUpdate = false;		//是否取消下载
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * constructs UpdateManager; the dialogs and toast it shows need that thread to be the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_FINISH:
				if (isUpdate()) {
					showNoticeDialog();
				} else {
					Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
				}
				break;
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检测软件更新：读取本机版本号，在线程中读取服务器的版本文件
	 */
	public void checkUpdate() throws IOException, PackageManager.NameNotFoundException {
		// versionCode is set before the thread starts, so it is ready when isUpdate runs on
		// CHECK_FINISH.
		versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		new Thread() {
			public void run() {
				try {
					mHashMap = parseXml(SettingInfo.UpDateUrl);
					mHandler.sendEmptyMessage(CHECK_FINISH);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 服务器版本号是否大于本机版本号 */
	private boolean isUpdate() {
		// A missing version entry counts as no update. Example: " 3 " trims to 3, and with a local
		// versionCode of 2 the check 3 > 2 shows the notice dialog; equal codes show the no-update
		// toast.
		if (mHashMap != null && mHashMap.get("version") != null) {
			int serviceCode = Integer.valueOf(mHashMap.get("version").trim());
			return serviceCode > versionCode;
		}
		return false;
	}

	/** 读取版本文件：version、name、url */
	private HashMap<String, String> parseXml(String url) throws IOException, XmlPullParserException {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream inStream = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// Only these three tags are kept, matched at any depth, and a repeated tag
					// overwrites the earlier value. nextText moves the parser to the matching end
					// tag, and the next() below continues from there.
					if ("version".equals(name) || "name".equals(name) || "url".equals(name)) {
						hashMap.put(name, parser.nextText());
					}
				}
				eventType = parser.next();
			}
		} finally {
			// Runs even when reading or parsing throws; the exception still reaches the checking
			// thread.
			conn.disconnect();
		}
		return hashMap;
	}

	/** 提示有新版本 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/** 下载进度对话框 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The download loop reads this flag after each chunk, so it stops after at most
				// one more 1024-byte write. No DOWNLOAD_FINISH is sent then, so nothing is
				// installed.
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		new downloadApkThread().start();
	}

	/** 下载安装包 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// Saves to the download folder of external storage under the name from the version
				// file; mkdir creates only the last folder level.
				mSavePath = Environment.getExternalStorageDirectory() + "/download";
				HttpURLConnection conn = (HttpURLConnection) new URL(mHashMap.get("url")).openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(mSavePath);
				if (!file.exists()) {
					file.mkdir();
				}
				File apkFile = new File(mSavePath, mHashMap.get("name"));
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					// End of stream ends the download and hands control to installApk through the
					// handler.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						break;
					}
					count += numread;
					// Example: 512000 of 1024000 bytes gives 50. When the server sends no length,
					// getContentLength returns -1 and the bar stays at 0.
					progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
					mHandler.sendEmptyMessage(DOWNLOAD);
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);
				fos.close();
				is.close();
				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached after success, cancel and IOException alike.
			mDownloadDialog.dismiss();
		}
	}

	/** 安装下载的安装包 */
	private void installApk() {
		// Rebuilds the path from mSavePath and the name entry; if no file is there, the install is
		// skipped without notice.
		File apkfile = new File(mSavePath, mHashMap.get("name"));
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start from any Context, including one that is not an
		// activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
