/*
 * Loads the purchasable products for one album from the server and turns the reply into public
 * state that callers read: the per-film product, the member product, the buy_type 3 member list,
 * the lowest member price, and the vipEnum, filmEnum and mPayType states.
 * loadCommoditiesHttpRequest and refreshCommodities send the same request on the shared
 * RequestManagerEx. Both pass the reply through the same steps: classify products, calcVipPrice,
 * then setCommoditiesEnum. They differ in which stored session supplies credentials, whether old
 * products are cleared first, and which listener hears the result. A 40006 status clears the
 * stored session and sends the request again, while initByNoLogin recomputes the states without
 * user info.
 */
package com.sohu.sohucinema.control;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.CommoditieModel;
import com.sohu.sohucinema.model.CommoditiesDataModel;
import com.sohu.sohucinema.model.CommoditiesUserInfoModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.util.UserSessionUtil;

import java.util.ArrayList;

/**
 * 视频商品管理类，用来管理该视频里的商品信息<br/>
 */
public class CommoditiesController {

    public final String TAG = CommoditiesController.class.getSimpleName();

    /**
     * Used to clear the stored session and to show the expired-token message when the server
     * answers 40006.
     */
    public Context mContext;

    /**
     * One manager for every request this controller sends, so clearData can cancel load and
     * refresh requests together.
     */
    private RequestManagerEx requestManager;
    //请求专辑id
    public long mAlbumId;
    //VIP最低价格，算出VIP价格最低的单品VIP
    public float mVipPrice;

    //刷新监听器
    public OnRefreshCommoditiesListener onRefreshCommoditiesListener;
    //加载监听器
    public OnLoadCommoditiesListener onLoadCommoditiesListener;

    //按片单独支付商品，只存在点播按片付费
    public CommoditieModel filmCommoditie;
    //会员商品，有点播会员、直播会员的商品、有Vip商品包三种
    public CommoditieModel vipCommoditie;
    //buy_type为3的会员商品
    public ArrayList<CommoditieModel> vipCommodities;
    //用户信息(buy_type表示:商品类型,buy_status表示:购买状态)
    //buy_type = 1,点播按片单独支付,buy_type = 2,为点播会员,buy_type=3,直播会员,其余数值表示会员商品包
    public CommoditiesUserInfoModel userInfoModel;
    //Vip付款类型
    // 详情见枚举类
    public VipEnum vipEnum = VipEnum.VIP_BECOME;
    //按片付款类型
    // 详情见枚举类
    public FilmEnum filmEnum = FilmEnum.FILM_NO_BUY;
    /**
     * 视频付费类型
     */
    public PayType mPayType;

    /**
     * The album id given here is what refreshCommodities asks about until
     * loadCommoditiesHttpRequest replaces it with its own argument.
     */
    public CommoditiesController(Context context, long aid) {
        mContext = context;
        mAlbumId = aid;
        //请求网络
        requestManager = new RequestManagerEx();
    }

    /**
     * 点播会员类型
     * <p><pre>
     * VIP_BECOME：开通会员
     * VIP_OVER：会员到期
     * VIP_WILL_OVER：会员快到期
     * VIP:普通会员
     * VIP_NOTWORK：会员无法购买
     * VIP_FREE:免费视频
     * </pre><p>
     */
    public enum VipEnum {
        /**
         * vipEnum starts as VIP_BECOME, and setCommoditiesEnum can leave the previous value in
         * place for a buy_type 1 user, so a value may carry over from an earlier reply.
         */
        VIP, VIP_BECOME, VIP_OVER, VIP_WILL_OVER,VIP_NOTWORK, VIP_FREE
    }

