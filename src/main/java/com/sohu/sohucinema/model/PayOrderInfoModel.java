/*
 * Holds one payment order (ids, two order-number strings, names, pay method, prices, platform,
 * status and timestamps) and carries it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor form a pair that must list the same 17 values in the same order.
 * orderStatus is outside that pair. Prices are stored as ints and turned into one-decimal floats
 * by dividing by 100. getOrderAdditionCoin pulls a number out of the JSON text in orderAddition.
 * The STATUS_ codes and CREATOR are mutable statics shared by the whole process.
 */
package com.sohu.sohucinema.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.StringUtils;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PayOrderInfoModel implements Parcelable {

    /**
     * These codes are public and non-final, so the static setters below, or direct assignment,
     * change the value seen by every caller in the process, not just one order.
     */
    public static int STATUS_PAY_CLOSED = -1;// 订单过期，自动关闭使用m.
    public static int STATUS_NO_PAY = 0;// 待支付5、6、7
    public static int STATUS_PAY_FAL = 1;// 支付失败，4
    public static int STATUS_AUTH_FAL = 2;// 鉴权失败，3
    public static int STATUS_PAY_SUCCESS = 4;// 支付成功

    /**
     * Not written to or read from the Parcel, so an instance built through CREATOR always has
     * orderStatus 0.
     */
    private long orderStatus;

    public final long getOrderStatus() {
        return orderStatus;
    }

    public final void setOrderStatus(long orderStatus) {
        this.orderStatus = orderStatus;
    }

    public static int getStatusPayClosed() {
        return STATUS_PAY_CLOSED;
    }

    public static void setStatusPayClosed(int statusPayClosed) {
        STATUS_PAY_CLOSED = statusPayClosed;
    }

    public static int getStatusNoPay() {
        return STATUS_NO_PAY;
    }

    public static void setStatusNoPay(int statusNoPay) {
        STATUS_NO_PAY = statusNoPay;
    }

    public static int getStatusPayFal() {
        return STATUS_PAY_FAL;
    }

    public static void setStatusPayFal(int statusPayFal) {
        STATUS_PAY_FAL = statusPayFal;
    }

    public static int getStatusAuthFal() {
        return STATUS_AUTH_FAL;
    }

    public static void setStatusAuthFal(int statusAuthFal) {
        STATUS_AUTH_FAL = statusAuthFal;
    }

    public static int getStatusPaySuccess() {
        return STATUS_PAY_SUCCESS;
    }

    public static void setStatusPaySuccess(int statusPaySuccess) {
        STATUS_PAY_SUCCESS = statusPaySuccess;
    }

    public String getOrderAddition() {
        return orderAddition;
    }

    public void setOrderAddition(String orderAddition) {
        this.orderAddition = orderAddition;
    }

    /**
     * Text that getOrderAdditionCoin parses as JSON; it is the last value written to and read from
     * the Parcel.
     */
    private String orderAddition;

    private String statusDesc;

    private String orderSn;

    /**
     * Kept apart from orderSn. Both are parcelled, and neither is filled from the other.
     */
    private String order_sn;

    private String passport;

    private String title;

    private String commodityName;

    private String payMethod;

    private long updateAt;

    private long createdAt;

    private long id;

    private long commodityId;

    private int price;

    private int oriPrice;

    private int plat;

    private long privilegeId;

    private int status;

    public static Parcelable.Creator<PayOrderInfoModel> getCreator() {
        return CREATOR;
    }

    /**
     * Replaces the object that CREATOR and getCreator hand out to every caller.
     */
    public static void setCreator(Parcelable.Creator<PayOrderInfoModel> creator) {
        CREATOR = creator;
    }

    public PayOrderInfoModel() {
    }

    /**
     * Reads the 17 values in exactly the order writeToParcel writes them. A field added, removed
     * or moved on only one side shifts every later read onto the wrong value or type.
     */
    public PayOrderInfoModel(Parcel source) {
        this.id = source.readLong();
        this.orderSn = source.readString();
        this.passport = source.readString();
        this.payMethod = source.readString();
        this.commodityId = source.readLong();
        this.price = source.readInt();
        this.plat = source.readInt();
        this.status = source.readInt();
        this.statusDesc = source.readString();
        this.updateAt = source.readLong();
        this.privilegeId = source.readLong();
        this.title = source.readString();
        this.createdAt = source.readLong();
        this.commodityName = source.readString();
        this.order_sn = source.readString();
        this.oriPrice = source.readInt();
        this.orderAddition = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.orderSn);
        dest.writeString(this.passport);
        dest.writeString(this.payMethod);
        dest.writeLong(this.commodityId);
        dest.writeInt(this.price);
        dest.writeInt(this.plat);
        dest.writeInt(this.status);
        dest.writeString(this.statusDesc);
        dest.writeLong(this.updateAt);
        dest.writeLong(this.privilegeId);
        dest.writeString(this.title);
        dest.writeLong(this.createdAt);
        dest.writeString(this.commodityName);
        dest.writeString(this.order_sn);
        dest.writeInt(this.oriPrice);
        dest.writeString(this.orderAddition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderSn() {
        return this.orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getPassport() {
        return this.passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public String getPayMethod() {
        return this.payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public long getCommodityId() {
        return this.commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    public int getPrice() {
        return this.price;
    }

    /**
     * Divides price by 100 to one decimal place and drops the rest, so 1999 gives 19.9 and 1955
     * gives 19.5. The float may not print exactly as that decimal.
     */
    public float getPriceStr() {
        BigDecimal priceBigdecimal = new BigDecimal(getPrice());
        BigDecimal priceF = priceBigdecimal.divide(new BigDecimal(100), 1, BigDecimal.ROUND_DOWN);
        return priceF.floatValue();
    }

    /**
     * Same division, but with half-up rounding: 1999 gives 20.0 and 1955 gives 19.6, where
     * getPriceStr gives 19.9 and 19.5.
     */
    public float getPriceY() {
        BigDecimal priceBigdecimal = new BigDecimal(getPrice());
        BigDecimal priceSingle = priceBigdecimal.divide(new BigDecimal(100), 1, BigDecimal.ROUND_HALF_UP);
        return priceSingle.floatValue();
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPlat() {
        return this.plat;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return this.statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public long getUpdateAt() {
        return this.updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getCommodityName() {
        return this.commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getOrder_sn() {
        return this.order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public long getPrivilegeId() {
        return this.privilegeId;
    }

    public void setPrivilegeId(long privilegeId) {
        this.privilegeId = privilegeId;
    }

    public String getTitle() {
        return this.title;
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
     * 根据orderAddition字段解析出coin，解析失败返回-1
     */
    public int getOrderAdditionCoin(){
        int coin = -1;
        // If StringUtils.isNotBlank rejects orderAddition, parsing is skipped and -1 is returned.
        if(StringUtils.isNotBlank(orderAddition)){
            try {
                JSONTokener jsonTokener = new JSONTokener(orderAddition);
                // Malformed JSON, or a top-level value that is not an object (the cast throws), is
                // caught and leaves -1. A valid object without cost_coin gives 0 through optInt,
                // not -1. For example, {"cost_coin":30} returns 30.
                coin = ((JSONObject) jsonTokener.nextValue()).optInt("cost_coin");
            } catch (Exception e) {
            }
        }
        return coin;
    }

    /**
     * Android looks up this field by name to rebuild instances from a Parcel. It is public and
     * non-final, so setCreator can swap it.
     */
    public static Parcelable.Creator<PayOrderInfoModel> CREATOR = new Parcelable.Creator<PayOrderInfoModel>() {

        @Override
        public PayOrderInfoModel[] newArray(int size) {
            return new PayOrderInfoModel[size];
        }

        @Override
        public PayOrderInfoModel createFromParcel(Parcel source) {
            return new PayOrderInfoModel(source);
        }
    };
}
