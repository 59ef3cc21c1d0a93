/*
 * Holds one avatar URL string, null until set; nothing checks the form of the URL.
 */
package com.sohu.sohucinema.model;

/**
 * 头像信息model。
 */
public class AvatarModel {
    /**
     * 头像URL
     */
    private String avatarurl;

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }
}
