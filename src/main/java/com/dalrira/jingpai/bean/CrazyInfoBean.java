/*
 * Holds auctioncount and auctionrank as private text with getters and setters; both read null
 * until set and need parsing before any numeric use.
 */
package com.dalrira.jingpai.bean;

public class CrazyInfoBean {
	private String auctioncount;
	private String auctionrank;

	public String getAuctioncount() {
		return auctioncount;
	}

	public void setAuctioncount(String auctioncount) {
		this.auctioncount = auctioncount;
	}

	public String getAuctionrank() {
		return auctionrank;
	}

	public void setAuctionrank(String auctionrank) {
		this.auctionrank = auctionrank;
	}
}
