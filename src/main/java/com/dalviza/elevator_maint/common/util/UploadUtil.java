/*
 * Posts one file as a multipart/form-data request over HttpURLConnection and returns the response
 * body on HTTP 200, or null otherwise. The same value is also stored in the static result field.
 */
package com.dalviza.elevator_maint.common.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传（multipart/form-data，文件字段名为 file）
 */
public class UploadUtil {
	private static final String TAG = "uploadFile";
	private static final int TIME_OUT = 10 * 1000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码

	// 最近一次上传服务器返回的内容，失败时为null
	public static String result;

	/**
	 * 上传文件到服务器
	 * 
	 * @param file 需要上传的文件
	 * @param RequestURL 请求的url
	 * @return 服务器返回的内容，失败时为null
	 */
	public static String uploadFile(File file, String RequestURL) {
		String body = null;
		// A fresh random boundary for each call keeps it from matching bytes inside the file.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data"; // 内容类型
		HttpURLConnection conn = null;
		try {
			URL url = new URL(RequestURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuffer sb = new StringBuffer();
			// Body layout: --boundary, CRLF, the part headers, a blank line, the raw file bytes,
			// CRLF, then --boundary-- to close the form.
			sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"" + LINE_END);
			sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes(CHARSET));
			// The file is copied in 1024-byte chunks, and the same buffer is reused later to read
			// the response.
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			dos.write(LINE_END.getBytes(CHARSET));
			dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(CHARSET));
			dos.flush();
			dos.close();

			// 获取响应码 200=成功，成功时读取返回内容
			int res = conn.getResponseCode();
			Log.e(TAG, "response code:" + res);
			if (res == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				while ((len = input.read(bytes)) != -1) {
					out.write(bytes, 0, len);
				}
				input.close();
				body = out.toString(CHARSET);
				Log.e(TAG, "result : " + body);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Static and shared by every caller, so a later upload overwrites the value.
		result = body;
		return body;
	}
}
