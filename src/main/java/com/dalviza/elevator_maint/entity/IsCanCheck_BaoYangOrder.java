/*
 * Keeps 31 static check flags, indices 0 to 30, shared across the app. The private constructor,
 * run once by getInstance, and clearIsCheckArray both set every flag false.
 */
package com.dalviza.elevator_maint.entity;

public class IsCanCheck_BaoYangOrder
{

	public static boolean TwoPhoFihis = false;

	private static  IsCanCheck_BaoYangOrder instance = null;
	public static boolean[] isCheckArray= new boolean[31];
	public static IsCanCheck_BaoYangOrder getInstance() {
		if (instance == null) {
			instance = new IsCanCheck_BaoYangOrder();
		}
		return instance;
	}
	
	
	/**
	 * 初始化时所有项都未勾选
	 */
	private IsCanCheck_BaoYangOrder() {	
		for(int i=0;i<31;i++)
		{
			isCheckArray[i]=false;
				
		}
	}
	
	/**
	 * 全部置为false
	 */
	public static void clearIsCheckArray() {	
		for(int i=0;i<31;i++)
		{
			isCheckArray[i]=false;
				
		}
	}
	
}
