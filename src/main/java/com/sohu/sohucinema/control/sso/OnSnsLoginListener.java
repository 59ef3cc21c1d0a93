package com.sohu.sohucinema.control.sso;

/**
 * 第三方(微信、QQ、微博)登录结果回调
 */
public interface OnSnsLoginListener {
    /**
     * 第三方授权成功，带回用户信息，随后用它登录本应用
     */
    public void onLoginSuccess(String provider, String openid, String unionid, String token,
            long expire_time, String nick, String show_name, String province, String city,
            String location, String image_url, int gender);

    /**
     * 第三方授权失败
     */
    public void onLoginFailed(String cause);

    /**
     * 正在获取用户昵称
     */
    public void onFetchingUsernick();
}
