/*
 * Builds a Handler Message whose what is the given code and whose obj is the given string.
 */
package com.dalviza.elevator_sale.common;

import android.os.Message;

public class MyMessage {
	public static Message setMessage(int what,String obj){
		Message message=new Message();
		message.what=what;
		message.obj=obj;
		return message;
	}
}
