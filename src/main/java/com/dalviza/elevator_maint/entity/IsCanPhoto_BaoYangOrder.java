/*
 * Keeps two static arrays of 31 photo flags. The constructor, run only on the first getInstance
 * call, enables every index except 0, 12 and 26 in both arrays.
 */
package com.dalviza.elevator_maint.entity;

public class IsCanPhoto_BaoYangOrder
{

	private static  IsCanPhoto_BaoYangOrder instance = null;
	/**
	 * Until getInstance is first called, both arrays hold Java's default false everywhere.
	 */
	public static boolean[] isPhotoArray= new boolean[31];
	public static boolean[] isPhotoArray_FuTi= new boolean[31];
	public static IsCanPhoto_BaoYangOrder getInstance() {
		if (instance == null) {
			instance = new IsCanPhoto_BaoYangOrder();
		}
		return instance;
	}
	
	
	/**
	 * 初始化：除第0、12、26项外均可拍照
	 */
	private IsCanPhoto_BaoYangOrder() {	
		for(int i=0;i<31;i++)
		{
			if(i==0||i==12||i==26)
				isPhotoArray[i]=false;
			else
				isPhotoArray[i]=true;
				
		}
		for(int i=0;i<31;i++)
		{
			if(i==0||i==12||i==26)
				isPhotoArray_FuTi[i]=false;
			else
				isPhotoArray_FuTi[i]=true;
		}
	}
	
	/**
	 * 全部置为false（扶梯底坑为第28项）
	 */
	public static void clearPhotoArray() {	
		// Only isPhotoArray is cleared; isPhotoArray_FuTi keeps its values.
		for(int i=0;i<isPhotoArray.length;i++)
		{
			isPhotoArray[i]=false;
				
		}
	}
	
}
