/*
 * Shows the signed-in user's pay orders as a paged, swipeable list and lets the user close an
 * order from a row's right-hand action. Setup builds the list, mask view and loading dialog, wires
 * the listeners, then loads page one. The refresh, retry and load-more listeners each post a
 * runnable to the handler after a short delay, and that runnable runs the matching request. All
 * three list requests read the session from UserManager and feed PayOrderListDataModel results
 * into the adapter and the mask controller's view state. Closing an order asks for confirmation,
 * sends the close request, then refreshes the session by token before the row is removed.
 */
package com.sohu.sohucinema.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.PayOrderListDataModel;
import com.sohu.sohucinema.model.StatusDataModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.adapter.OrderListAdapter;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.ui.widget.ErrorMaskView;
import com.sohu.sohucinema.ui.widget.PullListMaskController;
import com.sohu.sohucinema.ui.widget.PullRefreshView;
import com.sohu.sohucinema.ui.widget.SwipeListView;
import com.sohu.sohucinema.ui.widget.TitleBar;
import com.sohu.sohucinema.util.DialogTools;
import com.sohu.sohucinema.util.UserSessionUtil;

import java.lang.ref.WeakReference;

public class OrderListActivity extends BaseActivity {

    private final String TAG = OrderListActivity.class.getSimpleName();

    /**
     * Number of orders asked for in each request. The first page shows a has-more footer only when
     * the reported total exceeds this: a total of 25 gives has-more, and a total of 20 gives
     * no-more.
     */
    private final int PAGE_SIZE = 20;

    /**
     * Delay before a refresh, retry or load-more runnable runs. Each new trigger first removes the
     * pending one, so repeated taps within this window collapse into a single request.
     */
    private final int DELAYMILLIS = 200;

    private SwipeListView mListView;

    private OrderListAdapter mAdapter;

    private Dialog mPopLoadingDialog;

    /**
     * Queue for the delayed request runnables; onDestroy removes them so no request starts after
     * the screen is gone.
     */
    private InnerHandler mHandler = new InnerHandler(this);

    private PullListMaskController mViewController;

    private TitleBar mTitleBar;

    private ErrorMaskView maskView;

    private LoginController mLoginController;

    /**
     * Keeps the activity only through a weak reference, so a queued message does not hold a
     * finished screen in memory. When the activity has been collected, the message is ignored.
     */
    private static class InnerHandler extends Handler {

        private WeakReference<OrderListActivity> activityReference;

        public InnerHandler(OrderListActivity fragment) {
            this.activityReference = new WeakReference<OrderListActivity>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OrderListActivity activity = activityReference.get();
            if (activity == null) {
                return;
            }
            final int what = msg.what;
            switch (what) {
                default:
                    break;
            }
        }
    }

