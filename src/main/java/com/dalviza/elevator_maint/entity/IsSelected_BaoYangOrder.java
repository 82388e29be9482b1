/*
 * Two static ints shared app-wide; position starts at 0, BillModel at 100.
 */
package com.dalviza.elevator_maint.entity;

public class IsSelected_BaoYangOrder
{
	public static int position=0;
	
	public static int BillModel = 100;
	
}
