/*
 * Builds the HTTP request descriptions the app sends to the hosts supplied by DataHostUtils and to
 * two third-party OAuth and user-info services. Most public methods pick a host and join it to one
 * of the path constants with combineRequestUrl, or with combineRequestUrlWithParam for paths
 * holding %d. They then create a DaylilyRequest, stamp it with the shared app_id, plat and gid
 * headers through addGetBaseParams, and add their own query or entity parameters. In this class,
 * requests that carry entity parameters are built with 1 as the second constructor argument and
 * query-only requests with 0. A few methods return plain URL strings or xUtils RequestParams that
 * reuse the same base headers.
 */
package com.sohu.sohucinema.control.http.url;

import android.annotation.SuppressLint;

import com.android.sohu.sdk.common.toolbox.DeviceUtils;
import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.system.AppConfigHelper;
import com.sohu.sohucinema.system.AppConstants;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.view.ScreenItemView;
import com.sohu.sohucinema.util.DeviceInfoUtils;
import com.sohu.sohucinema.util.HexUtil;
import com.sohu.sohucinema.util.MD5;
import com.sohu.sohucinema.util.RSAUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds no instance state; every member is static, so the request builders can be called from
 * anywhere without setup beyond the application singleton and config helpers they read.
 */
public class DataRequestUtils {

    private static final String TAG = DataRequestUtils.class.getSimpleName();
    /**
     * The single separator combineRequestUrl uses to make sure exactly one slash joins a host and
     * a path.
     */
    private static final String FILE_SEPARATOR = "/";

    /**
     * Path constants are relative to whichever host a builder picks; those containing %d only
     * produce a usable path when passed through combineRequestUrlWithParam.
     */
    private static final String GET_LOADING_DOMAIN = "/v3/app/screen/";
    private static final String GET_HOMEPAGE_COLUMN_LIST = "/v3/channel/index/";
    /**
     * GET_TOPIC_LIST and GET_COLUMN_DETAIL hold the same path; the two builders that use them
     * differ only in the parameters they attach.
     */
    private static final String GET_TOPIC_LIST = "/v3/section/contents/";
    private static final String GET_COLUMN_DETAIL = "/v3/section/contents/";
    /**
     * The %d is replaced by the topic id in getTopicDetailRequest, e.g. id 15 gives
     * "/v3/topic/15".
     */
    private static final String GET_TOPIC_DETAIL = "/v3/topic/%d";
    private static final String GET_VIDEO_SERIES_LIST = "/v3/series/%d";
    private static final String GET_SCREENING_CONDITION = "/v3/search_condition/sort";
    private static final String SCREENING_RESULT = "/v3/category/search";
    private static final String GET_SEARCH_HOTLIST = "/v3/search_hotwords/array";
    private static final String GET_SEARCH_ALBUMS = "/v3/album/search/";
    private static final String URL_USER_LOGIN = "/user/login/passport";
    private static final String URL_SSO_LOGIN = "/user/login/sso";
    private static final String URL_REFRESH_LOCAL_USER_BY_TOKEN = "/user/login/token";
    private static final String UPDATE_USER_INFO = "/user/update";
    private static final String PHONE_BIND = "/user/bindmobile";
    private static final String PHONE_UNBIND = "/user/unbindmobile";
    /**
     * Absolute URL formatted directly with String.format, bypassing combineRequestUrl; the three
     * %s slots take app id, secret and code in that order and are inserted exactly as given, with
     * no URL encoding.
     */
    private static final String URL_WX_GET_ACCESSTOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
    private static final String URL_WX_GET_USERINFO = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s";
    /**
     * Absolute URL used unchanged; getSinaUserInfo supplies uid, source and access_token as query
     * parameters instead of format slots.
     */
    private static final String URL_SINA_GET_USERINFO = "https://api.weibo.com/2/users/show.json";
    private static final String USER_LOGOUT = "/user/logout";
    private static final String URL_HEAD_IMG_UPLOAD = "/avatar/upload";
    private static final String URL_PHONE_AUTHCODE = "/authcode/phone";
    private static final String URL_REGISTER_WITH_PHONE_NUM = "/user/reg/phone";
    private static final String URL_FILM_LIST = "/film/myrecords";
    private static final String URL_FILM_BUY = "/film/my";
    private static final String WATCH_ALB_QUERY = "/film/user/album";
    private static final String WATCH_ALB = "/film/follow/add";
    private static final String UN_WATCH_ALB = "/film/follow/cancel";
    private static final String GET_COMMODITIES = "/film/commodities";
    /**
     * Carries a fixed query string inside the path, so getVipPriceRequest adds no query parameters
     * of its own.
     */
    private static final String GET_VIP_PRICE = "/commodities?privilege_id=3";
    private static final String GET_CREATE_ORDER = "/order/prepay";
    private static final String GET_PERMISSION_MKEY = "/film/checkpermission";
    private static final String GET_ALBUM_INFO = "/v3/album/%d";
    /**
     * The %d comes before the fixed query part, e.g. aid 7 gives
     * "/v3/album/7/video/?with_trailer=1".
     */
    private static final String GET_ALBUM_VIDEO = "/v3/album/%d/video/?with_trailer=1";
    private static final String GET_RECOMMEND = "/v3/album/recommend?aid=%d";
    private static final String GET_ALBUM_CELEBRITY = "/v3/album/%d/celebrity";
    private static final String URL_THIRD_COOP = "/v3/thirdcoop/1";
    private static final String GET_FILM_RECORDS = "/film/records";
    private static final String GET_DETAIL_INFO = "/v3/album/%d/detail?with_trailer=1";
    private static final String URL_FIND_PASSWORD_PARAMS = "/f";
    private static final String URL_USER_REGISTRATION_PROTOCOL_PARAMS = "/upload/clientapp/agreement.htm?qq-pf-to=pcqq.c2c";
    private static final String UPLOAD_RECORD_URL = "/film/history/add";
    /**
     * Public, unlike most path constants, so it can be read outside this class.
     */
    public static final String GET_ORDER_DETAIL = "/order/detail";
    public static final String GET_ACTIVE_CODE = "/card/active";
    public static final String REGISTER_PUSH_REDID = "/v1/devices/android";

