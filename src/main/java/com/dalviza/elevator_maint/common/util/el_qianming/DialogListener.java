package com.dalviza.elevator_maint.common.util.el_qianming;

public interface DialogListener {
	public void refreshActivity(Object object);
}
