/*
 * Settings-menu fragment that inflates the jy_activity_setting layout and wires two buttons: one
 * opens LoginActivity, the other opens the person_Password screen. Each button only starts a new
 * activity from the host, and the host is never finished, so Back returns to it.
 */
package com.dalviza.elevator_yun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solledor.elevator_maint.R;

public class MenuLeftFragment extends Fragment {

	private Button out,changeButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.jy_activity_setting,
				container, false); 
		 out=(Button)view.findViewById(R.id.tuichu);
		 // Opens the login screen on top of the host activity; no session data is cleared here.
		 out.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
		            startActivity(intent);
				}
			});
		 
		 //更改密码
		 changeButton=(Button)view.findViewById(R.id.change_password);
		 changeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), person_Password.class);
		            startActivity(intent);
				}
			});
		 
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

}
