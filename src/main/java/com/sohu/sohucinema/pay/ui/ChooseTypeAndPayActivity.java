/*
 * Lets a logged-in user pay for a commodity passed in the launching intent, by WeChat or Alipay
 * SDK, optionally offset by the user's token balance under the "f_coin" price. onCreate parses the
 * intent, builds one selectable row per supported method and wires the listeners. The pay button
 * creates an order on the server and hands the returned details to a PayProcessor, which reports
 * back through the PayReslutListener callbacks; WeChat results arrive through a broadcast
 * receiver. A reported success starts order-status polling for up to five seconds, then a session
 * refresh through LoginController, whose LoginListener callback sets result code 9000 or 4000 and
 * finishes. The fields currentPayType, isProgressShow and the three parallel row lists are shared
 * by all these steps.
 */
package com.sohu.sohucinema.pay.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.http.DefaultDataResponse;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.CommoditieModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.pay.FCoinProcessor;
import com.sohu.sohucinema.pay.PayProcessor;
import com.sohu.sohucinema.pay.PayerFactoryCreatorNew;
import com.sohu.sohucinema.pay.WechatPayresult;
import com.sohu.sohucinema.pay.model.PayOrderCheckDataModel;
import com.sohu.sohucinema.pay.model.PayOrderDataModel;
import com.sohu.sohucinema.pay.sdk.model.PayNewOrderModel;
import com.sohu.sohucinema.pay.util.MobileSecurePayHelper;
import com.sohu.sohucinema.ui.BaseActivity;
import com.sohu.sohucinema.util.DialogUtil;
import com.sohu.sohucinema.util.UserSessionUtil;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ChooseTypeAndPayActivity extends BaseActivity implements PayProcessor.PayReslutListener, LoginController.LoginListener
{
    private final String TAG = ChooseTypeAndPayActivity.class.getSimpleName();
    /**
     * Length of the order-status polling window in milliseconds (5 * 1000 = 5000), measured from
     * firstQuestTime by ifTryAgain.
     */
    private long MAX_QUEST_TIME_IN_MILLI_SECONDS = 5 * 1000;
    /**
     * Zero means polling has not started; the first ifTryAgain call stamps it and nothing resets
     * it, so the window covers every retry made by this activity.
     */
    private long firstQuestTime = 0;


    /** 支付失败的结果码 */
    public static final int PAY_FAILURE_RESULTCODE = 4000;
    /** 支付成功的结果码 */
    public static final int PAY_SUCCESS_RESULTCODE = 9000;

    /**
     * Purchase kinds read from the intent's buy type; onSuccess picks its success toast from them,
     * and any other value, such as the default 0, shows none.
     */
    public static final int PAY_SINGLE_FILM = 1;
    public static final int PAY_ALBUM = 2;
    public static final int PAY_SOHU_MOVIE_VIP = 3;
    public static final int PAY_NO_AD_VIP = 4;
    private static final int RESPONSE_CODE_LOGIN = 0;

    private int buyType = 0;
    private long vid;
    /**
     * Commodity being bought; pay_method lists method keys and pay_price maps each key to a price
     * in hundredths, which the display code divides by 100.
     */
    private CommoditieModel mCommoditieModel;
    private RequestManagerEx mRequestManagerEx = new RequestManagerEx();
    private LoginController mLoginController;
    private boolean isRenewal;

    /**
     * Order number returned by order creation, later sent with the status check and the payment
     * statistic.
     */
    private String orderSn;

    /**
     * True only when the user's token balance is above zero and the commodity lists "f_coin" as a
     * method.
     */
    private boolean isHasToken;
    /**
     * Amount shown on the pay button; calcFinalyPayPrice recomputes it, and a value of 0 with the
     * token box checked selects token-only payment.
     */
    private float finalyPayPrice;
    
    /**
     * The commodity's "f_coin" price, left at 0 when that method is not offered.
     */
    private int tokenPrice;
    /**
     * Part of tokenPrice covered by the balance, the smaller of userTokenPrice and tokenPrice.
     */
    private int offsetPrice;

    /**
     * Written by the order-status check before the session refresh, and read by
     * onSuccess/onFailure to decide the final result code.
     */
    private boolean isSohuOrderSuccess;

    private TextView tv_tip;

    private View mCloseView;
    private View sohumovie_pay_line1;
    private View view_token;
    private CheckBox cb;
    private TextView tv_amount;
    private TextView tv_offset;

    private LinearLayout layout_pay_type;

    private TextView tv_token_tip;

    private Button btn_pay;
    
    private View mProgressLayout;
    
    private TextView progressTextView;

    /**
     * Parallel lists holding one row view, title and price text per payment row, in display order;
     * currentPayType indexes all three.
     */
    private ArrayList<View> view_pay_types;
    private ArrayList<TextView> tv_pay_type_titles;
    private ArrayList<TextView> tv_pay_prices;

    /**
     * Index into the row lists, not a method code: 0 is the first listed WeChat or Alipay method.
     */
    private int currentPayType;

    /**
     * Overwritten in setToken from the stored session before any use.
     */
    private int userTokenPrice = 6;

    /**
     * While true, the close, row, checkbox and pay-button handlers do nothing, so no second order
     * or selection change happens during a request.
     */
    private boolean isProgressShow;

    /**
     * Optional channel value from the intent, forwarded only to the payment statistic.
     */
    private String channel_ed = "";

    /**
     * Processor for the current payment attempt; it is replaced on each pay click, receives WeChat
     * broadcast results, and is detached in onDestroy.
     */
    private PayProcessor payProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // Created before parsing so initListener can attach this activity as its listener.
        mLoginController = new LoginController(this);

        // parserIntent may call finish() yet leave the commodity set, so only a missing commodity
        // stops initialization here; setView checks the methods again.
        parserIntent();
        if (mCommoditieModel == null) {
            // 缺少商品参数，无法继续初始化
            finish();
            return;
        }
        initView();
        // Must follow initView because it writes the token views, and must precede setView because
        // the row prices read isHasToken, tokenPrice and offsetPrice.
        setToken();
        setView();
        // Runs after setView because it attaches click handlers to the rows that setView inflates.
        initListener();

        // Receives WeChat results broadcast under this action and forwards them to payProcessor;
        // onDestroy unregisters it.
        registerReceiver(wxpayReceiver,
                new IntentFilter("com.sohu.sohucinema.wxapi.WXPAY"));

    }

    /***
     * 解析bundle中传入的数据
     */

    protected void parserIntent()
    {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null)
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("EXTRA_CHANNEL_ED"))
            {
                channel_ed = bundle.getString("EXTRA_CHANNEL_ED");
            }

            if (bundle.containsKey("EXTRA_VIDEO_ID"))
            {
                vid = bundle.getLong("EXTRA_VIDEO_ID");
            }

            // Defaults to 0, a value matching none of the PAY_ constants.
            buyType = bundle.getInt("EXTRA_PAY_BUY_TYPE", 0);

            isRenewal = bundle.getBoolean("EXTRA_VIP_PAY_ISRENEW", false);
            // Without a commodity extra the activity shows an error and closes.
            if (bundle.containsKey("EXTRA_PAY_COMMODITE"))
            {
                mCommoditieModel = bundle.getParcelable("EXTRA_PAY_COMMODITE");
                if (mCommoditieModel != null) {
                    // With no methods given, both SDK methods are offered at the commodity's base
                    // price; a price of 1990 becomes {wechat_sdk=1990, alipay_sdk=1990}.
                    if (mCommoditieModel.getPay_method() == null || mCommoditieModel.getPay_method().size() == 0) {
                        ArrayList<String> pay_method = new ArrayList<String>();
                        pay_method.add("wechat_sdk");
                        pay_method.add("alipay_sdk");
                        HashMap<String, Integer> pay_price = new HashMap<String, Integer>();
                        pay_price.put("wechat_sdk", mCommoditieModel.getPrice());
                        pay_price.put("alipay_sdk", mCommoditieModel.getPrice());
                        mCommoditieModel.setPay_method(pay_method);
                        mCommoditieModel.setPay_price(pay_price);
                    } else if (!mCommoditieModel.getPay_method().contains("wechat_sdk") &&
                            !mCommoditieModel.getPay_method().contains("alipay_sdk")) {
                        ToastUtils.ToastShortAnyWhere(this, "参数错误");
                        finish();
                    }
                }
 
            } else {
                ToastUtils.ToastShortAnyWhere(this, "参数错误");
                finish();
            }
        } else {
            ToastUtils.ToastShortAnyWhere(this, "参数错误");
            finish();
        }

    }

    /**
     * 初始化提醒信息
     */
    private void setToken() {

        UserSessionModel user = UserSessionUtil.getLocalUserSession(this);
        if (user == null) {
            this.finish();
        }
        // Balance read from the stored session; isHasToken below is true for any positive count.
        userTokenPrice = UserSessionUtil.getTokenPrice(user);
        isHasToken = userTokenPrice > 0;

        // 过滤
        if (!mCommoditieModel.getPay_method().contains("f_coin")) {
            isHasToken = false;
        } else {
            // Unboxed to int, so the price map needs an "f_coin" entry whenever that method is
            // listed.
            tokenPrice = mCommoditieModel.getPay_price().get("f_coin");
        }

        if(isHasToken)
        {
            // Offset is the smaller of balance and price: balance 6, price 10 gives 6; balance 12,
            // price 10 gives 10.
            offsetPrice = userTokenPrice - tokenPrice >= 0 ? tokenPrice : userTokenPrice;
            tv_amount.setText(getResources().getString(R.string.sohumovie_pay_token_amount, userTokenPrice));
            tv_offset.setText("" + offsetPrice);
            tv_token_tip.setVisibility(View.VISIBLE);
        }
        else
        {
            // Without a usable balance the token row and its divider are hidden; the token
            // listeners are not attached either.
            view_token.setVisibility(View.GONE);
            sohumovie_pay_line1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView()
    {
        tv_tip = (TextView) findViewById(R.id.sohumovie_pay_tip);
        mCloseView = findViewById(R.id.sohumovie_pay_close);
        sohumovie_pay_line1 = findViewById(R.id.sohumovie_pay_line1);
        view_token = findViewById(R.id.view_token);
        cb = (CheckBox) findViewById(R.id.cb);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_offset = (TextView) findViewById(R.id.tv_offset);
        layout_pay_type = (LinearLayout) findViewById(R.id.sohumovie_layout_pay_type);
        tv_token_tip = (TextView) findViewById(R.id.tv_token_tip);
        btn_pay = (Button) findViewById(R.id.sohumovie_pay_button);
        mProgressLayout = findViewById(R.id.sohumovie_progressLayout);
        progressTextView = (TextView) findViewById(R.id.sohumovie_progressTitle);
        mCloseView = findViewById(R.id.sohumovie_pay_close);

        // Empty here; setView fills them in row order.
        view_pay_types = new ArrayList<View>();
        tv_pay_type_titles = new ArrayList<TextView>();
        tv_pay_prices = new ArrayList<TextView>();
    }

    private void setView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        ArrayList<String> payMehods = mCommoditieModel.getPay_method();
        // Checked again because a finish() call in parserIntent does not stop onCreate from
        // reaching this point.
        if (payMehods == null || (!payMehods.contains("wechat_sdk") && !payMehods.contains("alipay_sdk"))) {
            ToastUtils.ToastShortAnyWhere(this, "参数错误");
            finish();
            return;
        }

        int len = payMehods.size();
        int viewLen = 0;

        // Clears the container so it holds only the rows and dividers built below.
        layout_pay_type.removeAllViews();

        for (int i = 0; i < len; i++) {
            String payTypeStr = payMehods.get(i);

            // Only the two SDK methods become rows, so a row's position can differ from its index
            // in the method list: ["f_coin","alipay_sdk","wechat_sdk"] gives row 0 Alipay and row
            // 1 WeChat.
            if (payTypeStr.equalsIgnoreCase("wechat_sdk") || payTypeStr.equalsIgnoreCase("alipay_sdk")) {
                // A divider goes before every row except the first.
                if ( viewLen > 0 ) {
                    View view = inflater.inflate(R.layout.vw_pay_line, layout_pay_type, false);
                    layout_pay_type.addView(view);
                }
                View item_pay_film = inflater.inflate(R.layout.item_pay_type_layout, layout_pay_type, false);
                // The method key rides on the row as its tag; price lookup and processor choice
                // later read it back.
                item_pay_film.setTag(payTypeStr);
                TextView sohucinema_pay_info_title = (TextView) item_pay_film.findViewById(R.id.sohucinema_pay_info_title);
                sohucinema_pay_info_title.setTag(payTypeStr);
                TextView sohucinema_pay_info_price = (TextView) item_pay_film.findViewById(R.id.sohucinema_pay_info_price);
                sohucinema_pay_info_price.setTag(payTypeStr);
                tv_pay_type_titles.add(sohucinema_pay_info_title);
                tv_pay_prices.add(sohucinema_pay_info_price);
                view_pay_types.add(item_pay_film);

                // currentPayType is still its initial value here, so the first row starts
                // selected.
                item_pay_film.setSelected(viewLen == currentPayType);
                layout_pay_type.addView(item_pay_film);
                viewLen++;
            }
        }

        // Forces the selection to the first row so the price, radio and button calls below agree.
        currentPayType = 0;
        // Passes isHasToken as the checked flag, so token-offset prices are shown whenever a
        // balance applies.
        updatePayLayout(isHasToken);
        calcFinalyPayPrice();
        setPayTypeSelected();
        updatePayButton();
    }

    /**
     *  1、有乐点 1.1有折扣 1.2无折扣  2、无乐点 2.1有折扣 2.2无折扣
     * @param isTokenChecked
     */
    public void updatePayLayout(boolean isTokenChecked)
    {
        int len = view_pay_types.size();
        for (int i = 0; i < len; i++) {
            // Tag set by setView; every row carries one of the two SDK keys.
            String payTypeStr = (String) view_pay_types.get(i).getTag();
            if (payTypeStr.equalsIgnoreCase("wechat_sdk") || payTypeStr.equalsIgnoreCase("alipay_sdk")) {

                float realPrice = 0;
                if (mCommoditieModel.getPay_price() != null) {
                    // Hundredths converted to two-decimal units with half-up rounding: 1990
                    // becomes 19.90.
                    Integer price11 = mCommoditieModel.getPay_price().get(payTypeStr);
                    realPrice = price11;
                    BigDecimal priceBigdecimal = new BigDecimal(realPrice);
                    BigDecimal priceSingle = priceBigdecimal.divide(new BigDecimal(100),2, BigDecimal.ROUND_HALF_UP);
                    realPrice = priceSingle.floatValue();
                } else {
                    // Without a price map the commodity's own display price is used.
                    realPrice = mCommoditieModel.getPriceY();
                }


                // Back to hundredths so it can be compared with getOriPrice, which is used in the
                // same unit.
                int realPriceF = (int)(realPrice * 100);
                int oriPrice = mCommoditieModel.getOriPrice();
                // Discount on a scale of 10: real 800 against original 1000 gives 8.0, the figure
                // passed into the discount title.
                float discount = (float) (realPriceF * 10.0 / oriPrice);
                // 有乐点
                if (isHasToken && isTokenChecked)
                {
                    // With the token applied, titles show no discount and every row shows the same
                    // remaining token price.
                    if (payTypeStr.equalsIgnoreCase("wechat_sdk")) {
                        tv_pay_type_titles.get(i).setText(R.string.sohumovie_wechatpay);
                    } else {
                        tv_pay_type_titles.get(i).setText(R.string.sohumovie_alipay);
                    }

                    /** 设置乐点价格 */
                    BigDecimal priceBigDecimal = new BigDecimal(tokenPrice - offsetPrice);
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String priceStr = "￥" + df.format(priceBigDecimal);
                    tv_pay_prices.get(i).setText(priceStr);

                } else {
                    // Discount text is hidden below 0.1, at exactly 10, when the real price is not
                    // below the original, or when the original is 0; the last check comes after
                    // the division, so a 0 original yields Infinity or NaN, not an exception.
                    if ( (discount < 0.1) || (discount == 10) || realPriceF >= oriPrice || (oriPrice == 0) ) {
                        //不显示折扣

                        if (payTypeStr.equalsIgnoreCase("wechat_sdk")) {
                            tv_pay_type_titles.get(i).setText(R.string.sohumovie_wechatpay);
                        } else {
                            tv_pay_type_titles.get(i).setText(R.string.sohumovie_alipay);
                        }


                    } else {

                        if (payTypeStr.equalsIgnoreCase("wechat_sdk")) {
                            // The float discount fills the format argument of the WeChat discount
                            // title; the Alipay branch uses its own string.
                            tv_pay_type_titles.get(i).setText(getString(R.string.wxpay_discount, discount));
                        } else {
                            tv_pay_type_titles.get(i).setText(getString(R.string.alipay_discount, discount));
                        }

                    }
                    // Two-decimal display: 19.9 becomes "￥19.90".
                    BigDecimal priceBigDecimal = new BigDecimal(realPrice);
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String priceStr = "￥" + df.format(priceBigDecimal);
                    tv_pay_prices.get(i).setText(priceStr);
                }
            }

        }
    }

    /**
     *  设置支付类型选中框
     */
    public void setPayTypeSelected()
    {
        int len = view_pay_types.size();
        for (int i = 0; i < len; i++) {
            // Each inflated row holds its own radio button; only the one at currentPayType is
            // checked.
            RadioButton rb = (RadioButton) view_pay_types.get(i).findViewById(R.id.rb);
            if (rb != null) {
                rb.setChecked(i == currentPayType);
            }
        }
    }


    public void updatePayButton()
    {
        String btnPayStr = getResources().getString(R.string.sohumovie_pay);
        // Plain float concatenation, so 19.9 shows as "19.9" and 20.0 as "20.0", unlike the
        // two-decimal row prices.
        btnPayStr = btnPayStr + "  ￥" + finalyPayPrice;
        btn_pay.setText(btnPayStr);
    }

    public void calcFinalyPayPrice()
    {
        if (isHasToken) {
            if (cb.isChecked())
            {
                // Token branch keeps the raw difference without dividing by 100, the same unit as
                // the token price shown in the rows; a result of 0 makes the pay button use
                // FCoinProcessor.
                finalyPayPrice = tokenPrice - offsetPrice;
                BigDecimal priceBigDecimal = new BigDecimal(finalyPayPrice);
                priceBigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                finalyPayPrice = priceBigDecimal.floatValue();
            } else {
                // Price of the selected row's method in hundredths, scaled for display: 1990
                // becomes 19.9.
                String payType = (String) view_pay_types.get(currentPayType).getTag();
                finalyPayPrice = mCommoditieModel.getPay_price().get(payType);
                BigDecimal priceBigdecimal = new BigDecimal(finalyPayPrice);
                BigDecimal priceSingle = priceBigdecimal.divide(new BigDecimal(100),2, BigDecimal.ROUND_HALF_UP);
                finalyPayPrice = priceSingle.floatValue();
            }

        } else {
            // Same lookup as the unchecked token case, used when no balance applies.
            String payType = (String) view_pay_types.get(currentPayType).getTag();
            finalyPayPrice = mCommoditieModel.getPay_price().get(payType);
            BigDecimal priceBigdecimal = new BigDecimal(finalyPayPrice);
            BigDecimal priceSingle = priceBigdecimal.divide(new BigDecimal(100),2, BigDecimal.ROUND_HALF_UP);
            finalyPayPrice = priceSingle.floatValue();
        }
    }

    @Override
    protected void initListener()
    {
        mLoginController.setLoginListener(this);

        mCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing is blocked while a request or order check is in progress.
                if (!isProgressShow) {
                    finish();
                }
            }
        });

        int len = view_pay_types.size();
        for(int i = 0; i < len; i++) {
            // Copy of the loop index captured by the click handler so each row selects its own
            // position.
            final int temp = i;
            View view = view_pay_types.get(i);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isProgressShow) {
                        // Recomputes only on a real change; the price is computed before the
                        // button text that shows it.
                        if (currentPayType != temp) {
                            currentPayType = temp;

                            calcFinalyPayPrice();
                            setPayTypeSelected();
                            // Reads the checkbox directly, so the rows keep the token view only
                            // while it is checked.
                            updatePayLayout(cb.isChecked());
                            updatePayButton();
                        }
                    }
                }
            });
        }

        if (isHasToken)
        {
            view_token.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggling the box fires its change listener below, so tapping the row or the
                    // box does the same work.
                    cb.setChecked(!cb.isChecked());
                }
            });

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        final boolean isChecked) {
                    if(!isProgressShow)
                    {
                        // Writes provisional price texts per row from the current check state.
                        int len = view_pay_types.size();
                        for (int i = 0; i < len; i++) {
                            float realPrice = 0;
                            if (mCommoditieModel.getPay_price() != null) {
                                String payType = (String) view_pay_types.get(i).getTag();
                                realPrice = mCommoditieModel.getPay_price().get(payType);
                                BigDecimal priceBigdecimal = new BigDecimal(realPrice);
                                BigDecimal priceSingle = priceBigdecimal.divide(new BigDecimal(100),2, BigDecimal.ROUND_HALF_UP);
                                realPrice = priceSingle.floatValue();
                            } else {
                                realPrice = mCommoditieModel.getPriceY();
                            }

                            if(isChecked) {
                                tv_pay_prices.get(i).setText("￥" +(mCommoditieModel.getPriceY() - offsetPrice));
                            } else {
                                tv_pay_prices.get(i).setText("￥" +realPrice);
                            }
                        }

                        // Inside this callback cb.isChecked() already returns the new state, so
                        // the button price follows it; updatePayLayout then rewrites the title and
                        // price of every row.
                        calcFinalyPayPrice();
                        updatePayLayout(isChecked);
                        updatePayButton();
                    }
                }
            });
        }

        btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isProgressShow) {
                    // Ignored while a request is running, so a double tap cannot create two
                    // orders.
                    startGetPayInfoAndPayHttpRequest();
                }
            }
        });
    }


    public void startGetPayInfoAndPayHttpRequest() {

        // The selected row's method key is sent with the order even when the token covers
        // everything.
        String payMethod = (String) view_pay_types.get(currentPayType).getTag();

        // Token-only payment needs the box checked and nothing left to pay: price 10 and balance
        // 12 give 0, so FCoinProcessor is used; with balance 6, 4 remains and the selected SDK
        // pays.
        if (isHasToken && cb.isChecked() && finalyPayPrice == 0) {

            //乐点支付
            payProcessor = new FCoinProcessor();

         } else {

            // Row tags are always one of these two keys, so exactly one branch matches.
            if (view_pay_types.get(currentPayType).getTag().equals("alipay_sdk")) {
                payProcessor = PayerFactoryCreatorNew.getPayerFactory(PayerFactoryCreatorNew.PAYER_TYPE_ALI, this);
            } else if (view_pay_types.get(currentPayType).getTag().equals("wechat_sdk")) {
                payProcessor = PayerFactoryCreatorNew.getPayerFactory(PayerFactoryCreatorNew.PAYER_TYPE_WECHAT, this);
            }
        }

        // Set before the order request so the processor's callbacks reach this activity.
        payProcessor.setListener(this);
        startPayedNewOrderHttpRequest(payProcessor, payMethod, mCommoditieModel.getId());
    }


    private void startPayedNewOrderHttpRequest(final PayProcessor payProcessor, String payMethod, long commodityId)
    {
        // 需要登录
        if (isLogin())
        {
            // Shows the overlay and sets isProgressShow, which blocks the other handlers until a
            // response hides it.
            showProgressLayout();

                UserSessionModel user = UserSessionUtil.getLocalUserSession(this);
                DaylilyRequest request = DataRequestUtils
                        .getCreateOrderRequest(payMethod, user.getPassport(), user.getAuth_token(), commodityId, isHasToken ? cb.isChecked() : false);
                DefaultResultParser parser = new DefaultResultParser(PayOrderDataModel.class);
                mRequestManagerEx.startDataRequestAsync(request,
                        new DefaultDataResponse() {
                            @Override
                            public void onSuccess(Object notNullData,
                                    boolean isCache) {
                                PayOrderDataModel model = (PayOrderDataModel) notNullData;
                                // Hidden before the response is inspected, so any later failure
                                // leaves the screen usable for a retry.
                                hideProgressLayout();
                                // Success
                                if (model != null
                                        && model.getData() != null
                                        && !StringUtils
                                        .isEmpty(model.getData()
                                                .getOrder_sn())
                                        && model.getData().getDetails() != null) {
                                    orderSn = model.getData()
                                            .getOrder_sn();

                                    // When the token was used, the stored session's token count is
                                    // updated with offsetPrice and saved as soon as the order
                                    // exists, before the payment outcome is known.
                                    if (isHasToken && cb.isChecked()) {
                                        UserSessionModel user = UserSessionUtil.getLocalUserSession(ChooseTypeAndPayActivity.this);
                                        if (user != null) {
                                            UserSessionUtil.updateTokenPrice(ChooseTypeAndPayActivity.this, user, offsetPrice);
                                            UserManager.getInstance().updateSohuUser(user, UserManager.UpdateType.USER_UPDATE_TOKENCOUNT_TYPE);
                                            UserSessionUtil.save(ChooseTypeAndPayActivity.this, user);
                                        }

                                    }
                                    /** 调起支付Sdk */
                                    PayNewOrderModel detail = model.getData().getDetails();
                                    // Starts the payment; its outcome returns through the onPay
                                    // callbacks or the WeChat broadcast.
                                    payProcessor.pay(detail, ChooseTypeAndPayActivity.this);
                                } else if (model != null && model.getStatus() == 40006) {
                                    ToastUtils.ToastShort(
                                            ChooseTypeAndPayActivity.this,
                                            R.string.tips_authtoken_expired);
                                    UserSessionUtil.clear(ChooseTypeAndPayActivity.this);
                                    finish();
                                } else {
                                    ToastUtils.ToastShort(
                                            ChooseTypeAndPayActivity.this,
                                            "请求参数错误");
                                }
                            }

                            @Override
                            public void onFailure(ErrorType errorCode) {
                                // On a network error the user stays on the screen and can tap pay
                                // again.
                                hideProgressLayout();
                                ToastUtils.ToastShort(
                                        ChooseTypeAndPayActivity.this,
                                        R.string.netError);
                            }
                        }, parser);

        } else {
            finish();
        }
    }

    public boolean isLogin() {
        UserSessionModel user = UserSessionUtil
                .getLocalUserSession(ChooseTypeAndPayActivity.this);
        // Needs a stored session with a non-blank auth token.
        return user != null && StringUtils.isNotBlank(user.auth_token);
    }

    private boolean ifTryAgain() {
        // The first call records the polling start; later calls only compare against it.
        if(firstQuestTime == 0) {
            firstQuestTime = System.currentTimeMillis();
            Date firstQuestTimeDate = new Date(firstQuestTime);
            LogUtils.p("订单号mOrderSn = " + orderSn + ", firstQuestTimeDate = " + firstQuestTimeDate);
        }
        long currentTime = System.currentTimeMillis();
        LogUtils.p("dev, firstQuestTime = " + firstQuestTime + ", currentTime = " + currentTime);
        // True while under 5000 ms since the first call: a call at 0 ms retries, one at 5200 ms
        // stops; retries follow each response at once with no delay.
        if(currentTime - firstQuestTime < MAX_QUEST_TIME_IN_MILLI_SECONDS) {
            return true;
        } else {
            return false;
        }
    }

    private void startOrderCheckHttpRequest() {

        LogUtils.d(TAG, "startOrderCheckHttpRequest");
        // Fetched once and reused by every retry and by the final session refresh, so the session
        // must still exist.
        final UserSessionModel user = UserSessionUtil
                .getLocalUserSession(ChooseTypeAndPayActivity.this);
        DaylilyRequest request = DataRequestUtils.getPayOrderCheck(
                user.getPassport(), user.getAuth_token(), orderSn);
        DefaultResultParser parser = new DefaultResultParser(PayOrderCheckDataModel.class);
        mRequestManagerEx.startDataRequestAsync(request,
                new DefaultDataResponse() {
                    @Override
                    public void onSuccess(Object notNullData,
                            boolean isCache) {
                        LogUtils.d(TAG, "startOrderCheckHttpRequest onSuccess");
                        PayOrderCheckDataModel model = (PayOrderCheckDataModel) notNullData;
                        // Missing data counts as not yet known and is retried, which happens
                        // before the 40006 check below.
                        if(model.getData() == null)
                        {
                            //继续重试请求
                            if(ifTryAgain())
                            {
                                startOrderCheckHttpRequest();
                            }
                            else
                            {
                                isSohuOrderSuccess = false;
                                mLoginController.doUpdateByToken(
                                    user.getPassport(),
                                    user.getAuth_token());
                                
                            }
                        } else if (model.getStatus() == 40006) {
                            ToastUtils.ToastShort(
                                    ChooseTypeAndPayActivity.this,
                                    R.string.tips_authtoken_expired);
                            // Expired login ends the flow at once with the failure code.
                            handlePayResult(false);
                        } else if ((model
                                .getData().getStatus() == 4))
                        {
                            LogUtils.d(TAG, "startOrderCheckHttpRequest PayOrderCheckModel.STATUS_PAY_SUCCESS");
                            isSohuOrderSuccess = true;
                            LogUtils.d(TAG, "startOrderCheckHttpRequest isSohuOrderSuccess mLoginController.doUpdateByToken");
                            mLoginController.doUpdateByToken(
                                    user.getPassport(),
                                    user.getAuth_token());
                        } else {
                            LogUtils.d(TAG, "startOrderCheckHttpRequest not PayOrderCheckModel.STATUS_PAY_SUCCESS");
                            // Any other order status is polled again until the window ends, then
                            // reported as not paid.
                            if(ifTryAgain())
                            {
                                startOrderCheckHttpRequest();
                            }
                            else
                            {
                                isSohuOrderSuccess = false;
                                mLoginController.doUpdateByToken(
                                        user.getPassport(),
                                        user.getAuth_token());
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorCode) {
                        // Request failures are retried within the same window as unpaid responses.
                        if(ifTryAgain())
                        {
                            startOrderCheckHttpRequest();
                        }
                        else
                        {
                            // Every exit except the 40006 case goes through doUpdateByToken, so
                            // the outcome is always delivered through a LoginListener callback.
                            isSohuOrderSuccess = false;
                            mLoginController.doUpdateByToken(
                                    user.getPassport(),
                                    user.getAuth_token());
                        }
                    }
                }, parser);
    }

    /**
     * 更新成功后回调
     */
    @Override
    public void onSuccess() {
        // Reads the session just refreshed by doUpdateByToken; the expiry is only logged.
        UserSessionModel sohuUser = UserSessionUtil.getLocalUserSession(this);
        String expireString = UserSessionUtil.getExpireString(sohuUser);
        LogUtils.p("dev", "更新后，特权日期:" + expireString);

        hideProgressLayout();
        // The toast depends on buyType, and for VIP purchases on whether this is a renewal.
        if (isSohuOrderSuccess) {
            if (buyType == PAY_SINGLE_FILM || buyType == PAY_ALBUM) {
                ToastUtils.ToastShortAnyWhere(this,  R.string.buy_success);
            } else if (buyType == PAY_SOHU_MOVIE_VIP || buyType == PAY_NO_AD_VIP) {
                if (isRenewal) {
                    ToastUtils.ToastShortAnyWhere(this,  R.string.sohumovie_renewal);
                } else {
                    ToastUtils.ToastShortAnyWhere(this,  R.string.sohumovie_vip_pay_success);
                }
            }
            handlePayResult(true);

        } else {
            ToastUtils.ToastShortAnyWhere(this,  R.string.sohumovie_order_auth_fal);
            handlePayResult(false);
        }
    }

    @Override
    public void onFailure() {
        hideProgressLayout();
        // A paid order still returns the success code when the session refresh fails; only the
        // toast differs.
        if (isSohuOrderSuccess) {
            if (isRenewal) {
                ToastUtils.ToastShortAnyWhere(this,  R.string.sohumovie_renewal_user_fal);
            } else {
                ToastUtils.ToastShortAnyWhere(this,  R.string.sohumovie_order_pay_success_user_fal);
            }
            handlePayResult(true);
        } else {
            ToastUtils.ToastShortAnyWhere(this,  R.string.sohumovie_order_auth_fal_user_fal);
            handlePayResult(false);
        }
    }

    /**
     * 取消登录回调
     */
    @Override
    public void onCancel() {

    }

    private void showProgressLayout() {

        mProgressLayout.setVisibility(View.VISIBLE);
        progressTextView.setText(getResources().getString(R.string.loading));
        // Every show sets the flag that blocks user actions; hideProgressLayout clears it.
        isProgressShow = true;
    }

    private void hideProgressLayout() {
        mProgressLayout.setVisibility(View.GONE);
        isProgressShow = false;
    }

    /**
     * Variant with custom text, used while the order status is being checked.
     */
    private void showProgressLayout(String text) {
        mProgressLayout.setVisibility(View.VISIBLE);
        progressTextView.setText(text);
        isProgressShow = true;

    }

    /**
     * 支付成功回调
     */
    @Override
    public void onPaySuccess() {
        // Keeps the overlay up and clicks blocked for the whole polling and refresh sequence.
        showProgressLayout(getResources().getString(R.string.sohumovie_order_checking));

        // Payment statistic with the order number; a vid of 0 or less is sent as an empty string.
        UserActionStatistUtil.sendStorePrivilegeLog(
                39031, orderSn,
                vid > 0 ? vid + "" : "", channel_ed, TAG);

        startOrderCheckHttpRequest();
    }

    /**
     * 支付失败回调
     */
    @Override
    public void onPayFailed() {
        ToastUtils.ToastShortAnyWhere(this, R.string.sohumovie_order_pay_fal);
        // An SDK-reported failure closes the screen with the failure code without checking the
        // order.
        handlePayResult(false);
    }

    /**
     * 支付取消回调
     */
    @Override
    public void onPayCancelled() {
        ToastUtils.ToastShortAnyWhere(this, R.string.sohumovie_user_cancel);
        // With the token applied the activity closes, as the stored balance was already updated
        // when the order was created; otherwise the user stays and may choose again.
        if (isHasToken && cb.isChecked()) {
            finish();
        }
    }

    /**
     * 支付处理中回调
     */
    @Override
    public void onPayDealing() {
        ToastUtils.ToastShortAnyWhere(this, R.string.sohumovie_pay_dealing);
        // Same rule as a cancel: close only when the token was applied.
        if (isHasToken && cb.isChecked()) {
            finish();
        }
    }

    /**
     * 网络错误回调
     */
    @Override
    public void onPayNetError() {
        ToastUtils.ToastShortAnyWhere(this, R.string.sohumovie_pay_neterror);
        // Same rule as a cancel: close only when the token was applied.
        if (isHasToken && cb.isChecked()) {
            finish();
        }
    }

    /**
     * 未安装sdk回调
     */
    @Override
    public void onPayNotInstall() {
        // Two-button hint dialog whose confirm action dismisses it and calls
        // MobileSecurePayHelper.detectMobile_sp.
        DialogUtil.showHintDoubleDialog(this, getResources().getString(R.string.tips),
                getResources().getString(R.string.alipay_install_tip), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MobileSecurePayHelper m = new MobileSecurePayHelper(
                        ChooseTypeAndPayActivity.this);
                m.detectMobile_sp();
            }
        });
    }

    private void handlePayResult(boolean isSuccess) {
        // 9000 and 4000 are the codes the caller reads through onActivityResult.
        if (isSuccess) {
            setResult(PAY_SUCCESS_RESULTCODE);
        } else {
            setResult(PAY_FAILURE_RESULTCODE);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mRequestManagerEx != null) {
            // Cancels pending order and status requests so their callbacks do not act on a
            // finished activity.
            mRequestManagerEx.cancelAllRequest();
        }

        if (payProcessor != null) {
            // Detaches this activity from the processor so late SDK results are not delivered to
            // it.
            payProcessor.setListener(null);
            payProcessor = null;
        }
        super.onDestroy();
        // Wrapped because onCreate can return before the receiver is registered, and unregistering
        // an unknown receiver throws IllegalArgumentException.
        try {
            unregisterReceiver(wxpayReceiver);
        } catch (Exception e) {

        }
    }

    private final BroadcastReceiver wxpayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds the WeChat SDK response from the broadcast extras and passes it, wrapped,
            // to the current processor, which then calls the onPay callbacks.
            PayResp resp = new PayResp(intent.getExtras());
            // Null before any pay click and after onDestroy, in which case the result is dropped.
            if (payProcessor != null) {

                payProcessor.handlePayResult(new WechatPayresult(resp));
            }
        }
    };
}
