/*
 * Plain holder of six String fields for one work, read and written through getters and setters.
 * publishdate and uploadtime are kept as raw text, so their format is whatever the supplier used,
 * and ordering by them needs parsing first.
 */
package com.calbera.livehouse.model;

public class Production {
	private String id;// ID,
	private String proname;
	private String publishdate;// '发表时间',
	private String uploadtime;// '上传时间',
	private String productionaddress;
	private String musiccreatebg;// '内容',
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public String getPublishdate() {
		return publishdate;
	}

	public void setPublishdate(String publishdate) {
		this.publishdate = publishdate;
	}

	public String getUploadtime() {
		return uploadtime;
	}

	public void setUploadtime(String uploadtime) {
		this.uploadtime = uploadtime;
	}

	public String getProductionaddress() {
		return productionaddress;
	}

	public void setProductionaddress(String productionaddress) {
		this.productionaddress = productionaddress;
	}

	public String getMusiccreatebg() {
		return musiccreatebg;
	}

	public void setMusiccreatebg(String musiccreatebg) {
		this.musiccreatebg = musiccreatebg;
	}
	
	

}