    /**
     *  按片枚举 <br/>
     * <p><pre>
     * FILM_NO_BUY：暂未购买
     * FILM_HAD_BUY_NOTWORK：已购买无法下载
     * FILM_HAD_BUY：已购买可下载
     * FILM_NOWORK:无法购买
     * FILM_FREE:免费视频
     * </pre><p>
     */
    public enum FilmEnum{
        FILM_NO_BUY, FILM_HAD_BUY_NOTWORK, FILM_HAD_BUY, FILM_NOWORK, FILM_FREE
    }

    /**
     * 用户可选择的充值类型
     * <p><pre>
     *  T:按片付费
     *  TS:按片和会员付费
     *  S:仅会员付费
     *  FREE:免费
     *  </pre>
     */
    public enum PayType {
        T, TS, S,FREE
    }

    /**
     * 未登录时初始化商品状态
     */
    public void initByNoLogin(){
        //当系统没有登陆的时候，设置用户信息为空，这样加载商品的时候数据就会覆盖原为登陆的信息
        //如果刷新商品则不改变原有的用户信息
        userInfoModel = null;
        // With userInfoModel null and the stored products untouched, setCommoditiesEnum gives
        // VIP_BECOME when a member product exists and FILM_NO_BUY when a per-film product exists,
        // or the FREE states when neither exists.
        setCommoditiesEnum();
    }

    /**
     * 刷新商品信息的请求
     *
     *
     */
    public void refreshCommodities(){
        // Credentials stay empty strings unless the session held by UserManager has a non-blank
        // auth token; the passport is only sent together with a token.
        String passport = "";
        String auth_token = "";
        UserSessionModel userSessionModel = UserManager.getInstance().getmUserSession();
        if(userSessionModel != null && StringUtils.isNotBlank(userSessionModel.getAuth_token())){
            passport = userSessionModel.getPassport();
            auth_token = userSessionModel.getAuth_token();
        }
        // Uses mAlbumId, so a refresh asks about the album last passed to
        // loadCommoditiesHttpRequest or to the constructor.
        DaylilyRequest request = DataRequestUtils.getCommoditiesRequest(mAlbumId, passport, auth_token);
        DefaultResultParser parser = new DefaultResultParser(CommoditiesDataModel.class);
        requestManager.startDataRequestAsync(request, new IDataResponseListener() {

            @Override
            public void onSuccess(Object data, boolean isParseError) {
                // data may be null and isParseError is not checked, so a null or data-less reply
                // falls through both branches and no refresh listener method is called.
                CommoditiesDataModel commoditiesDataModel = (CommoditiesDataModel) data;
                if(commoditiesDataModel != null && commoditiesDataModel.getStatus() == 40006){
                    //token 过期
                    UserSessionUtil.clear(mContext);

                    // Sends the refresh again after the stored session is cleared; the status of
                    // the new reply is checked the same way.
                    refreshCommodities();

                    ToastUtils.ToastShort(mContext, R.string.tips_authtoken_expired);
                }else if (commoditiesDataModel != null && commoditiesDataModel.getData() != null) {
                    //重置用户信息，这样会直接影响商品的播放类型
                    userInfoModel = commoditiesDataModel.getData().getUser_info();
                    //获取分类商品信息(包括按片付费和vip)
                    ArrayList<CommoditieModel> cate = commoditiesDataModel.getData().getCate_comodities();
                    // Each non-null entry with buy_type 1 becomes filmCommoditie and every other
                    // entry, null entries included, becomes vipCommoditie; when several match, the
                    // last one in list order wins. A refresh does not clear these fields first, so
                    // a product missing from a newer reply keeps its earlier value.
                    if (cate != null && cate.size() > 0) {
                        for (int i = 0; i < cate.size(); i++) {
                            CommoditieModel data1 = cate.get(i);
                            if (data1 != null && data1.getBuy_type() == 1) {
                                filmCommoditie = data1;
                            } else {
                                vipCommoditie = data1;
                            }
                        }
                    }
                    //vip部分的商品顺序
                    vipCommodities = new ArrayList<CommoditieModel>();
                    // Built from getComidities, a list separate from the categories above, keeping
                    // only buy_type 3 items in server order; a null list leaves it empty.
                    if (commoditiesDataModel.getData().getComidities() != null) {
                        for (CommoditieModel commondity : commoditiesDataModel.getData().getComidities()) {
                            if (commondity.buy_type == 3) {
                                vipCommodities.add(commondity);
                            }
                        }
                    }
                    //计算最便宜的Vip价格
                    calcVipPrice(commoditiesDataModel.getData().getComidities());
                    //商品对应状态
                    setCommoditiesEnum();
                    //是否可以播放
                    if(onRefreshCommoditiesListener != null){
                        // Passes isPlayable(), which reads the user info stored a few lines above.
                        onRefreshCommoditiesListener.onRefreshSuccess(isPlayable());
                    }
                }
            }

            @Override
            public void onFailure(ErrorType errorType) {
                if (onRefreshCommoditiesListener != null) {
                    // Reached only on request failure; replies that parse without data never come
                    // here.
                    onRefreshCommoditiesListener.onRefreshFailed();
                }
            }

            @Override
            public void onCancelled() {

            }
        },parser);
    }

