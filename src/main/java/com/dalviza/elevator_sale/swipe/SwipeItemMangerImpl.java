/*
 * Holds only the Mode enum, which names the two ways open swipe rows are managed.
 */
package com.dalviza.elevator_sale.swipe;

/**
 * 列表中侧滑项的管理方式：Single 同时只打开一行，Multiple 可同时打开多行
 */
public class SwipeItemMangerImpl {

	public enum Mode {
		Single, Multiple
	}
}
