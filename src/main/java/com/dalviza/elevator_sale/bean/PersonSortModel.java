/*
 * Holds one person row for a sortable, checkable list: an ID, a name, the sort letters used to
 * group it, and a checkbox state. item_cb is a boxed Boolean and stays null until it is set.
 */
package com.dalviza.elevator_sale.bean;

public class PersonSortModel {

    private String ID;
    private String emp_name;
    private String sortLetters;
    private Boolean item_cb;
    
	public Boolean getItem_cb() {
		return item_cb;
	}
	public void setItem_cb(Boolean item_cb) {
		this.item_cb = item_cb;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public String getID() {
		return ID;
	}
	public String getEmp_name() {
		return emp_name;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setEmp_name(String emp_name) {
		this.emp_name = emp_name;
	}
   
    

}