    /**
     * Evaluated once when the class is initialized, so the vendor id is captured at that moment; a
     * later change to AppConfigHelper's vendor id does not reach getCurVersionRequest.
     */
    private static final String URL_APK_VERSION = "/v3/app/version/android/?vendor="+AppConfigHelper.getVendorId()+"&is_app=1";

    public static final String GET_ORDER_LIST = "/orders/all";
    public static final String ORDER_CLOSE = "/order/status/close";



    /**
     * getFeedBackUrl appends a passport query string to this path before joining it to the H5
     * host.
     */
    private static final String URL_FEEDBACK = "/feedback";

    /**
     * 底层方法
     */
    public static String combineRequestUrl(String domain, String url) {
        if (StringUtils.isNotBlank(domain) && domain.endsWith(FILE_SEPARATOR)) {
            domain = domain.substring(0, domain.length() - 1);
        }
        // Adds a leading slash when the path lacks one, e.g. "v3/x" becomes "/v3/x"; a blank path
        // is left as it is, so the host is returned alone.
        if (StringUtils.isNotBlank(url) && !url.startsWith(FILE_SEPARATOR)) {
            url = FILE_SEPARATOR + url;
        }
        // String.format renders a null host or path as the text "null" rather than failing.
        String source = String
                .format("%s%s", domain, url);
        return source;
    }

    public static String combineRequestUrlWithParam(String domain, String url, long param) {
        String source = String.format(combineRequestUrl(domain, url), param);
        return source;
    }

    public static String combineRequestUrlWithParam(String domain, String url, long param1, long param2) {
        // The two values fill the first and second %d of the joined URL in that order.
        String source = String.format(combineRequestUrl(domain, url), param1, param2);
        return source;
    }

    /**
     * 加入通用的参数
     */
    protected static void addGetBaseParams(DaylilyRequest params) {
        // These three headers are the base set shared by nearly every request in this class and by
        // the header maps returned by getBaseDaylilyRequestHeader.
        params.addHeaderParam("app_id", AppConfigHelper.getAppId());
        params.addHeaderParam("plat", AppConfigHelper.getPlatformId());
        params.addHeaderParam("gid", DeviceInfoUtils.generateGID(SohuApplication.getInstance()));
        // The log line calls generateGID a second time rather than reusing the header value.
        LogUtils.d(DataRequestUtils.class.getSimpleName(), "app_id=" + AppConstants.APP_ID +
                ", plat=" + AppConstants.PLATFORM_ID +
                ", gid=" + DeviceInfoUtils.generateGID(SohuApplication.getInstance()));
    }

    /**
     * Builds the full header set: the base three, then login credentials, then device and app
     * identity. Within this class it is reached through getDaylilyRequestHeader.
     */
    protected static void addGetParams(DaylilyRequest params) {
        addGetBaseParams(params);
        // passport and token headers are only added while a user is logged in; when logged out
        // they are absent and the remaining headers are still sent.
        if (UserManager.getInstance().isLogin()) {
            params.addHeaderParam("passport", UserManager.getInstance().getmUserSession().getPassport());
            params.addHeaderParam("token", UserManager.getInstance().getmUserSession().getAuth_token());
        }
        // The remaining headers describe the device and app build and are added whether or not
        // anyone is logged in.
        params.addHeaderParam("uid", DeviceInfoUtils.getUid(SohuApplication.getInstance()
                .getApplicationContext()));
        params.addHeaderParam("pn", AppConfigHelper.getPn());
        params.addHeaderParam("sver", DeviceInfoUtils.getAppVersion());
        params.addHeaderParam("sys", "android");
        params.addHeaderParam("sysver", DeviceUtils.getVersionRelease());
        params.addHeaderParam("mfo", DeviceInfoUtils.getManufacturer());
        params.addHeaderParam("mfov", DeviceInfoUtils.getDeviceModel(SohuApplication.getInstance()
                .getApplicationContext()));
    }

