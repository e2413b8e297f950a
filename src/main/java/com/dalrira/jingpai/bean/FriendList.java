/*
 * Pairs a FightFriend reference with a flag. Both are public and also have accessors, and the flag
 * defaults to false.
 */
package com.dalrira.jingpai.bean;

public class FriendList {
	
	public FightFriend fightFriend;
	public boolean isNewApply;
	public FightFriend getFightFriend() {
		return fightFriend;
	}
	public void setFightFriend(FightFriend fightFriend) {
		this.fightFriend = fightFriend;
	}
	public boolean isNewApply() {
		return isNewApply;
	}
	public void setNewApply(boolean isNewApply) {
		this.isNewApply = isNewApply;
	}
}
