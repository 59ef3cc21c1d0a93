/*
 * Lets the user pick filter conditions and browse the paged results that match them. onCreate
 * reads any preset conditions from the intent, builds the views and listeners, and then calls
 * getScreenCondition. That call fetches the condition groups, and onScreenConditionSuccess shows
 * them as a list header and a hidden floating copy. onConditionChanged then resets paging and
 * calls getScreenResult, which fills the adapter. screenSelects (the current choice per group) and
 * curPage (the next page to ask for) are shared by all request paths. Taps on refresh, load-more
 * and retry are debounced through the handler so that a burst of taps sends one request.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.MapUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.daylily.interfaces.impl.DefaultCacheListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.model.ScreeningDataModel;
import com.sohu.sohucinema.model.ScreeningResultDataModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.adapter.FilterAdapter;
import com.sohu.sohucinema.ui.view.ScreenConditionView;
import com.sohu.sohucinema.ui.view.ScreenItemView;
import com.sohu.sohucinema.ui.view.TopBar;
import com.sohu.sohucinema.ui.widget.ErrorMaskView;
import com.sohu.sohucinema.ui.widget.PullListMaskController;
import com.sohu.sohucinema.ui.widget.PullRefreshView;
import com.sohu.sohucinema.ui.widget.ViewMaskController;
import com.sohu.sohucinema.util.ErrorTypeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives condition changes both from the header condition view and from the floating copy, so
 * either one can start a new search.
 */
public class FilterConditionActivity extends BaseActivity implements ScreenConditionView.OnConditionChangedListener {

    public static final String TAG = FilterConditionActivity.class.getSimpleName();

