/*
 * Pairs a passport string with an aid number; both fields are public and also reachable through
 * final accessors.
 */
package com.sohu.sohucinema.model;

public class SyncFollowModel {
	public String passport;
	public long aid;
	public final String getPassport() {
		return passport;
	}
	public final void setPassport(String passport) {
		this.passport = passport;
	}
	public final long getAid() {
		return aid;
	}
	public final void setAid(long aid) {
		this.aid = aid;
	}
}
