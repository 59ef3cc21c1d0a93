/*
 * Response model for redeeming an activation code; its payload is one ActiveCodeModel held in
 * data, null until set.
 */
package com.sohu.sohucinema.model;

/**
 * 兑换激活码接口返回数据model
 */
public class ActiveCodeDataModel extends AbstractBaseModel
{

    private ActiveCodeModel data;

    public final ActiveCodeModel getData()
    {
        return data;
    }

    public final void setData(ActiveCodeModel data)
    {
        this.data = data;
    }
}
