package com.jalvodex.events;

/** One row of a screen's list: a section header (origin 99), a profile, a document or a page. */
public class AP_ListingSearch {
	private Integer sort, origin;
	private String link = "", title = "", des = "", image = "";

	public Integer getSort() { return sort; }
	public void setSort(Integer sort) { this.sort = sort; }
	public Integer getOrigin() { return origin; }
	public void setOrigin(Integer origin) { this.origin = origin; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDes() { return des; }
	public void setDes(String des) { this.des = des; }
	public String getImage() { return image; }
	public void setImage(String image) { this.image = image; }
}
