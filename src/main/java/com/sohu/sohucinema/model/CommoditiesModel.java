/*
 * Groups the user's purchase info with three separate product lists, commodities, cate_comodities
 * and comidities, each an independent ArrayList of CommoditieModel. Fields are public, so they can
 * be set directly as well as through the accessors, and each getter returns its stored list
 * itself.
 */
package com.sohu.sohucinema.model;

import java.util.ArrayList;

public class CommoditiesModel {
    public CommoditiesUserInfoModel user_info;

    public ArrayList<CommoditieModel> commodities;

    public final CommoditiesUserInfoModel getUser_info() {
        return user_info;
    }

    public final ArrayList<CommoditieModel> getCommodities() {
        return commodities;
    }

    public final void setCommodities(ArrayList<CommoditieModel> commodities) {
        this.commodities = commodities;
    }

    public final void setUser_info(CommoditiesUserInfoModel user_info) {
        this.user_info = user_info;
    }

    public final ArrayList<CommoditieModel> getCate_comodities() {
        return cate_comodities;
    }

    public final void setCate_comodities(ArrayList<CommoditieModel> cate_comodities) {
        this.cate_comodities = cate_comodities;
    }

    /**
     * Declared after its accessors; like the other two lists, it is null until set and is not
     * linked to them.
     */
    public ArrayList<CommoditieModel> cate_comodities;

    public ArrayList<CommoditieModel> getComidities() {
        return comidities;
    }

    public void setComidities(ArrayList<CommoditieModel> comidities) {
        this.comidities = comidities;
    }

    public ArrayList<CommoditieModel> comidities;

}
