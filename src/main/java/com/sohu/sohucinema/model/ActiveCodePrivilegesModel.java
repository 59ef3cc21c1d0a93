/*
 * Plain mutable bean for one redeemed privilege. name and unit are text, while amount is an int
 * that reads 0 when unset.
 */
package com.sohu.sohucinema.model;

/**
 * 激活码换得的权益: name, amount and unit, e.g. "会员 30天".
 */
public class ActiveCodePrivilegesModel {

	private String name;
	private int amount;
	private String unit;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
