/*
 * Uploads a bitmap as a JPEG to a given URL in a multipart POST. The static doInBackground
 * overload does all the work on the calling thread. It returns "success" only for an HTTP 200
 * reply and null in every other case.
 */
package com.dalviza.elevator_sale.bean;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class MyAsyncTask extends AsyncTask<String, Integer, String>{
	final String hostUrl = "http://www.myhost.com";
	String filePath = "/mnt/sdcard/picture.jpg";
	String FORM_TABLE_NAME = "ask?action=Chatbottom-toSay-";
 
	/**
	 * Must not run on the main thread because it blocks on the network. photoBM is recycled once
	 * compressed, so the caller cannot draw or reuse it afterwards, whatever the upload's outcome.
	 */
	public static String doInBackground(String hostUrl,Bitmap photoBM,String FORM_TABLE_NAME) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(hostUrl);
		MultipartEntity multipartEntity = new MultipartEntity();
		if (photoBM == null)
			return null;
		ByteArrayOutputStream photoBao = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail, and so the largest upload body.
		boolean successCompress = photoBM.compress(Bitmap.CompressFormat.JPEG,100, photoBao);
		if (!successCompress)
			return null;
		// The bytes are sent under the file name "android.jpg" as the form part named
		// FORM_TABLE_NAME.
		ByteArrayBody byteArrayBody = new ByteArrayBody(
				photoBao.toByteArray(), "android.jpg");
		photoBM.recycle();
		multipartEntity.addPart(FORM_TABLE_NAME, byteArrayBody);
		httppost.setEntity(multipartEntity);
		try {
			HttpResponse httpResponse = httpclient.execute(httppost);
			int statusCode = httpResponse.getStatusLine()
					.getStatusCode();
			String response = EntityUtils.toString(
					httpResponse.getEntity(), HTTP.UTF_8);
			// The body is read and logged before the status is checked, so it is logged even for
			// non-200 replies.
			Log.d("tag", "got response:\n" + response);
			if (statusCode == HttpStatus.SC_OK) {
				return "success";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
		}
		return null;

	}
	
	@Override
	protected String doInBackground(String... arg0) {
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
	super.onPostExecute(result);
		if("success".equals(result)){
			    
		}
	}

}