    private TopBar topBar;
    private ScreenConditionView screenConditionView;
    private PullRefreshView pullListView;
    private FilterAdapter myAdapter;
    private ViewMaskController viewMaskController;
    private PullListMaskController pullMaskController;
    private ViewMaskController resultViewMaskController;
    /**
     * Preset selection passed in by the caller, as a map from a string key to an int. It is null
     * when the activity was started through the no-argument startAct.
     */
    private HashMap<String, Integer> filterConditionsReady;//默认选择的筛选条件
    private LinearLayout conditionSelectedContainer;
    /**
     * Floating copy of the condition view, shown over the list when the collapsed summary tab is
     * tapped; it starts GONE.
     */
    private ScreenConditionView driftConditionContainer;
    /**
     * One selection per condition group, in header order; getScreenResult builds its request from
     * this list.
     */
    private ArrayList<ScreenItemView.FilterSelect> screenSelects = new ArrayList<ScreenItemView.FilterSelect>();
    /**
     * Next page to request: reset to 1 for a fresh query, set to 2 after a first page succeeds,
     * and incremented after each load-more.
     */
    private int curPage = 1;
    private RequestManagerEx requestManager = new RequestManagerEx();
    /**
     * First visible list position seen on the previous scroll callback, used to tell the scroll
     * direction.
     */
    private int lastPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        // Must run before getScreenCondition, because onScreenConditionSuccess applies
        // filterConditionsReady once the condition data arrives.
        parseIntent(getIntent());
        initView();
        initListener();
        getScreenCondition();
    }

    /**
     * 获取筛选条件数据
     *
     * @param intent
     */
    private void parseIntent(Intent intent) {
        if (null != intent) {
            // Unchecked cast; the key must match the one written by startAct.
            filterConditionsReady = (HashMap<String, Integer>) intent.getSerializableExtra("EXTRA_FILTER_MODEL");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleStr(FilterConditionActivity.this.getResources().getString(R.string.title_screen));
        // The header condition view is created in code rather than inflated, because it is added
        // to the list as a header only after the condition data loads.
        screenConditionView = new ScreenConditionView(getContext());
        screenConditionView.setOnConditionChangedListener(this);
        driftConditionContainer = (ScreenConditionView) findViewById(R.id.driftConditionContainer);
        driftConditionContainer.setOnConditionChangedListener(this);
        driftConditionContainer.setVisibility(View.GONE);
        conditionSelectedContainer = (LinearLayout) findViewById(R.id.containerSelectedContainer);
        // Starts the summary tab empty and INVISIBLE, not GONE, so it keeps its space and onScroll
        // can test for INVISIBLE.
        hideSelectedTab();

        pullListView = (PullRefreshView) findViewById(R.id.listView);
        myAdapter = new FilterAdapter(getContext(), pullListView);
        pullListView.setAdapter(myAdapter);

        // Three masks with separate jobs: resultViewMaskController covers the result area,
        // viewMaskController covers the whole content while the conditions load, and
        // pullMaskController drives the list footer and refresh states.
        resultViewMaskController = new ViewMaskController((ErrorMaskView) findViewById(R.id.resultMaskView));
        viewMaskController = new ViewMaskController(findViewById(R.id.contentContainer),
                (ErrorMaskView) findViewById(R.id.maskView));
        pullMaskController = new PullListMaskController(pullListView, null);
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Past position 1 the header has scrolled off, so the collapsed summary of the
                // current choices is shown. For example, a firstVisibleItem of 2 with the tab
                // INVISIBLE calls showSelectedTab once, and later callbacks skip it because the
                // tab is then VISIBLE.
                if (firstVisibleItem > 1) {
                    if (conditionSelectedContainer.getVisibility() == View.INVISIBLE) {
                        showSelectedTab();
                    }
                } else if(firstVisibleItem <= 1){
                    if (conditionSelectedContainer.getVisibility() == View.VISIBLE) {
                        hideSelectedTab();
                    }
                    // The floating panel is dropped only when the list is fully back at the top
                    // (position 0), where the real header is visible again.
                    if(driftConditionContainer.getVisibility() == View.VISIBLE &&
                            firstVisibleItem == 0){
                        driftConditionContainer.setVisibility(View.GONE);
                    }
                }
                // A rising first position means the content is moving up, so any open floating
                // panel is closed. For example, lastPosition 3 and firstVisibleItem 4 hide it.
                if (lastPosition < firstVisibleItem) {
                    // onScrollUp
                    driftConditionContainer.setVisibility(View.GONE);
                    conditionSelectedContainer.requestLayout();
                    conditionSelectedContainer.invalidate();
                }
                lastPosition = firstVisibleItem;
            }

        });
    }

    @Override
    protected void initListener() {
        topBar.setMylistener(new TopBar.TopBarOnClickListener() {

            @Override
            public void onTopBarRightBtnClick() {
            }

            @Override
            public void onTopBarLeftBtnClick() {
                FilterConditionActivity.this.finish();
            }
        });

        pullMaskController.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Removing any pending copy before posting means several pulls within DELAYMILLIS
                // (200 ms) run only one refresh.
                handler.removeCallbacks(refreshTaskRunnable);
                handler.postDelayed(refreshTaskRunnable, DELAYMILLIS);
            }
        });

        pullMaskController.setOnLoadMoreListener(new PullRefreshView.OnClickFootViewListener() {
            @Override
            public void onClickFootView() {
                // Same debounce as refresh; a load-more asks for the current curPage.
                handler.removeCallbacks(loadMoreTaskRunnable);
                handler.postDelayed(loadMoreTaskRunnable, DELAYMILLIS);
            }
        });

        pullMaskController.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(refreshTaskRunnable);
                handler.postDelayed(refreshTaskRunnable, DELAYMILLIS);
            }
        });
        viewMaskController.setOnRefreshListener(new ViewMaskController.OnRefreshListener() {
            @Override
            public void onRetryRefresh() {
                // Retries the condition fetch when it failed or returned no groups, which is when
                // the full-page retry mask is shown.
                handler.removeCallbacks(initTaskRunnable);
                handler.postDelayed(initTaskRunnable, DELAYMILLIS);
            }
        });
        resultViewMaskController.setOnRefreshListener(new ViewMaskController.OnRefreshListener() {
            @Override
            public void onRetryRefresh() {
                // Reruns the result query from the header's current selections when the
                // result-area retry mask is tapped.
                onConditionChanged(screenConditionView.getScreeningSelects());
            }
        });

        conditionSelectedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the summary tab for the floating panel and syncs the panel to
                // screenSelects so that it shows the same choices as the header.
                hideSelectedTab();
                driftConditionContainer.setViewSelected(screenSelects);
                driftConditionContainer.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onConditionChanged(ArrayList<ScreenItemView.FilterSelect> selects) {
        curPage = 1;
        myAdapter.clearDatas();
        // Mirrors the selection into the header, since the change may have come from the floating
        // panel.
        screenConditionView.setViewSelected(selects);
        screenSelects = selects;
        resultViewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_LOADING);
        pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
        driftConditionContainer.setVisibility(View.GONE);
        getScreenResult(0);
    }


    private void hideSelectedTab() {
        // Clearing the children means showSelectedTab always rebuilds the tab from scratch.
        conditionSelectedContainer.removeAllViews();
        conditionSelectedContainer.setVisibility(View.INVISIBLE);
    }

    private void showSelectedTab() {
        // Rebuilds screenSelects from the header's current items and lists each choice not named
        // 全部 (all) as text followed by a star divider.
        System.out.println("showSelectedTab()");
        conditionSelectedContainer.removeAllViews();
        screenSelects.clear();
        for (int i = 0; i < screenConditionView.getCount(); i++) {
            ScreenItemView screenItemView = (ScreenItemView) screenConditionView.getViewAtIndex(i);
            screenSelects.add(screenItemView.getCurCondition());
            if (!screenItemView.getCurCondition().getName().equalsIgnoreCase("全部")) {
                TextView curConditionTV = new TextView(getContext());
                curConditionTV.setTextColor(getResources().getColor(R.color.c_cbcbcb));
                curConditionTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                curConditionTV.setText(screenItemView.getCurCondition().getName());
                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                int dividerMargin = DisplayUtils.dipToPx(getContext(), 6);
                ImageView dividerImageView = new ImageView(getContext());
                dividerImageView.setImageResource(R.drawable.star);
                conditionSelectedContainer.addView(curConditionTV, textLayoutParams);
                LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                dividerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                dividerLayoutParams.setMargins(dividerMargin, 0, 0, 0);
                conditionSelectedContainer.addView(dividerImageView, dividerLayoutParams);
            }
        }
        // Replaces the trailing star with a down arrow. For example, two non-all choices give
        // text, star, text, star (4 children); removing the last leaves 3, and the arrow makes
        // text, star, text, arrow. When every choice is 全部 there are no children and the tab is
        // shown empty with no arrow.
        if (conditionSelectedContainer.getChildCount() >= 2) {
            conditionSelectedContainer.removeViewAt(conditionSelectedContainer.getChildCount() - 1);
            ImageView arrowImageView = new ImageView(getContext());
            arrowImageView.setImageResource(R.drawable.arrow_down);
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            int arraowMargin = DisplayUtils.dipToPx(getContext(), 10);
            imageLayoutParams.setMargins(arraowMargin, 0, 0, 0);
            conditionSelectedContainer.addView(arrowImageView, imageLayoutParams);
        }

        conditionSelectedContainer.setVisibility(View.VISIBLE);
        conditionSelectedContainer.requestLayout();
        conditionSelectedContainer.invalidate();
    }

    /**
     * Debounce delay in milliseconds for refresh, load-more and initial-retry taps.
     */
    private final int DELAYMILLIS = 200;

    private Runnable refreshTaskRunnable = new Runnable() {
        @Override
        public void run() {
            // A pull refresh restarts from page 1 but, unlike onConditionChanged, keeps the
            // current rows until the response replaces them.
            curPage = 1;
            getScreenResult(-1);
        }
    };

    private Runnable loadMoreTaskRunnable = new Runnable() {
        @Override
        public void run() {
            getScreenResult(1);
        }
    };

    private Runnable initTaskRunnable = new Runnable() {
        @Override
        public void run() {
            getScreenCondition();
        }
    };

    /**
     * Only used to post and cancel the delayed runnables above; handleMessage does nothing beyond
     * checking the weak reference.
     */
    private InnerHandler handler = new InnerHandler(this);

    private static class InnerHandler extends Handler {
        /**
         * Holds the activity only weakly, so handleMessage returns early once the activity has
         * been collected.
         */
        private WeakReference<FilterConditionActivity> reference;

        public InnerHandler(FilterConditionActivity activity) {
            reference = new WeakReference<FilterConditionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FilterConditionActivity activity = reference.get();
            if (activity == null) return;
        }
    }

    private void onScreenConditionSuccess(ScreeningDataModel result) {
        // An empty or missing group list is treated like a failure and offers a full-page retry.
        if (result.getData() == null || !ListUtils.isNotEmpty(result.getData().getResults())) {
            viewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_RETRY);
            return;
        }
        screenConditionView.setData(result.getData().getResults());
        driftConditionContainer.setData(result.getData().getResults());
        // The header is added as non-selectable. It is added only on this success path, and
        // initTaskRunnable runs only after a failed or empty load.
        pullListView.addHeaderView(screenConditionView, null, false);
        screenSelects.clear();
        // Presets are applied to both condition views before the selections are read below, so the
        // first query already uses them.
        if (!MapUtils.isEmpty(filterConditionsReady)) {
            // 上个页面传来的筛选条件
            screenConditionView.setFilterCondition(filterConditionsReady);
            driftConditionContainer.setFilterCondition(filterConditionsReady);
        }
        for (int i = 0; i < screenConditionView.getCount(); i++) {
            ScreenItemView screenItemView = (ScreenItemView) screenConditionView.getViewAtIndex(i);
            screenSelects.add(screenItemView.getCurCondition());
        }
        // Starts the first result query with page 1.
        onConditionChanged(screenSelects);
    }

    // pageDirection: -1 refresh, 1 load more, 0 new conditions
    private void getScreenResult(final int pageDirection) {
        // Sends screenSelects and curPage. The caller must set curPage first: 1 for refresh or new
        // conditions, and the stored value for load-more.
        DaylilyRequest request = DataRequestUtils.getScreenResultRequest(screenSelects, curPage);
        DefaultResultParser parser = new DefaultResultParser(ScreeningResultDataModel.class);
        requestManager.startDataRequestAsync(request, new IDataResponseListener() {

            @Override
            public void onSuccess(Object data, boolean fromCache) {
                ScreeningResultDataModel result = (ScreeningResultDataModel) data;
                if (result != null && result.getData() != null) {
                    result.getData().addChanneled();
                }
                // Any answer lifts the full-page loading mask, including one for a result query
                // started from the result-area retry.
                viewMaskController.showViewStatus(ViewMaskController.PagerViewState.PAGER_NORMAL);
                if (result == null) {
                    pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    return;
                }
                if (result.getStatus() == 200 && result.getData() != null) {
                    // An empty list on page 1 means nothing matches. On a later page an empty list
                    // still goes to setDatas and the paging branches below.
                    if (ListUtils.isEmpty(result.getData().getResults()) && curPage == 1) {
                        resultViewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_BLANK);
                        pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                    } else {
                        // pageDirection is passed through, so the adapter decides whether to
                        // replace or append.
                        myAdapter.setDatas(result.getData().getResults(), pageDirection);
                        if (pageDirection == -1) {
                            // After a first page the next request is page 2. For example, refresh
                            // loads page 1, curPage becomes 2, a load-more then asks for page 2,
                            // and success makes curPage 3.
                            curPage = 2;
                            pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                            // An empty next value in the response marks the last page, so the
                            // footer stops offering more.
                            if (StringUtils.isEmpty(result.getData().getNext())) {
                                pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            } else {
                                pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                            }
                        } else if (pageDirection == 1) {
                            curPage++;
                            if (StringUtils.isEmpty(result.getData().getNext())) {
                                pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            } else {
                                pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                            }
                        } else if (pageDirection == 0) {
                            curPage = 2;
                            pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                            if (StringUtils.isEmpty(result.getData().getNext())) {
                                pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                            } else {
                                pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                            }
                            // Only the new-conditions path lifts the result-area loading mask set
                            // by onConditionChanged.
                            resultViewMaskController.showViewStatus(ViewMaskController.PagerViewState.PAGER_NORMAL);
                        }
                    }
                } else if (result.getStatus() == 404) {
                    if (pageDirection == 1) { //未获取到更多
                        pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    } else {
                        myAdapter.clearDatas();
                        resultViewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_BLANK);
                        pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                        pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                    }
                } else {
                    // Any other status shows the server's status text and leaves the list and
                    // curPage unchanged.
                    ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), result.getStatusText());
                }

            }

            @Override
            public void onFailure(ErrorType errorType) {
                ErrorTypeUtil.showErrorInfo(errorType, SohuApplication.getInstance().getApplicationContext());
                viewMaskController.showViewStatus(ViewMaskController.PagerViewState.PAGER_NORMAL);
                // A failed load-more keeps the loaded rows and offers a footer retry. curPage was
                // not incremented, so the retry asks for the same page.
                if (pageDirection == 1) {
                    pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_RETRY);
                    return;
                }
                // A failed fresh query or refresh clears the list and shows the result-area retry,
                // which reruns onConditionChanged.
                pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_REFRESH_COMPLETE);
                pullMaskController.showViewStatus(PullListMaskController.ListViewState.LIST_NO_MORE);
                resultViewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_RETRY);
                myAdapter.clearDatas();
            }

            @Override
            public void onCancelled() {
            }

        }, parser);
    }

    private void getScreenCondition() {
        // Covers the whole content until the conditions arrive or fail, so the list can't be used
        // before its header exists.
        viewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_LOADING);
        DaylilyRequest request = DataRequestUtils.getScreenConditonRequest();
        DefaultResultParser parser = new DefaultResultParser(ScreeningDataModel.class);
        DefaultCacheListener cacheSDLPListener = new DefaultCacheListener();
        // Condition data may be served from cache for up to 300 seconds (5 minutes).
        cacheSDLPListener.setExpiredTimeInSeconds(60 * 5);
        requestManager.startDataRequestAsync(request, new IDataResponseListener() {

            @Override
            public void onSuccess(Object data, boolean fromCache) {
                ScreeningDataModel result = (ScreeningDataModel) data;
                // Only status 200 goes on to build the views; any other status shows the status
                // text and the full-page retry.
                if (result.getStatus() == 200) {

                    onScreenConditionSuccess(result);
                } else {
                    ToastUtils.ToastLong(SohuApplication.getInstance().getApplicationContext(), result.getStatusText());
                    viewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_RETRY);
                }
            }

            @Override
            public void onFailure(ErrorType errorType) {
                ErrorTypeUtil.showErrorInfo(errorType, SohuApplication.getInstance().getApplicationContext());
                viewMaskController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_RETRY);
            }

            @Override
            public void onCancelled() {
            }

        }, parser, cacheSDLPListener);
    }

    /**
     * Opens the screen with no preset conditions; both overloads use the same fade transition.
     */
    public static void startAct(Activity activity) {
        Intent intent = new Intent(activity, FilterConditionActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
    }

    /**
     * The map is put under the key parseIntent reads; the selection it describes is applied only
     * after the condition data loads.
     */
    public static void startAct(Activity activity, HashMap<String, Integer> filterConditionsReady) {
        Intent intent = new Intent(activity, FilterConditionActivity.class);
        intent.putExtra("EXTRA_FILTER_MODEL", filterConditionsReady);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
    }

}