    /**
     * 加载商品信息的请求
     *
     *
     */
    public void loadCommoditiesHttpRequest(long aid) {
        // 记下当前专辑，刷新与重试都按它请求
        mAlbumId = aid;
        //为了不进入重刷状态，初始化商品的状态，避免重复请求出问题
        filmCommoditie = null;
        vipCommoditie = null;

        // Unlike refresh, credentials come from the locally stored session read through
        // UserSessionUtil rather than from UserManager.
        String passport = "";
        String auth_token = "";
        UserSessionModel userSessionModel = UserSessionUtil.getLocalUserSession(mContext);
        if(userSessionModel != null && StringUtils.isNotBlank(userSessionModel.getAuth_token())){
            passport = userSessionModel.getPassport();
            auth_token = userSessionModel.getAuth_token();
        }
        DaylilyRequest request = DataRequestUtils.getCommoditiesRequest(aid, passport, auth_token);
        DefaultResultParser parser = new DefaultResultParser(CommoditiesDataModel.class);
        requestManager.startDataRequestAsync(request, new IDataResponseListener() {

            @Override
            public void onSuccess(Object data, boolean isParseError) {
                CommoditiesDataModel commoditiesDataModel = (CommoditiesDataModel) data;
                if(commoditiesDataModel != null && commoditiesDataModel.getStatus() == 40006){
                    //token 过期
                    UserSessionUtil.clear(mContext);

                    // Retries with mAlbumId, which is the aid set at the top of this call unless
                    // another load has replaced it meanwhile.
                    loadCommoditiesHttpRequest(mAlbumId);

                    ToastUtils.ToastShort(mContext, R.string.tips_authtoken_expired);
                }else if (commoditiesDataModel != null && commoditiesDataModel.getData() != null) {
                    //重置用户信息，这样会直接影响商品的播放类型
                    userInfoModel = commoditiesDataModel.getData().getUser_info();
                    //获取分类商品信息(包括按片付费和vip)
                    ArrayList<CommoditieModel> cate = commoditiesDataModel.getData().getCate_comodities();
                    if (cate != null && cate.size() > 0) {
                        for (int i = 0; i < cate.size(); i++) {
                            CommoditieModel data1 = cate.get(i);
                            if (data1 != null && data1.getBuy_type() == 1) {
                                filmCommoditie = data1;
                            } else {
                                vipCommoditie = data1;
                            }
                        }
                    }
                    //vip部分的商品顺序
                    vipCommodities = new ArrayList<CommoditieModel>();
                    if (commoditiesDataModel.getData().getComidities() != null) {
                        for (CommoditieModel commondity : commoditiesDataModel.getData().getComidities()) {
                            if (commondity.buy_type == 3) {
                                vipCommodities.add(commondity);
                            }
                        }
                    }
                    //计算最便宜的Vip价格
                    calcVipPrice(commoditiesDataModel.getData().getComidities());
                    //商品对应状态
                    setCommoditiesEnum();
                    //加载结束
                    if(onLoadCommoditiesListener != null){
                        onLoadCommoditiesListener.onLoadCommoditiesSuccess();
                    }
                }else if (onLoadCommoditiesListener != null) {
                    // Unlike refresh, a reply that parsed to null or carries no data is reported
                    // as a load failure.
                    onLoadCommoditiesListener.onLoadCommoditiesFailed();
                }
            }

            @Override
            public void onFailure(ErrorType errorType) {
                if (onLoadCommoditiesListener != null) {
                    onLoadCommoditiesListener.onLoadCommoditiesFailed();
                }
            }

            @Override
            public void onCancelled() {

            }
        },parser);
    }

