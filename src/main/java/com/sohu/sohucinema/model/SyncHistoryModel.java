/*
 * Groups two lists: history entries as SyncRecordModel and follow entries as SyncFollowModel. Both
 * fields are public, stay null until set, and the setters store the given list itself rather than
 * a copy.
 */
package com.sohu.sohucinema.model;

import java.util.ArrayList;

public class SyncHistoryModel{
	public ArrayList<SyncRecordModel> history;
	public ArrayList<SyncFollowModel> follow;
	
	public ArrayList<SyncFollowModel> getFollow() {
		return follow;
	}

	public void setFollow(ArrayList<SyncFollowModel> follow) {
		this.follow = follow;
	}

	public ArrayList<SyncRecordModel> getHistory() {
		return history;
	}

	public void setHistory(ArrayList<SyncRecordModel> history) {
		this.history = history;
	}
}
