/*
 * Has only getters. Its field names keep the reply's snake_case keys, which any by-name JSON
 * mapping depends on.
 */
package com.sohu.sohucinema.control.sso.model;

/**
 * 微信 access_token reply.
 */
public class WxAccessToken {

    private String access_token;
    private long expires_in;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }

}
