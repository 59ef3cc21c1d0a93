/*
 * Describes one user action, identified by an action id sent as url, with its value, type, page
 * and mobile network code added to the shared LogItem fields. fillParams builds the ordered query
 * map that Logable.toUrl appends to the formal or test endpoint, adding guid and mnc only when
 * they hold text. Every item is flagged for real-time sending, and only a fixed set of numeric
 * action ids is also flagged for heartbeat sending.
 */
package com.sohu.sohucinema.control.log.item;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.control.log.storage.Storage;
import com.sohu.sohucinema.control.log.util.StorageFactory;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.util.DeviceInfoUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserActionLogItem extends LogItem {

    private static final long serialVersionUID = 1L;

    private String mActionValue = "";
    private String mActionId = "";
    private String mnc = "";
    private String page = "";

    /**
     * Starts at -1 and is read and written only through its getter and setter; fillParams does not
     * send it.
     */
    private int mBitFlag = -1;
    /**
     * Defaults to "1" and is sent as the type parameter unless replaced through setmActionProp.
     */
    private String mActionProp = String.valueOf(1);

    @Override
    public void fillGlobleAppParams() {
        super.fillGlobleAppParams();
        String mnc = DeviceInfoUtils.getMobileNetwrokCode(SohuApplication.getInstance().getApplicationContext());
        setMnc(mnc);
    }

    @Override
    public Map<String, String> fillParams() {
        Map<String, String> maps = new LinkedHashMap<String, String>();

        maps.put("uid", getDeviceId());
        maps.put("url", getmActionId());
        maps.put("passport", getPassport());
        maps.put("mtype", getPlatform());
        // ltype is always the literal "0" here; mLivePlayType is not consulted.
        maps.put("ltype", "0");
        maps.put("cv", getClientVersion());
        maps.put("mos", getOperatingSystem());
        maps.put("mosv", getOperatingSystemVersion());
        maps.put("pro", getProductId());
        maps.put("mfo", getManufacturer());
        maps.put("mfov", getModel());
        maps.put("webtype", getNetworkType());
        maps.put("vid", getVideoId());
        maps.put("tvid", getTvId());
        maps.put("time", getStartTime());
        maps.put("memo", getExtraInfo());
        maps.put("type", getmActionProp());
        maps.put("channelid", getPartnerNo());
        maps.put("value", getmActionValue());
        maps.put("sim", getHasSim());
        maps.put("playlistid", getAlbumId());
        maps.put("catecode", getGlobleCategoryCode());
        maps.put("preid", getParentActionId());
        maps.put("newuser", getIsNewUser());
        maps.put("enterid", getEnterId());
        maps.put("startid", getStartId());
        maps.put("page", getPage());
        // guid is left out altogether when empty, instead of being sent as an empty value like the
        // other keys.
        if(StringUtils.isNotEmpty(getGuid())) {
            maps.put("guid", getGuid());
        }
        // mnc is likewise left out whenever StringUtils.isBlank reports it blank.
        if(!StringUtils.isBlank(getMnc())) {
            maps.put("mnc", getMnc());
        }
        // build is put last, so it ends the query string.
        maps.put("build", getBuildNo());
        return maps;
    }

    @Override
    public boolean needSendRealtime() {
        return true;
    }

    @Override
    public boolean needSendByHeartbeat() {
        boolean is = false;
        try {
            // mActionId defaults to "", which parseInt rejects, so an item whose id was never set
            // also returns false.
            int id = Integer.parseInt(mActionId);
            switch (id) {
                // Fourteen ids qualify. For example, "1001" parses to 1001 and returns true, while
                // "1004" falls through to default and returns false.
                case 39031:
                case 1005:
                case 99002:
                case 9082:
                case 1013:
                case 2001:
                case 2002:
                case 4001:
                case 1003:
                case 1001:
                case 1002:
                case 11009:
                case 5001:
                case 11019:
                    {
                        is = true;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // non-numeric action ids are never sent by heartbeat
        }
        return is;
    }

    @Override
    protected String buildFormalUrl() {
        return "http://actions.stats.example/mc.gif?";
    }

    @Override
    protected String buildTestUrl() {
        return "http://stat-test.stats.example/mobiledata_test/mcc/mc.gif?";
    }

    @Override
    public Storage getStorage() {
        return StorageFactory.getInstance().getUserActionStorage();
    }

    public String getmActionProp() {
        return mActionProp;
    }

    public void setmActionProp(String mActionProp) {
        this.mActionProp = mActionProp;
    }

    public String getmActionValue() {
        return mActionValue;
    }

    public void setmActionValue(String mActionValue) {
        this.mActionValue = mActionValue;
    }

    public String getmActionId() {
        return mActionId;
    }

    public void setmActionId(String mActionId) {
        this.mActionId = mActionId;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public int getmBitFlag() {
        return mBitFlag;
    }

    public void setmBitFlag(int mBitFlag) {
        this.mBitFlag = mBitFlag;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