    /**
     * 计算最适合付款的VIP价格
     *
     *
     * @param commonditieModelList
     */
    private void calcVipPrice(ArrayList<CommoditieModel> commonditieModelList){
        // The minimum starts from the member product's price, or from the previous mVipPrice when
        // there is none. Example: member product at 30 and a list holding buy_type 1 at 5,
        // buy_type 2 at 25 and buy_type 3 at 20 gives 20, since the per-film item at 5 is skipped.
        if(vipCommoditie != null){
            mVipPrice = vipCommoditie.getPriceF();
        }
        if(commonditieModelList != null && commonditieModelList.size() > 0){
            for(CommoditieModel model : commonditieModelList){
                if(model.getBuy_type() != 1){
                    float price = model.getPriceF();
                    mVipPrice = price < mVipPrice ? price : mVipPrice;
                }
            }
        }
    }

    /**
     * 设置商品的枚举对应服务器拿到的类型和状态
     *
     *
     */
    private void setCommoditiesEnum(){
        //VIP部分
        if (vipCommoditie != null) {
            if (userInfoModel != null) {
                // buy_type 1 means the server info describes a per-film purchase, so member state
                // comes from the session held by UserManager. When that session is null, or it is
                // a member that is neither near nor past expiry, vipEnum keeps its previous value.
                if (userInfoModel.getBuy_type() == 1) {
                    //按片付费，根据本地用户信息计算vip状态
                    UserSessionModel mUserSessionModel = UserManager.getInstance().getmUserSession();
                    if (mUserSessionModel != null) {
                        if (!UserSessionUtil.isVip(mUserSessionModel)) {
                            //开通会员
                            vipEnum = VipEnum.VIP_BECOME;
                        } else {
                            if (UserSessionUtil.isWillExpire(mUserSessionModel)) {
                                //vip快过期
                                vipEnum = VipEnum.VIP_WILL_OVER;
                            } else if (UserSessionUtil.isExpire(mUserSessionModel)) {
                                //本地vip过期
                                vipEnum = VipEnum.VIP_BECOME;
                            }
                        }
                    }
                } else if (userInfoModel.getBuy_type() == 2 || userInfoModel.getBuy_type() == 3) {
                    //点播会员,直播会员
                    // 2：为到期,VIP
                    if (userInfoModel.getBuy_status() == 2) {
                        //会员已到期
                        vipEnum = VipEnum.VIP_OVER;
                    }else if(userInfoModel.getBuy_status() == 1 &&  UserSessionUtil.isWillExpire(userInfoModel.getExpire_in())){
                        // Status 1 counts as near expiry only when expire_in passes isWillExpire;
                        // status 1 otherwise, and any status other than 1 or 2, gives VIP.
                        vipEnum = VipEnum.VIP_WILL_OVER;
                    } else {
                        vipEnum = VipEnum.VIP;
                    }
                } else {
                    //其他商品类型，开通会员
                    vipEnum = VipEnum.VIP_BECOME;
                }
            } else {
                // 仍然开通会员
                vipEnum = VipEnum.VIP_BECOME;
            }
        } else {
            //没有查询到vip商品
            vipEnum = VipEnum.VIP_NOTWORK;
        }
        //按片单独支付部分
        if (filmCommoditie != null) {
            // Per-film server info only counts when buy_type is 1: buy_status 1 gives
            // FILM_HAD_BUY, 2 gives FILM_HAD_BUY_NOTWORK, anything else FILM_NO_BUY. Member-type
            // user info also ends in FILM_NO_BUY.
            if (userInfoModel != null && userInfoModel.getBuy_type() == 1) {
                // 按片支付查询到已经购买
                if (userInfoModel.getBuy_status() == 1) {
                    filmEnum = FilmEnum.FILM_HAD_BUY;
                } else if (userInfoModel.getBuy_status() == 2) {
                    filmEnum = FilmEnum.FILM_HAD_BUY_NOTWORK;
                } else {
                    filmEnum = FilmEnum.FILM_NO_BUY;
                }
            } else {
                //有查到商品但是无信息，认为是未购买用户
                filmEnum = FilmEnum.FILM_NO_BUY;

            }
        } else {
            // Without a per-film product, a buy_type 1 user with buy_status 1 still counts as
            // bought; every other case gives FILM_NOWORK.
            if (userInfoModel != null && userInfoModel.getBuy_type() == 1) {
                // 没有查到相关商品，但按片支付返回已购买
                if (userInfoModel.getBuy_status() == 1) {
                    filmEnum = FilmEnum.FILM_HAD_BUY;
                } else {
                    filmEnum = FilmEnum.FILM_NOWORK;
                }
            } else {
                //没有查到按片支付的商品
                filmEnum = FilmEnum.FILM_NOWORK;
            }
        }
        // Runs after both parts, so with no products at all the FREE states replace whatever was
        // set above, including a FILM_HAD_BUY from the branch before.
        if(vipCommoditie == null && filmCommoditie == null){
            //该视频无需任何购买行为
            vipEnum = VipEnum.VIP_FREE;
            filmEnum = FilmEnum.FILM_FREE;
        }

        // Pay type depends only on which products exist: both gives TS, member only S, per-film
        // only T, neither FREE; user info plays no part.
        if(vipCommoditie != null && filmCommoditie != null){
            mPayType = PayType.TS;
        }else if(vipCommoditie != null && filmCommoditie == null){
            mPayType = PayType.S;
        }else if(vipCommoditie == null && filmCommoditie != null){
            mPayType = PayType.T;
        }else{
            mPayType = PayType.FREE;
        }
    }