    /**
     * Issues every request of this screen; onDestroy cancels its requests and drops it.
     */
    private RequestManagerEx mRequestManagerEx = new RequestManagerEx();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
        initListener();
        mLoginController = new LoginController(this);
        // Runs last because it uses the mask controller and adapter that initView builds and the
        // listeners that initListener attaches.
        startFirstPageRequest();
    }

    @Override
    protected void initView () {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        String title = getResources().getString(R.string.order_list_title);
        mTitleBar.setTitleInfo(title, R.drawable.back_btn_bg_selector, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, null);

        //列表相关的内容
        mListView = (SwipeListView) findViewById(R.id.listview);
        mListView.setCanPullRefresh(false);
        // The adapter receives the swipe list and its right-view width so each row's hidden right
        // action can match that width.
        mAdapter = new OrderListAdapter(this, mListView, mListView.getRightViewWidth());
        mListView.setAdapter(mAdapter);
        maskView = (ErrorMaskView) findViewById(R.id.maskView);
        // Switches between the list and maskView according to the ListViewState values that the
        // request callbacks set.
        mViewController = new PullListMaskController(mListView, maskView);
        // Built once and reused: it is shown before a close request and dismissed by that
        // request's callbacks.
        mPopLoadingDialog = new DialogTools().buildLoadingDialog(this, getResources().getString(R.string.loading));
    }

    @Override
    protected void initListener() {
        //刷新相关
        mViewController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removing the pending runnable before posting it again keeps only the latest
                // trigger within DELAYMILLIS; the retry and load-more listeners below follow the
                // same pattern.
                mHandler.removeCallbacks(refreshTaskRunnable);
                mHandler.postDelayed(refreshTaskRunnable, DELAYMILLIS);
            }
        });

        //重试点击
        mViewController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.removeCallbacks(retryTaskRunnable);
                mHandler.postDelayed(retryTaskRunnable, DELAYMILLIS);
            }
        });

        //无更多点击
        mViewController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                mHandler.removeCallbacks(loadMoreTaskRunnable);
                mHandler.postDelayed(loadMoreTaskRunnable, DELAYMILLIS);
            }
        });

        // Tapping a row's swiped-out right action asks for confirmation before closing that order,
        // passing along the row's list position and order number.
        mAdapter.setOnRightItemClickListener(new OrderListAdapter.onRightItemClickListener() {
            @Override
            public void onRightItemClick(View v, int position, String order_sn) {
                tipCloseOrder(position, order_sn);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Loads page one from offset 0 under an empty-loading mask. With no session, no request is
     * sent and only the empty text is set; setEmptyStatusText picks that text by login state.
     */
    private void startFirstPageRequest() {
        UserSessionModel user = UserManager.getInstance().getmUserSession();
        if (user != null) {
            mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_LOADING);
            DaylilyRequest request = DataRequestUtils.getOrderListRequest(
                    user.getPassport(), user.getAuth_token(), 0, PAGE_SIZE);
            DefaultResultParser parser = new DefaultResultParser(PayOrderListDataModel.class);
            mRequestManagerEx.startDataRequestAsync(request, new IDataResponseListener() {

                @Override
                public void onSuccess(final Object obj, boolean fromCache) {
                    PayOrderListDataModel data = (PayOrderListDataModel) obj;
                    // Status 40006 is treated as an expired token: the stored session is cleared,
                    // a toast is shown and the screen closes.
                    if (data != null && data.getStatus() == 40006) {
                        UserSessionUtil.clear(OrderListActivity.this);
                        ToastUtils.ToastShort(SohuApplication.getInstance()
                                .getApplicationContext(), R.string.tips_authtoken_expired);
                        finish();
                    } else {
                        // Only a non-empty content list is handed to the adapter. A null model,
                        // null data, null content or an empty list all fall through to the empty
                        // message.
                        if (data != null && data.getData() != null && data.getData().getContent() != null && data.getData().getContent().size() > 0) {
                            mAdapter.addRefresh(data.getData().getContent());
                            // The total is compared with one page: a total of 45 leaves a has-more
                            // footer, and a total of 12 shows no-more.
                            if (data.getData().getTotal() > PAGE_SIZE) {
                                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                            } else {
                                mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            }
                        } else {
                            setEmptyStatusText();
                        }
                    }
                    LogUtils.d(TAG, "startFirstPageRequest onSuccess");
                }

                @Override
                public void onFailure(final ErrorType errorType) {
                    ToastUtils.ToastShort(SohuApplication.getInstance()
                            .getApplicationContext(), R.string.netError);
                    // A failed first load leaves nothing to show, so the mask offers a retry,
                    // which runs this method again through retryTaskRunnable.
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    LogUtils.d(TAG, "startFirstPageRequest onFailure");
                }

                @Override
                public void onCancelled() {

                }
            }, parser);
        } else {
            setEmptyStatusText();
        }
    }

    /**
     * Reloads page one without the empty-loading mask. Rows are replaced only when the response
     * has content, and the refresh-complete state is set on every successful response.
     */
    private void startRefreshRequest() {
        UserSessionModel user = UserManager.getInstance().getmUserSession();
        if (user != null) {
            DaylilyRequest request = DataRequestUtils.getOrderListRequest(user.getPassport(), user.getAuth_token(),
                    0, PAGE_SIZE);
            DefaultResultParser parser = new DefaultResultParser(PayOrderListDataModel.class);
            mRequestManagerEx.startDataRequestAsync(request, new IDataResponseListener() {

                @Override
                public void onSuccess(final Object obj, boolean b) {
                    PayOrderListDataModel data = (PayOrderListDataModel) obj;

                    if (data != null && data.getStatus() == 40006) {
                        UserSessionUtil.clear(OrderListActivity.this);
                        ToastUtils.ToastShort(SohuApplication.getInstance()
                                .getApplicationContext(), R.string.tips_authtoken_expired);
                        finish();
                    } else {
                        if (data != null && data.getData() != null && data.getData().getContent() != null && data.getData().getContent().size() > 0) {
                            mAdapter.addRefresh(data.getData().getContent());
                        }
                    }
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    LogUtils.d(TAG, "startRefreshRequest onSuccess");
                }

                @Override
                public void onFailure(final ErrorType errorType) {
                    ToastUtils.ToastShort(SohuApplication.getInstance()
                            .getApplicationContext(), R.string.netError);
                    mViewController.showViewStatus(PullListMaskController.ListViewState.EMPTY_RETRY);
                    LogUtils.d(TAG, "startRefreshRequest onFailure");
                }

                @Override
                public void onCancelled() {

                }
            }, parser);
        }
    }

    /**
     * Fetches the next page by passing mAdapter.getLastOrderId() where the page-one requests pass
     * 0.
     */
    private void startLoadMoreRequest() {
        UserSessionModel user = UserManager.getInstance().getmUserSession();
        if (user != null) {
            DaylilyRequest request = DataRequestUtils.getOrderListRequest(user.getPassport(), user.getAuth_token(),
                    mAdapter.getLastOrderId(), PAGE_SIZE);
            DefaultResultParser parser = new DefaultResultParser(PayOrderListDataModel.class);
            mRequestManagerEx.startDataRequestAsync(request, new IDataResponseListener() {

                @Override
                public void onSuccess(final Object obj, boolean b) {
                    PayOrderListDataModel data = (PayOrderListDataModel) obj;

                    if (data != null && data.getStatus() == 40006) {
                        UserSessionUtil.clear(OrderListActivity.this);
                        ToastUtils.ToastShort(SohuApplication.getInstance()
                                .getApplicationContext(), R.string.tips_authtoken_expired);
                        finish();
                    } else {
                        if (data != null && data.getData() != null && data.getData().getContent() != null && data.getData().getContent().size() > 0) {
                            mAdapter.addLoadMore(data.getData().getContent());
                            // Any non-empty page keeps the has-more state, even a short one. For
                            // example, a page of 5 still shows has-more, and the next request, if
                            // it returns nothing, switches to no-more.
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                        } else {
                            mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                        }
                    }
                    LogUtils.d(TAG, "startLoadMoreRequest onSuccess");
                }

                @Override
                public void onFailure(final ErrorType errorType) {
                    // A load-more failure leaves the loaded rows in place and sets the list-level
                    // retry state rather than the empty-screen retry.
                    mViewController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
                    LogUtils.d(TAG, "startLoadMoreRequest onFailure");
                }

                @Override
                public void onCancelled() {

                }
            }, parser);
        }
    }

    /**
     * The three runnables are fields, not new instances per trigger, because removeCallbacks
     * matches by instance; only a reused object can be taken off the queue.
     */
    Runnable refreshTaskRunnable = new Runnable() {
        @Override
        public void run() {
            startRefreshRequest();
        }
    };

    Runnable retryTaskRunnable = new Runnable() {
        @Override
        public void run() {
            startFirstPageRequest();
        }
    };

    Runnable loadMoreTaskRunnable = new Runnable() {
        @Override
        public void run() {
            startLoadMoreRequest();
        }
    };

    /**
     * Picks the empty message by login state, so an empty list reads differently for a logged-in
     * user than for a logged-out one.
     */
    public void setEmptyStatusText() {
        if(UserManager.getInstance().isLogin()) {
            maskView.setEmptyStatus(R.string.order_list_empty);
        } else {
            maskView.setEmptyStatus(R.string.order_list_empty_nologin);
        }
    }

    /**
     * Builds a non-cancelable dialog that only its buttons can dismiss. Confirming collapses any
     * open swipe row, shows the loading dialog and starts the close request for the same position
     * and order number.
     */
    private void tipCloseOrder(final int position, final String order_sn){
        AlertDialog.Builder tipDialog = new AlertDialog.Builder(this);
        tipDialog.setTitle(getResources().getString(R.string.tips));
        tipDialog.setMessage(getResources().getString(R.string.order_close_tip));
        tipDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        tipDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (mListView != null) {
                    mListView.hiddenPreRight();
                }
                mPopLoadingDialog.show();
                startDeleteRequest(position, order_sn);
            }
        });
        tipDialog.setCancelable(false);
        tipDialog.show();
    }

    /**
     * Sends the close request, then refreshes the session by token. The row is removed only once
     * the server accepts the close and that refresh succeeds.
     */
    public void startDeleteRequest( final int position, String order_sn)
    {
        // Without a session, nothing is sent and no dialog appears.
        UserSessionModel user = UserManager.getInstance().getmUserSession();
        if (user != null) {
            mPopLoadingDialog.show();
            DaylilyRequest request = DataRequestUtils.getOrderCloseRequest(user.getPassport(), user.getAuth_token(), order_sn);
            DefaultResultParser parser = new DefaultResultParser(StatusDataModel.class);
            mRequestManagerEx.startDataRequestAsync(request, new IDataResponseListener() {

                @Override
                public void onSuccess(final Object obj, boolean b) {
                    mPopLoadingDialog.dismiss();
                    StatusDataModel model = (StatusDataModel) obj;
                    // A refused close, such as an order that can no longer be closed, keeps the row.
                    // An expired session (40006) goes on to the token refresh, whose failure closes
                    // the screen.
                    if (model == null || (model.getStatus() != 200 && model.getStatus() != 40006)) {
                        ToastUtils.ToastShort(SohuApplication.getInstance()
                                .getApplicationContext(), R.string.order_not_beclose);
                        return;
                    }

                    // The session is read again rather than reusing the outer user. If it is null
                    // at this point, the row stays and no toast appears.
                    UserSessionModel user = UserManager.getInstance().getmUserSession();

                    if (user != null) {
                        // The listener is set on the shared controller just before the token
                        // update, so its callbacks apply to this close. onSuccess removes the row
                        // at the position captured when the dialog opened.
                        mLoginController.setLoginListener(new LoginController.LoginListener() {
                            @Override
                            public void onSuccess() {
                                LogUtils.d(TAG, "startDeleteRequest onSuccess and updateByToken onSuccess");
                                mPopLoadingDialog.dismiss();
                                mAdapter.delete(position);
                            }

                            @Override
                            public void onFailure() {
                                mPopLoadingDialog.dismiss();
                                ToastUtils.ToastShort(SohuApplication.getInstance()
                                        .getApplicationContext(), R.string.tips_authtoken_expired);
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        mLoginController.doUpdateByToken(user.getPassport(), user.getAuth_token());
                        LogUtils.d(TAG, "startDeleteRequest onSuccess");
                    }
                }

                @Override
                public void onFailure(final ErrorType errorType) {
                    // A network failure on the close keeps both the row and the screen.
                    mPopLoadingDialog.dismiss();
                    ToastUtils.ToastShort(SohuApplication.getInstance()
                            .getApplicationContext(), R.string.netError);
                    LogUtils.d(TAG, "startDeleteRequest onFailure");
                }

                @Override
                public void onCancelled() {

                }
            }, parser);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d(TAG, "onRestart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy");
        super.onDestroy();
        // Removing the pending runnables stops any of them from starting a request after destroy;
        // removeCallbacksAndMessages(null) then clears anything else still queued.
        mHandler.removeCallbacks(retryTaskRunnable);
        mHandler.removeCallbacks(loadMoreTaskRunnable);
        mHandler.removeCallbacks(refreshTaskRunnable);
        mHandler.removeCallbacksAndMessages(null);

        // Cancelling all in-flight requests and nulling the manager ends this screen's network
        // work.
        if (mRequestManagerEx != null) {
            mRequestManagerEx.cancelAllRequest();
            mRequestManagerEx = null;
        }
    }

    /**
     * Entry point for other screens; IntentTools builds the intent.
     */
    public static void startActivity(Context act) {
        Intent intent = IntentTools.getOrderListActivityIntent(act);
        act.startActivity(intent);
    }

}
