/*
 * Holds one client's id, name and sort letter for the client list; the sort letter is the value
 * PinyinComparator orders by, and the getters return each field exactly as it was set.
 */
package com.dalviza.elevator_sale.bean;

/**
 * 客户列表排序用的数据
 */
public class ClientSortModel {
	/*客户id（带大括号）*/
	private String id;
	/*客户名称*/
	private String name;
	/*显示数据拼音的首字母*/
	private String sortLetters;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
