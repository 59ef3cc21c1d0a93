/*
 * Holds a signed-in user's session: uid, passport, auth token with its expire_in value, profile
 * fields and a privilege list. It is Serializable, and clone builds a fresh instance field by
 * field instead of calling Object.clone, which gives the copy its own privileges list.
 * getGenderStr maps the numeric gender to a display label.
 */
package com.sohu.sohucinema.model;

import com.android.sohu.sdk.common.toolbox.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class UserSessionModel implements Serializable,Cloneable {
	private static final long serialVersionUID = 1L;
	/**
	 * nickname starts as an empty string, so getNickname returns "" rather than null unless null
	 * is stored through the setter.
	 */
	public String nickname = "";
	public long expire_in;
	public String passport;
	public int gender;
	public String auth_token;
	public long uid;
	public String smallimg;
	public String email;
	public String birthday;
	public int utype;
	/**
	 * moblie and mobile are separate fields: moblie is public with a getter and setter, mobile is
	 * private with only a setter, and clone copies both.
	 */
	public String moblie;
	private String mobile;
	public ArrayList<UserPrivilegeModel> privileges;
	public final String getAuth_token() {
		return auth_token;
	}
	public final void setAuth_token(String auth_token) {
		this.auth_token = auth_token;
	}
	public final String getBirthday() {
		return birthday;
	}
	public final void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public final String getEmail() {
		return email;
	}
	public final void setEmail(String email) {
		this.email = email;
	}
	public final long getExpire_in() {
		return expire_in;
	}
	public final void setExpire_in(long expire_in) {
		this.expire_in = expire_in;
	}
	public final int getGender() {
		return gender;
	}
	public final void setGender(int gender) {
		this.gender = gender;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public final String getMoblie() {
		return moblie;
	}
	public final void setMoblie(String moblie) {
		this.moblie = moblie;
	}
	public final String getNickname() {
		return nickname;
	}
	
	public final String getGenderStr() {
		// gender 1 yields the male label, 2 the female label, and any other value, including the
		// default 0, the unknown label.
		return 1 == gender ? "男" : 2 == gender ? "女" : "未知";
	}
	
	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public final String getPassport() {
		return passport;
	}
	public final void setPassport(String passport) {
		this.passport = passport;
	}
	public final ArrayList<UserPrivilegeModel> getPrivileges() {
		return privileges;
	}
	public final void setPrivileges(ArrayList<UserPrivilegeModel> privileges) {
		this.privileges = privileges;
	}
	public final String getSmallimg() {
		return smallimg;
	}
	public final void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}
	public final long getUid() {
		return uid;
	}
	public final void setUid(long uid) {
		this.uid = uid;
	}
	public final int getUtype() {
		return utype;
	}
	public final void setUtype(int utype) {
		this.utype = utype;
	}
	
	@Override
	public UserSessionModel clone() throws CloneNotSupportedException{
		UserSessionModel ret = new UserSessionModel();
		ret.uid = this.uid;
		ret.mobile = this.mobile;
		ret.moblie = this.moblie;
		ret.birthday = this.birthday;
		ret.smallimg = this.smallimg;
		ret.nickname = this.nickname;
		ret.birthday = this.birthday;
		ret.email = this.email;
		ret.gender = this.gender;
		ret.expire_in = this.expire_in;
		ret.auth_token = this.auth_token;
		ret.utype = this.utype;
		ret.passport = this.passport;
		
		// The copy always gets a new ArrayList, left empty when ListUtils.isEmpty reports
		// privileges empty, so adding or removing entries on one object does not affect the other.
		// The UserPrivilegeModel elements themselves are the same objects in both lists.
		ArrayList<UserPrivilegeModel> pcopys = new ArrayList<UserPrivilegeModel>();
		if(!ListUtils.isEmpty(privileges)){
			for(UserPrivilegeModel upm : privileges){
				UserPrivilegeModel p;

					p = upm;
				pcopys.add(p);
			}
		}
		
		ret.privileges = pcopys;
		
		return ret;
	}
	
	
}
