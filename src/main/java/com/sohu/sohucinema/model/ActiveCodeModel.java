/*
 * Holds the privileges list returned for an activation code; the getter and setter pass the same
 * ArrayList reference through, so it is null until set and edits made through it change this
 * model.
 */
package com.sohu.sohucinema.model;

import java.util.ArrayList;

public class ActiveCodeModel
{
    private ArrayList<ActiveCodePrivilegesModel> privileges;

    public final ArrayList<ActiveCodePrivilegesModel> getPrivileges()
    {
        return privileges;
    }

    public final void setPrivileges(ArrayList<ActiveCodePrivilegesModel> privileges)
    {
        this.privileges = privileges;
    }

}
