/*
 * Getter-only holder whose field names keep the reply's keys exactly.
 */
package com.sohu.sohucinema.control.sso.model;

/**
 * 微信 userinfo reply.
 */
public class WxUserInfo {

    private String openid;
    private String unionid;
    private String nickname;
    /**
     * Kept as the int code sent in the reply; it stays 0 when the key is absent.
     */
    private int sex;
    private String province;
    private String city;
    /**
     * The avatar URL text. It stays null when the reply omits it.
     */
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

}
