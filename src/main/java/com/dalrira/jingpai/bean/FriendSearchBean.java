/*
 * Holds one search result: image, level, pid, username, isfriend and ismyself each have a getter
 * and setter, while friend, state, frinedcontrol and isfull have setters only.
 */
package com.dalrira.jingpai.bean;

public class FriendSearchBean {
	private String image;
	private String level;
	private String pid;
	private String username;
	/**
	 * Both flags default to false, so a result whose reply never set them reads as neither
	 * isfriend nor ismyself.
	 */
	private boolean isfriend;
	private boolean ismyself;
	private String friend;
	private String state;
	private boolean frinedcontrol;
	private boolean isfull;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isIsfriend() {
		return isfriend;
	}

	public void setIsfriend(boolean isfriend) {
		this.isfriend = isfriend;
	}

	public boolean isIsmyself() {
		return ismyself;
	}

	public void setIsmyself(boolean ismyself) {
		this.ismyself = ismyself;
	}

	public void setFriend(String friend) {
		this.friend = friend;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setFrinedcontrol(boolean frinedcontrol) {
		this.frinedcontrol = frinedcontrol;
	}

	public void setIsfull(boolean isfull) {
		this.isfull = isfull;
	}
}