    /**
     * 加载页的请求
     */
    public static DaylilyRequest getLoadingImageRequestParam(String width) {
        String host = DataHostUtils.getSohuTvFilmApiHost();
        String url = combineRequestUrl(host, GET_LOADING_DOMAIN);
        // Query-only request, built with 0 as in every other query request here.
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        params.addQueryParam("resolution", width);
        // This query parameter is a fixed "800", independent of the plat header that
        // addGetBaseParams takes from AppConfigHelper.
        params.addQueryParam("plat", "800");
        return params;
    }

    /**
     * 推荐的视频接口
     */
    public static DaylilyRequest getRecommendVideoList(String gid) {
        String host = DataHostUtils.getSohuTvFilmApiHost();
        String url = combineRequestUrl(host, GET_HOMEPAGE_COLUMN_LIST);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        // The caller's gid goes into the query string, separate from the gid header generated from
        // the device.
        params.addQueryParam("gid", gid);
        params.addQueryParam("plat", "800");
        return params;
    }

    /**
     * 发现列表中的专题列表
     */
    public static DaylilyRequest getTopicListRequest(String gid, int page, int pagesize) {
        String host = DataHostUtils.getSohuTvFilmApiHost();
        String url = combineRequestUrl(host, GET_TOPIC_LIST);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        params.addQueryParam("gid", gid);
        // The page size is sent under the key "page_size" here, while getColumnDetailRequest sends
        // it as "pagesize" to the same path.
        params.addQueryParam("page", page);
        params.addQueryParam("plat", "800");
        params.addQueryParam("page_size", pagesize);
        return params;
    }

