/*
 * Shows a fixed list of three camera entries in the form id|name and opens Fragment_mp4 for the
 * tapped one. Before the launch, the click handler writes two static fields on Fragment_mp4: str,
 * the video page URL built from SID.ip, and txt4, the tapped entry's text. Because both are
 * assigned first, they hold this row's values when Fragment_mp4 starts. The back button returns to
 * MainActivity and finishes this screen.
 */
package com.dalviza.elevator_yun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.List;

public  class Mp4Avtivity extends Activity{
	Button backButton;
	ListView listView;
	List<String> videos = new ArrayList<String>();
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jy_map4);
		backButton=(Button)findViewById(R.id.btnback2);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Mp4Avtivity.this,MainActivity.class);
				startActivity(intent);
				// Finishing after the launch keeps this screen off the back stack.
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listviewmp4);
		videos.add("15G00001"+"|"+"示例电梯展厅1号");
		videos.add("15G00002"+"|"+"示例电梯展厅2号");
		videos.add("15G00004"+"|"+"示例大厅");
		listView.setAdapter(new ArrayAdapter<String>(Mp4Avtivity.this,R.layout.jy_listkkkk,videos));   		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				// arg2 is the row position and follows the order of the videos.add calls. Tapping
				// row 1 sets txt4 to the second entry, 15G00002|示例电梯展厅2号, while str is the same
				// URL for every row.
				if(arg2==1){
					Fragment_mp4.txt4=("15G00002"+"|"+"示例电梯展厅2号");
					   Fragment_mp4.str="http://"+SID.ip+"/example/monitor/video.jsp";
				       Intent intent = new Intent(Mp4Avtivity.this,Fragment_mp4.class);
			           startActivity(intent);
				}
				if(arg2==0){
					Fragment_mp4.str="http://"+SID.ip+"/example/monitor/video.jsp";
					Fragment_mp4.txt4=("15G00001"+"|"+"示例电梯展厅1号");
					   Intent intent = new Intent(Mp4Avtivity.this,Fragment_mp4.class);
             		   startActivity(intent);
				}
				if(arg2==2){
					
		        	  Fragment_mp4.str="http://"+SID.ip+"/example/monitor/video.jsp";
		        	  Fragment_mp4.txt4=("15G00004"+"|"+"示例大厅");
					   Intent intent = new Intent(Mp4Avtivity.this,Fragment_mp4.class);
             		   startActivity(intent);
		        	                                 }	
				
			}
		});	
	}
	/**
	 * Swaps in a fresh adapter over the current videos list, so entries added after onCreate
	 * become visible.
	 */
	private void refreshAdapter() {
	
		listView.setAdapter(new ArrayAdapter<String>(Mp4Avtivity.this,R.layout.jy_listkkkk,videos));
	
	}

}
