/*
 * Response wrapper for a permission check; data is public, so it can be read directly or through
 * getData.
 */
package com.sohu.sohucinema.model;

public class CheckPermissionDataModel extends AbstractBaseModel
{

    public CheckPermissionModel data;

    public CheckPermissionModel getData()
    {
        return data;
    }

    public void setData(CheckPermissionModel data)
    {
        this.data = data;
    }
}