    /**
     * 判断是否可以播放
     * @return true：可以播放，false：不可播放，进行刷新操作
     */
    public boolean isPlayable(){
        // Only buy_status decides, whatever buy_type is: status 1 plays, while status 2 or missing
        // user info does not. Example: a member reply with buy_status 1 returns true even when
        // vipEnum is VIP_WILL_OVER.
        boolean isPlayable = false;
        if(userInfoModel != null && userInfoModel.buy_status == 1){
            isPlayable = true;
        }
        return isPlayable;
    }

    /**
     * 取消所有请求
     *
     */
    public void clearData() {
        // Cancels pending requests only; stored products, prices and states keep their last values
        // and listeners stay attached.
        if(requestManager != null){
            requestManager.cancelAllDataRequest();
        }
    }

    /**
     * 刷新状态监听器
     */
    public interface OnRefreshCommoditiesListener{
        /**
         * 刷新数据成功
         * @param isCanPlay
         */
        public void onRefreshSuccess(boolean isCanPlay);

        /**
         * 刷新数据失败
         */
        public void onRefreshFailed();
    }

    /**
     * 加载状态监听器
     */
    public interface OnLoadCommoditiesListener{
        /**
         * 加载数据成功
         */
        public void onLoadCommoditiesSuccess();

        /**
         * 加载数据失败
         */
        public void onLoadCommoditiesFailed();
    }
}
