/*
 * Permission check result with an expiry timestamp, an mkey string and a 1/0 validity state. The
 * fields are public, so direct writes bypass the final accessors, and nothing ties state to
 * expire_time.
 */
package com.sohu.sohucinema.model;

public class CheckPermissionModel
{
    /**
     * 过期时间戳,格式utc
     */
    public long expire_time;
    
    /**
     * mkey
     */
    public String mkey;
    
    /**
     * 当前权限,状态1有效0无效
     */
    public int state;

    public final long getExpire_time()
    {
        return expire_time;
    }

    public final void setExpire_time(long expire_time)
    {
        this.expire_time = expire_time;
    }

    public final String getMkey()
    {
        return mkey;
    }

    public final void setMkey(String mkey)
    {
        this.mkey = mkey;
    }

    public final int getState()
    {
        return state;
    }

    public final void setState(int state)
    {
        this.state = state;
    }
}
