/*
 * Holds the identifier and small and large image strings of one image item, using plain getters
 * and setters.
 */
package com.dalviza.elevator_sale.bean;

public class ImageItemEntity {

	private String url_id;
	private String small_image;
	private String large_image;

	public String getUrl_id() {
		return url_id;
	}

	public String getSmall_image() {
		return small_image;
	}

	public String getLarge_image() {
		return large_image;
	}

	public void setUrl_id(String url_id) {
		this.url_id = url_id;
	}

	public void setSmall_image(String small_image) {
		this.small_image = small_image;
	}

	public void setLarge_image(String large_image) {
		this.large_image = large_image;
	}
	
    
}
