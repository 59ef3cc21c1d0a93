/*
 * Pairs a UserFollowModel and a PlayhistoryModel in the public fields follow and his; either one
 * stays null until it is set.
 */
package com.sohu.sohucinema.model;

public class UserHistoryModel {
	public UserFollowModel follow;
	public PlayhistoryModel his;

	public UserFollowModel getFollow() {
		return follow;
	}

	public void setFollow(UserFollowModel follow) {
		this.follow = follow;
	}

	public PlayhistoryModel getHis() {
		return his;
	}

	public void setHis(PlayhistoryModel his) {
		this.his = his;
	}
	
	
}
