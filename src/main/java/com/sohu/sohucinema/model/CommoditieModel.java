/*
 * Product model for a purchasable item, carried between Android components as a Parcelable. Prices
 * are stored as ints, and the getPrice helpers turn them into floats by dividing by 100 with
 * BigDecimal at one decimal place, rounding either down or half up. getPriceF first spreads the
 * price over the number of 30-unit blocks in privilegeAmount. writeToParcel and the Parcel
 * constructor handle the same eleven fields and must keep the same order. The support methods look
 * for exact pay method strings in pay_method.
 */
package com.sohu.sohucinema.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.ListUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 产品model
 */
public class CommoditieModel implements Parcelable {
    /** 支付宝 */
    public static final String PAY_METHOD_ALI = "alipay_sdk";
    /** 微信 */
    public static final String PAY_METHOD_WEIXIN = "wechat_sdk";
    /** 视频币支付 */
    public static final String PAY_METHOD_TOKEN = "f_coin";

    /** 标识 */
    public long id;
    /** 名称 */
    public String name;
    /** 描述 */
    public String description;
    /** 价格 */
    public int price;
    /** 原价 */
    public int oriPrice;
    /** 平台 */
    public int plat;
    /** 支付方式 */
    public ArrayList<String> pay_method;
    
    /** 不同支付方式对应的价格 */
    public HashMap<String, Integer> pay_price;
    
    /** 金额对应vip时长 */
    public int privilegeAmount;
    
    /** 权益ID */
    private int privilegeId;

    public final int getPrivilegeId() {
        return privilegeId;
    }

    public final void setPrivilegeId(int privilegeId) {
        this.privilegeId = privilegeId;
    }

    /**
     * Returns the price per 30-unit block of privilegeAmount, divided by 100 and cut to one
     * decimal. privilegeAmount / 30 is integer division done before the float conversion, so 45
     * gives 1 and anything under 30 gives 0, which is replaced by 1 to avoid dividing by zero. For
     * example, price 2500 with privilegeAmount 90 gives 3 blocks, then 833.3333333333, then 8.3.
     */
    public float getPriceF() {
        float mMonth = privilegeAmount / 30;
        // 避免除数为0
        if (mMonth == 0) {
            mMonth = 1;
        }

        BigDecimal priceBigdecimal = new BigDecimal(getPrice());
        BigDecimal mMonthBigdecimal = new BigDecimal(mMonth);
        // Ten decimals here, rounded down, keep the final one-decimal cut from being skewed by an
        // earlier coarse rounding.
        BigDecimal mPriceBigdecimal = priceBigdecimal.divide(mMonthBigdecimal, 10, BigDecimal.ROUND_DOWN);
        BigDecimal priceF = mPriceBigdecimal.divide(new BigDecimal(100), 1, BigDecimal.ROUND_DOWN);

        return priceF.floatValue();
    }

    /**
     * Divides the full price by 100 and cuts it down to one decimal, so 1999 gives 19.9, not 20.0.
     */
    public float getPriceStr() {
        BigDecimal priceBigdecimal = new BigDecimal(getPrice());
        BigDecimal priceF = priceBigdecimal.divide(new BigDecimal(100), 1, BigDecimal.ROUND_DOWN);
        return priceF.floatValue();
    }

    /**
     * Same division as getPriceStr but rounded half up, so 1999 gives 20.0 and 1949 gives 19.5.
     */
    public float getPriceY() {
        BigDecimal priceBigdecimal = new BigDecimal(getPrice());
        BigDecimal priceSingle = priceBigdecimal.divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);

        return priceSingle.floatValue();
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public final int getPrivilegeAmount() {
        return privilegeAmount;
    }

    public final void setPrivilegeAmount(int privilegeAmount) {
        this.privilegeAmount = privilegeAmount;
    }

    public ArrayList<String> getPay_method() {
        return pay_method;
    }

    public void setPay_method(ArrayList<String> pay_method) {
        this.pay_method = pay_method;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Per-method prices are kept apart from price; none of the price helpers in this class read
     * this map.
     */
    public HashMap<String, Integer> getPay_price() {
        return pay_price;
    }

    public void setPay_price(HashMap<String, Integer> pay_price) {
        this.pay_price = pay_price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOriPrice() {
        return oriPrice;
    }

    /**
     * Original price with the same half-up rule as getPriceY; for example, an oriPrice of 3050
     * gives 30.5.
     */
    public float getOriPriceSingle() {
        BigDecimal priceBigdecimal = new BigDecimal(getOriPrice());
        BigDecimal priceSingle = priceBigdecimal.divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);

        return priceSingle.floatValue();
    }

    public void setOriPrice(int oriPrice) {
        this.oriPrice = oriPrice;
    }

    public int getPlat() {
        return plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    /**
     * Declared among the methods, but written and read last in the parcel, after plat.
     */
    public int buy_type;

    public int getBuy_type() {
        return buy_type;
    }

    public void setBuy_type(int buy_type) {
        this.buy_type = buy_type;
    }



    /**
     * This no-arg constructor leaves the list and the map null; only the Parcel constructor
     * creates them.
     */
    public CommoditieModel(){}
    
    public static final Parcelable.Creator<CommoditieModel> CREATOR = new Parcelable.Creator<CommoditieModel>() {

        @Override
        public CommoditieModel[] newArray(int size) {

            return new CommoditieModel[size];
        }

        @Override
        public CommoditieModel createFromParcel(Parcel source) {

            return new CommoditieModel(source);
        }

    };

    /**
     * Must read in the same order writeToParcel writes, or every later field shifts. pay_method
     * and pay_price start as new empty containers that readList and readMap fill, using the system
     * class loader for their String and Integer contents.
     */
    public CommoditieModel(Parcel source) {
        id = source.readLong();
        name = source.readString();
        description = source.readString();
        price = source.readInt();
        oriPrice = source.readInt();

        pay_method = new ArrayList<String>();
        source.readList(pay_method, ClassLoader.getSystemClassLoader());
        
        pay_price = new HashMap<String, Integer>();
        source.readMap(pay_price, ClassLoader.getSystemClassLoader());
        privilegeAmount = source.readInt();
        privilegeId = source.readInt();
        plat = source.readInt();
        buy_type = source.readInt();


    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(price);
        dest.writeInt(oriPrice);
        dest.writeList(pay_method);
        dest.writeMap(pay_price);
        dest.writeInt(privilegeAmount);
        dest.writeInt(privilegeId);
        dest.writeInt(plat);
        dest.writeInt(buy_type);

    }

    @Override
    public int describeContents() {

        return 0;
    }
    
    /**
     * Because && short-circuits, contains runs only after ListUtils.isEmpty reports false. The
     * match is an exact, case-sensitive comparison with the constant string.
     */
    public boolean supportWeixinPayMethod() {
        return !ListUtils.isEmpty(pay_method) && pay_method.contains(PAY_METHOD_WEIXIN);
    }
    
    /**
     * Same check as supportWeixinPayMethod, but against the Alipay constant.
     */
    public boolean supportAliPayMethod() {
        return !ListUtils.isEmpty(pay_method) && pay_method.contains(PAY_METHOD_ALI);
    }
}
