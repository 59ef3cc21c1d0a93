/*
 * Holds one order's check result (identifiers, price fields, platform, payment status, timestamps
 * and names) and can be passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move all sixteen fields in one fixed sequence, and CREATOR rebuilds instances
 * through that constructor. Five STATUS_ int constants are declared alongside the status field.
 */
package com.sohu.sohucinema.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayOrderCheckModel implements Parcelable {
	public static final int STATUS_NO_PAY = 0;
	public static final int STATUS_PAY_FAL = 1;
	public static final int STATUS_AUTH_FAL = 2;
	public static final int STATUS_PAY_SUCCESS = 4;
	/**
	 * The only negative code; no constant is declared for the value 3.
	 */
	public static final int STATUS_PAY_CLOSED = -1;
	private long id;
	private String orderSn;
	private String passport;
	private String payMethod;
	private long commodityId;

	private int price;
	private int oriPrice;
	private int plat;
	private int status;
	private String statusDesc;
	private long updateAt;
	private long createdAt;
	private String commodityName;
	private String order_sn;
	private long privilegeId;
	private String title;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public long getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(long commodityId) {
		this.commodityId = commodityId;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPlat() {
		return plat;
	}

	public void setPlat(int plat) {
		this.plat = plat;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public long getUpdateAt() {
		return updateAt;
	}

	public void setUpdateAt(long updateAt) {
		this.updateAt = updateAt;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public long getPrivilegeId() {
		return privilegeId;
	}

	public void setPrivilegeId(long privilegeId) {
		this.privilegeId = privilegeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getOriPrice() {
		return oriPrice;
	}

	public void setOriPrice(int oriPrice) {
		this.oriPrice = oriPrice;
	}

	/**
	 * Leaves every field at its Java default, zero for numbers and null for strings.
	 */
	public PayOrderCheckModel() {

	}

	@Override
	public int describeContents() {
		// Returns 0 because none of the fields is a file descriptor or other special object.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order differs from the declaration order, since privilegeId and title come
		// before createdAt. The Parcel constructor must read in exactly this sequence: a Parcel
		// stores no field names, so a mismatch would shift every later value into the wrong field.
		dest.writeLong(id);
		dest.writeString(orderSn);
		dest.writeString(passport);
		dest.writeString(payMethod);
		dest.writeLong(commodityId);
		dest.writeInt(price);
		dest.writeInt(plat);
		dest.writeInt(status);
		dest.writeString(statusDesc);
		dest.writeLong(updateAt);
		dest.writeLong(privilegeId);
		dest.writeString(title);
		dest.writeLong(createdAt);
		dest.writeString(commodityName);
		dest.writeString(order_sn);
		dest.writeInt(oriPrice);
	}

	/**
	 * Reads the fields in the same sequence that writeToParcel writes them. A new field must be
	 * added at the same position in both methods.
	 */
	public PayOrderCheckModel(Parcel source) {
		id = source.readLong();
		orderSn = source.readString();
		passport = source.readString();
		payMethod = source.readString();
		commodityId = source.readLong();
		price = source.readInt();
		plat = source.readInt();
		status = source.readInt();
		statusDesc = source.readString();
		updateAt = source.readLong();
		privilegeId = source.readLong();
		title = source.readString();
		createdAt = source.readLong();
		commodityName = source.readString();
		order_sn = source.readString();
		oriPrice = source.readInt();
	}

	/**
	 * Required by the Parcelable contract: Android finds this static field by name to unmarshal
	 * instances, so it must stay public and keep the name CREATOR.
	 */
	public static final Parcelable.Creator<PayOrderCheckModel> CREATOR = new Parcelable.Creator<PayOrderCheckModel>() {
		@Override
		public PayOrderCheckModel[] newArray(int size) {
			// Returns an array of nulls of the requested size, for the caller to fill.
			return new PayOrderCheckModel[size];
		}

		@Override
		public PayOrderCheckModel createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which reads the fields in write order.
			return new PayOrderCheckModel(source);
		}
	};

}
