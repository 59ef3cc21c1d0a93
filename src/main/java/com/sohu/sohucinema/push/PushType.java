package com.sohu.sohucinema.push;

/*push type*/
public class PushType {
    /*购买影片每日提醒*/
    public final static int PUSH_BUY_WILL_EXPIRE = 101;
    /*VIP到期提醒*/
    public final static int PUSH_VIP_WILL_EXPIRE = 102;
    /*密码变更提醒*/
    public final static int PUSH_USER_PASS_CHANGE = 103;
}
