/*
 * Plain holder for one project row in a sortable project list. It keeps a checkbox state, the
 * letters used to group and sort the row, and the project's id, name, status and progress, each
 * with a getter and setter that do no checks.
 */
package com.dalviza.elevator_sale.bean;

public class RelateProjectSortModel {  
    
	/**
	 * A Boolean rather than boolean, so it is null until setItem_cb is called, and unboxing it
	 * before then throws.
	 */
	private Boolean item_cb;
	/*显示数据拼音的首字母*/
    private String sortLetters;  
  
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
    /*项目id*/
	private String project_id;
	/*项目名称*/
	private String project_name;
	/*项目状态*/ 
	private String project_status;
	/*项目进度*/
	private String project_progress;
    
	public String getProject_id() {
		return project_id;
	}
	public String getProject_name() {
		return project_name;
	}
	public String getProject_status() {
		return project_status;
	}
	public String getProject_progress() {
		return project_progress;
	}
	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}
	public void setProject_name(String project_name) {
		this.project_name = project_name;
	}
	public void setProject_status(String project_status) {
		this.project_status = project_status;
	}
	public void setProject_progress(String project_progress) {
		this.project_progress = project_progress;
	}
}