    /**
     * 获取播放记录
     */
    public static DaylilyRequest getFilmRecords(String passport, String auth_token, int max_count) {
        // Unlike most user-host builders, credentials travel as query parameters rather than
        // entity parameters.
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, GET_FILM_RECORDS);
        DaylilyRequest req = new DaylilyRequest(url, 0);
        addGetBaseParams(req);
        req.addQueryParam("passport", passport);
        req.addQueryParam("auth_token", auth_token);
        req.addQueryParam("max_count", max_count);
        return req;
    }

    public static DaylilyRequest getTopicDetailRequest(long id) {
        String host = DataHostUtils.getSohuTvFilmApiHost();
        // The topic id fills GET_TOPIC_DETAIL's %d before the request is created.
        String url = combineRequestUrlWithParam(host, GET_TOPIC_DETAIL, id);
        DaylilyRequest req = new DaylilyRequest(url, 0);
        addGetBaseParams(req);
        return req;
    }

    /**
     * 获取专题
     */
    public static DaylilyRequest getColumnDetailRequest(long gid, int page, int pagesize) {
        String host = DataHostUtils.getSohuTvFilmApiHost();
        String url = combineRequestUrl(host, GET_COLUMN_DETAIL);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        // Here gid is a long, whereas getTopicListRequest takes it as a String.
        params.addQueryParam("gid", gid);
        params.addQueryParam("page", page);
        params.addQueryParam("plat", "800");
        params.addQueryParam("pagesize", pagesize);
        return params;
    }

    /**
     * 搜索热词列表
     */
    public static DaylilyRequest getSearchHotListRequestParam() {

        String host = DataHostUtils.getSohuTvFilmApiHost();
        String url = combineRequestUrl(host, GET_SEARCH_HOTLIST);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        return params;
    }

    /**
     * 按关键字搜索专辑
     */
    public static DaylilyRequest getSearchAlbumsListRequestParam(String keyword) {

        String host = DataHostUtils.getSohuTvFilmApiHost();
        String url = combineRequestUrl(host, GET_SEARCH_ALBUMS);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        // The keyword is handed to addQueryParam unchanged; any encoding is left to
        // DaylilyRequest.
        params.addQueryParam("q", keyword);
        return params;
    }

    /**
     * 用户登录
     */
    @SuppressLint("DefaultLocale")
    public static DaylilyRequest getLoginRequest(String userId, String password) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, URL_USER_LOGIN);
        // Entity-parameter request, so it is built with 1.
        DaylilyRequest request = new DaylilyRequest(url, 1);
        addGetBaseParams(request);
        request.addEntityStringParam("passport", userId);
        // 密码以小写十六进制MD5提交
        String mpassport = HexUtil.bytes2Hex(MD5.getMD5(password.getBytes())).toLowerCase();
        request.addEntityStringParam("pwd", mpassport);

        return request;
    }

    /**
     * 获取手机验证码
     */
    public static DaylilyRequest getPhoneAuthCode(String phoneNum, int isRegister) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, URL_PHONE_AUTHCODE);
        DaylilyRequest request = new DaylilyRequest(url, 0);
        addGetBaseParams(request);
        request.addQueryParam("mobile", phoneNum);
        // The caller's integer is sent under the key "type".
        request.addQueryParam("type", isRegister);
        return request;
    }

    /**
     * 手机号注册
     */
    public static DaylilyRequest registerWithPhoneNum(String phoneNum, String pwd,
                                                      String phoneAuthCode) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, URL_REGISTER_WITH_PHONE_NUM);
        DaylilyRequest request = new DaylilyRequest(url, 1);
        request.addEntityStringParam("mobile", phoneNum);
        //rsa加密
        try {
            // The password is encrypted with the embedded public key before it leaves the device.
            String encryptParam = RSAUtil.encryptByPublicKey(pwd,
                    "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALOnU7PeOe8edF1DLWf5UVgy8JH5ukokW3oig2gnubkyFN5Q2OfQ+NO2RSykBrp6cNezztXVUsK5F+Bp8Gz5ZycCAwEAAQ==");
            request.addEntityStringParam("pwd", encryptParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addGetBaseParams(request);
        request.addEntityStringParam("auth_code", phoneAuthCode);
        return request;
    }

    /**
     * 更新用户数据
     */
    public static DaylilyRequest refreshLocalUserByToken(String userId, String token) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, URL_REFRESH_LOCAL_USER_BY_TOKEN);
        // Credentials go in the entity body, matching the login and logout builders.
        DaylilyRequest req = new DaylilyRequest(url, 1);
        addGetBaseParams(req);
        req.addEntityStringParam("passport", userId);
        req.addEntityStringParam("auth_token", token);
        return req;
    }

    /**
     * 出售列表
     */
    public static DaylilyRequest getCommoditiesRequest(long aid, String passport, String auth_token) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, GET_COMMODITIES);
        DaylilyRequest req = new DaylilyRequest(url, 0);
        // Sends the album id together with the user's credentials so the commodity list can be
        // tied to both.
        req.addQueryParam("aid", aid);
        req.addQueryParam("passport", passport);
        req.addQueryParam("auth_token", auth_token);
        addGetBaseParams(req);
        return req;
    }

    /**
     *查询VIP的价格
     */
    public static DaylilyRequest getVipPriceRequest(){
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, GET_VIP_PRICE);
        DaylilyRequest req = new DaylilyRequest(url, 0);
        addGetBaseParams(req);
        return req;
    }

    /**
     * 生成订单
     */
    public static DaylilyRequest getCreateOrderRequest(String pay_method, String passport,
                                                       String auth_token, long commodity_id, boolean isTokenPay) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, GET_CREATE_ORDER);
        DaylilyRequest request = new DaylilyRequest(url, 0);
        request.addQueryParam("pay_method", pay_method);
        request.addQueryParam("passport", passport);
        request.addQueryParam("auth_token", auth_token);
        request.addQueryParam("commodity_id", commodity_id);
        // The memo JSON is only attached for token payments; otherwise no memo parameter is sent.
        if(isTokenPay){
            request.addQueryParam("memo","{\"use_f_coin\":\"true\"}");
        }
        // Every order request declares version 1, whatever the payment method.
        request.addQueryParam("version", 1);
        addGetBaseParams(request);
        return request;
    }

    /**
     *    支付结果查询
     */
    public static DaylilyRequest getPayOrderCheck(String passport,
                                                  String auth_token, String order_sn) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, GET_ORDER_DETAIL);
        DaylilyRequest request = new DaylilyRequest(url, 0);
        // Looks up an order by its order_sn using the same credentials that created it.
        request.addQueryParam("passport", passport);
        request.addQueryParam("auth_token", auth_token);
        request.addQueryParam("order_sn", order_sn);
        addGetBaseParams(request);
        return request;
    }

    /**
     * Returns a plain URL rather than a request, so no base headers are attached.
     */
    public static String getUrlFindPassword() {
        String host = DataHostUtils.getUrlFindPassword();
        String url = combineRequestUrl(host, URL_FIND_PASSWORD_PARAMS);
        return url;
    }

    /**
     * Same shape as getUrlFindPassword: joins a host from DataHostUtils with a fixed path and
     * returns the string.
     */
    public static String getUrlUserRegistrationProtocol() {
        String host = DataHostUtils.getUrlUserRegistrationProtocol();
        String url = combineRequestUrl(host, URL_USER_REGISTRATION_PROTOCOL_PARAMS);
        return url;

    }

    /**
     *    查看是否关注过
     */
    public static DaylilyRequest getQueryWatchAlbRequest(long aid, String passport, String token) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, WATCH_ALB_QUERY);
        // Although a query, this uses entity parameters and is therefore built with 1.
        DaylilyRequest params = new DaylilyRequest(url, 1);
        addGetBaseParams(params);
        params.addEntityStringParam("aid", aid);
        params.addEntityStringParam("passport", passport);
        params.addEntityStringParam("auth_token", token);
        // keys is sent as one string holding a JSON array of two names, not as two parameters.
        params.addEntityStringParam("keys", "[\"his\", \"follow\"]");
        return params;
    }

    /**
     *   关注 (type 为 0) 或取消关注
     */
    public static DaylilyRequest getWatchAlbRequest(long aid, String passport, String token, int type) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        // Only 0 selects the follow path; any other value, e.g. 1 or -1, selects cancel.
        String path = type == 0 ? WATCH_ALB : UN_WATCH_ALB;
        String url = combineRequestUrl(host, path);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        params.addQueryParam("passport", passport);
        params.addQueryParam("auth_token", token);
        // The single id is wrapped as a JSON-style array, e.g. aid 123 gives "[123]".
        String aids = "[" + aid + "]";
        params.addQueryParam("aids", aids);
        return params;
    }

    /**
     * 获取第三方合作的渠道信息
     */
    public static DaylilyRequest getThirdCoopInfoRequest(){
        String host = DataHostUtils.getSohuTvFilmApiHost();
        String url = combineRequestUrl(host, URL_THIRD_COOP);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        return params;
    }

    /**
     * SSO登录接口
     * 
     * @param provider
     *        登录来源 必填
     * @param openid
     *        openid 必填
     * @param token
     *        token sso登录平台返回的标识 必填
     * @param expire_time
     *        失效时间 必填
     * @param unionid
     *        微信对应的unionid
     * @param nick
     *        昵称
     * @param show_name
     *        显示昵称
     * @param province
     *        省
     * @param city
     *        城市
     * @param location
     *        位置
     * @param image_url
     *        头像
     *@param gender
     *        性别
     */
    public static DaylilyRequest getLoginRequestWithSso(String provider, String openid,
                                                        String unionid, String token, long expire_time, String nick, String show_name,
                                                        String province, String city, String location, String image_url, int gender) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, URL_SSO_LOGIN);
        // Entity-parameter request built with 1.
        DaylilyRequest req = new DaylilyRequest(url, 1);
        req.addEntityStringParam("provider", provider);
        req.addEntityStringParam("openid", openid);
        req.addEntityStringParam("token", token);
        req.addEntityStringParam("expire_time", expire_time);
        // Each optional field is omitted entirely when empty, so the body only contains what the
        // provider supplied.
        if (StringUtils.isNotEmpty(unionid)) {
            req.addEntityStringParam("unionid", unionid);
        }
        // nick uses isNotBlank, so a whitespace-only nick is dropped, while the other optional
        // fields use isNotEmpty and a whitespace-only value is still sent.
        if (StringUtils.isNotBlank(nick)) {
            req.addEntityStringParam("nick", nick);
        }
        if (StringUtils.isNotEmpty(show_name)) {
            req.addEntityStringParam("show_name", show_name);
        }
        if (StringUtils.isNotEmpty(province)) {
            req.addEntityStringParam("province", province);
        }
        if (StringUtils.isNotEmpty(city)) {
            req.addEntityStringParam("city", city);
        }
        if (StringUtils.isNotEmpty(location)) {
            req.addEntityStringParam("location", location);
        }
        if (StringUtils.isNotEmpty(image_url)) {
            req.addEntityStringParam("image_url", image_url);
        }
        // gender is always sent, even when the optional text fields are all absent.
        req.addEntityStringParam("gender", gender);
        addGetBaseParams(req);

        return req;
    }

    /**
     * 获取微信登陆的凭证accessToken
     */
    public static DaylilyRequest getWxAccessToken(String appID, String appSecret,
                                                  String token) {
        // The finished third-party URL goes straight into the request; the app's base headers are
        // still added to it.
        String url = String.format(URL_WX_GET_ACCESSTOKEN, appID, appSecret, token);
        DaylilyRequest req = new DaylilyRequest(url, 0);
        addGetBaseParams(req);
        return req;
    }

    /**
     * 获取微信用户信息
     */
    public static DaylilyRequest getWxUserInfo(String accessToken, String openid) {
        // Access token and openid are inserted into the fixed URL as-is.
        String url = String.format(URL_WX_GET_USERINFO, accessToken, openid);
        DaylilyRequest req = new DaylilyRequest(url, 0);
        addGetBaseParams(req);
        return req;
    }

    /**
     * 获取新浪用户信息
     */
    public static DaylilyRequest getSinaUserInfo(String userId, String accessToken, String appKey) {
        String url = URL_SINA_GET_USERINFO;
        DaylilyRequest req = new DaylilyRequest(url, 0);
        // The app key is sent under the key "source".
        req.addQueryParam("uid", userId);
        req.addQueryParam("source", appKey);
        req.addQueryParam("access_token", accessToken);

        addGetBaseParams(req);
        return req;
    }

    /**
     * 用户退出
     */
    public static DaylilyRequest getLogoutRequest(String userId, String token) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, USER_LOGOUT);
        // Entity-parameter request built with 1.
        DaylilyRequest req = new DaylilyRequest(url, 1);
        req.addEntityStringParam("passport", userId);
        req.addEntityStringParam("auth_token", token);

        addGetBaseParams(req);
        return req;
    }



    /**
     * 获取筛选条件
     */
    public static DaylilyRequest getScreenConditonRequest() {
        String host = DataHostUtils.getSohuTvFilmApiHost();
        String url = combineRequestUrl(host, GET_SCREENING_CONDITION);
        // Query-only request with no extra parameters beyond the base headers.
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        return params;
    }

    /**
     * 获取筛选结果
     */
    public static DaylilyRequest getScreenResultRequest(ArrayList<ScreenItemView.FilterSelect> datas, int page) {
        String host = DataHostUtils.getSohuTvFilmApiHost();
        String url = combineRequestUrl(host, SCREENING_RESULT);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        // A null or empty filter list leaves only the page parameter.
        if (ListUtils.isNotEmpty(datas)) {
            for (ScreenItemView.FilterSelect screeningSelect : datas) {
                // Each filter's key becomes a query parameter name, so the server-side names come
                // from the filter objects, not from this class.
                params.addQueryParam(screeningSelect.getKey(), screeningSelect.getValue());
            }
        }
        params.addQueryParam("page", page);
        return params;
    }




    /**
     * 绑定手机号 (action 为 1) 或解绑手机号 (action 为 -1)，其他 action 返回 null
     */
    public static DaylilyRequest getPhoneActionRequest(int action, String passport,
                                                       String auth_token, String mobile, String auth_code) {
        // Starts empty so that any action other than 1 or -1 leaves it empty; despite its name,
        // the branches store the full URL in it.
        String host = "";
        if (action == 1) {
            host = DataHostUtils.getSohuTvUserApiHost();
            host = combineRequestUrl(host, PHONE_BIND);
        } else if (action == -1) {
            host = DataHostUtils.getSohuTvUserApiHost();
            host = combineRequestUrl(host, PHONE_UNBIND);
        }
        DaylilyRequest req = null;
        // An empty value means no matching action, so req stays null and callers must check for
        // null before sending.
        if (StringUtils.isEmpty(host)) {
        } else {
            req = new DaylilyRequest(host, 1);
            req.addEntityStringParam("passport", passport);
            req.addEntityStringParam("auth_token", auth_token);
            req.addEntityStringParam("mobile", mobile);
            req.addEntityStringParam("auth_code", auth_code);
            addGetBaseParams(req);
        }

        return req;
    }

    /**
     * 更新用户信息
     */
    public static DaylilyRequest getUpdateUserInfoRequest(String auth_token, String passport,
                                                          String userName, String birthday, int gender) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, UPDATE_USER_INFO);
        DaylilyRequest req = new DaylilyRequest(url, 1);
        req.addEntityStringParam("auth_token", auth_token);
        req.addEntityStringParam("passport", passport);
        // The user name is sent under the key "nick".
        req.addEntityStringParam("nick", userName);
        req.addEntityStringParam("birthday", birthday);
        req.addEntityStringParam("gender", gender);
        addGetBaseParams(req);
        return req;
    }

    /**
     *   观看过的影片
     */
    public static DaylilyRequest getFilmListRequest(String passport,String auth_token,int catalog,int page,int page_size){
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, URL_FILM_LIST);
        // Page-numbered listing, unlike getFilmBuyRequest which pages by cursor.
        DaylilyRequest params = new DaylilyRequest(url, 0);
        params.addQueryParam("passport", passport);
        params.addQueryParam("auth_token", auth_token);
        params.addQueryParam("catalog", catalog);
        params.addQueryParam("page", page);
        params.addQueryParam("page_size", page_size);
        addGetBaseParams(params);
        return params;
    }


    /**
     *   购买的影片
     */
    public static DaylilyRequest getFilmBuyRequest(String passport, String auth_token, long cursor, int page_size) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, URL_FILM_BUY);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        params.addQueryParam("passport", passport);
        params.addQueryParam("auth_token", auth_token);
        // The cursor marks where the previous page ended.
        params.addQueryParam("cursor", cursor);
        params.addQueryParam("page_size", page_size);
        return params;
    }

    /**
     * 专辑的信息
     */
    public static DaylilyRequest getAlbumInfoRequest(long aid) {
        String host = DataHostUtils.getSohuTvFilmApiHost();
        // The album id fills GET_ALBUM_INFO's %d.
        String url = combineRequestUrlWithParam(host, GET_ALBUM_INFO, aid);
        DaylilyRequest req = new DaylilyRequest(url, 0);
        addGetBaseParams(req);
        return req;
    }

    /**
     * 获取专辑的视频
     */
    public static DaylilyRequest getAlbumVideoRequest(long aid) {
        String host = DataHostUtils.getSohuTvFilmApiHost();
        // The album id fills the %d placed before the fixed with_trailer query part.
        String url = combineRequestUrlWithParam(host, GET_ALBUM_VIDEO, aid);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        return params;
    }

    /**
     * 获取系列的信息
     */
    public static DaylilyRequest getSeriesInfoRequest(long sid) {

        String host = DataHostUtils.getSohuTvFilmApiHost();
        // The series id fills GET_VIDEO_SERIES_LIST's %d.
        String url = combineRequestUrlWithParam(host, GET_VIDEO_SERIES_LIST, sid);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        return params;
    }


    /**
     *   根据aid获取推荐视频的信息
     */
    public static DaylilyRequest getRecommendInfoRequest(long aid){
        String host = DataHostUtils.getSohuTvFilmApiHost();
        // Here the %d sits in the query string, e.g. aid 9 gives "/v3/album/recommend?aid=9".
        String url = combineRequestUrlWithParam(host, GET_RECOMMEND, aid);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        return params;
    }

    /**
     *  获取视频参演明星
     */
    public static DaylilyRequest getVideoAlbumCelebrityRequestParam(long aid){
        String host = DataHostUtils.getSohuTvFilmApiHost();
        // The album id fills GET_ALBUM_CELEBRITY's %d.
        String url = combineRequestUrlWithParam(host, GET_ALBUM_CELEBRITY, aid);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        return params;
    }

    /**
     *     影片是否可看
     */
    public static DaylilyRequest getPermissionMKey(String passport, String auth_token,
                                                   long aid, long vid, long tvid) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, GET_PERMISSION_MKEY);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        params.addQueryParam("passport", passport);
        params.addQueryParam("auth_token", auth_token);
        params.addQueryParam("aid", aid);
        params.addQueryParam("vid", vid);
        // tvid is only sent when positive; 0 or a negative value omits the parameter.
        if (tvid > 0) {
            params.addQueryParam("tvid", tvid);
        }
        addGetBaseParams(params);
        return params;
    }

    /**
     * 激活码请求
     */
    public static DaylilyRequest getActiveCodeRequest(String passport, String token,
                                                      String active_code, String channel_id) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, GET_ACTIVE_CODE);
        DaylilyRequest req = new DaylilyRequest(url, 1);
        req.addEntityStringParam("passport", passport);
        req.addEntityStringParam("auth_token", token);
        // The activation code is sent under the key "card_no".
        req.addEntityStringParam("card_no", active_code);
        req.addEntityStringParam("channel_id", channel_id);
        addGetBaseParams(req);
        return req;
    }


    /**
     * 获取详情
     */
    public static DaylilyRequest getDetailRequest(long aid) {
        String host = DataHostUtils.getSohuTvFilmApiHost();
        // The album id fills the %d placed before the fixed with_trailer query part.
        String url = combineRequestUrlWithParam(host, GET_DETAIL_INFO, aid);
        DaylilyRequest req = new DaylilyRequest(url, 0);
        addGetBaseParams(req);
        return req;
    }

    /**
     * Builds an xUtils multipart upload that carries the same base headers as a DaylilyRequest, so
     * uploads identify the app and device like every other call.
     */
    public static RequestParams getHeadImgUploadParams(String passport, String token, File file) {
        RequestParams params = new RequestParams();
        // Only the base three headers are copied; credentials travel in the body instead of as
        // headers.
        ConcurrentHashMap<String, String> headers = getBaseDaylilyRequestHeader();
        Iterator<String> key = headers.keySet().iterator();
        for (; key.hasNext();) {
            String k = key.next();
            params.addHeader(k, headers.get(k));
        }
        params.addBodyParameter("passport", passport);
        params.addBodyParameter("auth_token", token);
        // The file becomes a body part alongside the credential fields; it is sent to the URL from
        // getHeadImgUploadUrl.
        params.addBodyParameter("file", file);
        return params;
    }



    /**
     * Companion to getHeadImgUploadParams, which supplies the body and headers for this URL.
     */
    public static String getHeadImgUploadUrl() {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, URL_HEAD_IMG_UPLOAD);
        return url;
    }

    public static ConcurrentHashMap<String, String> getBaseDaylilyRequestHeader() {
        // A request with an empty URL serves only as a container so addGetBaseParams can fill a
        // header map; it is not sent from here.
        DaylilyRequest req = new DaylilyRequest("", 0);
        addGetBaseParams(req);
        ConcurrentHashMap<String, String> headers = req.getHeaderParams();
        return headers;
    }

    /**
     * Same technique as getBaseDaylilyRequestHeader, but through addGetParams, so the map also
     * includes login and device headers.
     */
    public static ConcurrentHashMap<String, String> getDaylilyRequestHeader() {
        DaylilyRequest req = new DaylilyRequest("", 0);
        addGetParams(req);
        ConcurrentHashMap<String, String> headers = req.getHeaderParams();
        return headers;
    }

    public static String getFeedBackUrl(String passport) {
        String host = DataHostUtils.getSohuH5ApiHost();
        // passport is concatenated without encoding, and a null passport yields "passport=null";
        // the path already starts with a slash, so combineRequestUrl adds none.
        String url = combineRequestUrl(host, URL_FEEDBACK + "?passport=" + passport);
        return url;
    }

    /**
     *  上报播放记录
     */
    public static DaylilyRequest uploadPlayHistoryRequest(String passport, String token, long aid,
                                                          long vid, long time) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, UPLOAD_RECORD_URL);
        // Entity-parameter request built with 1.
        DaylilyRequest req = new DaylilyRequest(url, 1);
        DataRequestUtils.addGetBaseParams(req);
        req.addEntityStringParam("passport", passport);
        req.addEntityStringParam("auth_token", token);
        req.addEntityStringParam("aid", aid);
        req.addEntityStringParam("vid", vid);
        req.addEntityStringParam("time", time);
        return req;
    }


    /**
     * 注册推送设备
     */
    public static DaylilyRequest getRegisterPushRedId(String appVersion, String brand,
                                                      String channel, String deviceToken, String imei, int isRevPushMsg, String mac,
                                                      String model, String passport, String phoneNo, int plat, String poid,
                                                      int revPushBtime, int revPushEtime) {
        // Uses the push host rather than the film or user API hosts.
        String host = DataHostUtils.getSohuPushApiHost();
        String url = combineRequestUrl(host, DataRequestUtils.REGISTER_PUSH_REDID);
        DaylilyRequest req = new DaylilyRequest(url, 1);
        DataRequestUtils.addGetBaseParams(req);
        req.addEntityStringParam("appVersion", appVersion);
        req.addEntityStringParam("brand", brand);
        req.addEntityStringParam("channel", channel);
        req.addEntityStringParam("deviceToken", deviceToken);
        req.addEntityStringParam("imei", imei);
        req.addEntityStringParam("isRevPushMsg", isRevPushMsg);
        req.addEntityStringParam("mac", mac);
        req.addEntityStringParam("model", model);
        req.addEntityStringParam("passport", passport);
        req.addEntityStringParam("phoneNo", phoneNo);
        // plat is also sent as an entity field, separate from the plat header added above.
        req.addEntityStringParam("plat", plat);
        req.addEntityStringParam("poid", poid);
        req.addEntityStringParam("revPushBtime", revPushBtime);
        req.addEntityStringParam("revPushEtime", revPushEtime);
        return req;
    }

    /**
     * Returns RequestParams carrying only the base headers, for callers that send through xUtils
     * rather than DaylilyRequest.
     */
    public static RequestParams getBackUrlRequestParams() {
        RequestParams params = new RequestParams();
        ConcurrentHashMap<String, String> headers = getBaseDaylilyRequestHeader();
        Iterator<String> key = headers.keySet().iterator();
        for (; key.hasNext();) {
            String k = key.next();
            params.addHeader(k, headers.get(k));
        }
        return params;

    }
    public static DaylilyRequest getCurVersionRequest(){
        String host = DataHostUtils.getSohuTvFilmApiHost();
        // The path already contains the vendor id captured at class initialization and the is_app
        // flag.
        String url = combineRequestUrl(host, URL_APK_VERSION);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        return params;
    }


    /**
     *  获取订单列表
     */
    public static DaylilyRequest getOrderListRequest(String passport,String token,long lastDataId,int pageSize) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, GET_ORDER_LIST);
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        params.addQueryParam("passport", passport);
        params.addQueryParam("auth_token", token);
        // lastDataId is sent as the cursor; refresh is always 0.
        params.addQueryParam("cursor", lastDataId);
        params.addQueryParam("page_size", pageSize);
        params.addQueryParam("refresh", 0);
        return params;
    }



    /**
     *     关闭订单
     */
    public static DaylilyRequest getOrderCloseRequest(String passport, String token, String order_sn) {
        String host = DataHostUtils.getSohuTvUserApiHost();
        String url = combineRequestUrl(host, ORDER_CLOSE);
        // Query-only request built with 0; the order is identified by order_sn together with the
        // user's credentials.
        DaylilyRequest params = new DaylilyRequest(url, 0);
        addGetBaseParams(params);
        params.addQueryParam("passport", passport);
        params.addQueryParam("auth_token", token);
        params.addQueryParam("order_sn", order_sn);
        return params;
    }

}
