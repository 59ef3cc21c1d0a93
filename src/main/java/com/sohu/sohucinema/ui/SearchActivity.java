/*
 * Drives a search screen built from four list fragments (hot keywords, history, suggestions and
 * results), of which one is visible at a time, with mCurFragment tracking that one. Text typed
 * into the input box is debounced through InnerHandler: each change drops the pending message and
 * posts a new one 300 ms later, which loads suggestions unless the text came from a hot keyword.
 * The keyboard search action, the Enter key and the right-hand button all go through
 * onClickSearchBtn, which either finishes the activity or calls searchKeyWord. searchKeyWord shows
 * the results and stores the word in search history. mSearchStatus is kept across recreation and
 * decides whether that button and Back reset the screen or leave it.
 */
package com.sohu.sohucinema.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.TimeUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.model.SearchHistoryModel;
import com.sohu.sohucinema.model.SearchHotKeysModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.fragment.BaseFragment;
import com.sohu.sohucinema.ui.fragment.SearchHistoryListFragment;
import com.sohu.sohucinema.ui.fragment.SearchHotkeyListFragment;
import com.sohu.sohucinema.ui.fragment.SearchRelateListFragment;
import com.sohu.sohucinema.ui.fragment.SearchResultListFragment;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.ui.manager.SearchManager;
import com.sohu.sohucinema.util.SystemVersion;

import java.lang.ref.WeakReference;

public class SearchActivity extends BaseActivity implements OnClickListener
{
    public static final String TAG = SearchActivity.class.getSimpleName();

    /*页面状态：未搜索，已搜索*/
    private static final int SEARCH_STATUS_CANCEL = 0;
    /**
     * Set by both switchSearchResultMode and switchSearchHintMode; resetStatus is the only method
     * that sets the status back to SEARCH_STATUS_CANCEL.
     */
    private static final int SEARCH_STATUS_DONE = 1;
    /**
     * The what-code of the debounced text-change message; at most one is pending, because
     * onTextChanged removes earlier ones before posting.
     */
    private static final int MESSAGE_PARAM_INFO = 1001;

    /**
     * Bundle key under which the typed CharSequence travels from textWatcher to InnerHandler.
     */
    private static final String EXTRA_MESSAGE_CHAR = "EXTRA_MESSAGE_CHAR";

    /*取消按钮*/
    private TextView mCancelBtn;
    /*删除按钮*/
    private ImageButton mDeleteBtn;
    /*搜索输入框*/
    private EditText mInputEditText;
    /*键盘管理器*/
    private InputMethodManager mInputMethodManager;
    /*是否从热词进入*/
    private boolean mIsHotKey;

    /*搜索热词列表*/
    private SearchHotkeyListFragment mSearchHotkeyFragment;
    /*搜索历史listFragment*/
    private SearchHistoryListFragment mSearchHistoryFragment;
    /*关联词listFragment*/
    private SearchRelateListFragment mSearchRelateFragment;
    /*搜索结果listFragment*/
    private SearchResultListFragment mSearchResultFragment;

    /**
     * The fragment switchContent last made visible; switchContent and onBackPressed compare it by
     * reference against the fragment fields.
     */
    private BaseFragment mCurFragment;

    /**
     * Created at construction, so onTextChanged can post to it as soon as the listener is
     * attached.
     */
    private InnerHandler mHandler = new InnerHandler(this);

    /**
     * Starts at 0 (CANCEL), so the button finishes the activity until some mode switch sets DONE;
     * onSaveInstanceState stores it under "search_state".
     */
    private int mSearchStatus;//页面状态
    /*界面首次展示的页面  0：搜索热词列表，1:搜索历史列表 */
    private int mSearchFirstShownPage = 0;

    /**
     * Makes onResume's focus request happen on the first resume only.
     */
    private boolean mFirstEntry = true;

    /**
     * Gaining focus with an empty box puts the page into hint mode and opens history if any is
     * stored; losing focus only hides the cursor.
     */
    private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener()
    {

        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            LogUtils.d(TAG, "hasFocus = " + hasFocus);
            String content = mInputEditText.getText().toString();
            if (hasFocus)
            {
                mInputEditText.setCursorVisible(true);
                if (StringUtils.isEmpty(content))
                {
                    // Sets DONE even for empty text, so the button no longer finishes at once; it
                    // shows the empty-input toast instead. The setText also fires textWatcher, and
                    // 300 ms later the empty text just hides the delete button.
                    switchSearchHintMode(content, false);

                    loadHistoryWordList();
                }
            }
            else
            {
                mInputEditText.setCursorVisible(false);
            }
        }
    };

    /*搜索输入框监听*/
    private TextWatcher textWatcher = new TextWatcher()
    {

        // Debounce: typing "abc" quickly posts and cancels messages for "a" and "ab", so only
        // "abc" reaches InnerHandler and one suggestion load happens.
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count)
        {
            LogUtils.d(TAG, "textWatcher");
            mHandler.removeMessages(MESSAGE_PARAM_INFO);
            Bundle b = new Bundle();
            b.putCharSequence(EXTRA_MESSAGE_CHAR, sequence);
            Message msg = mHandler.obtainMessage(MESSAGE_PARAM_INFO, b);
            mHandler.sendMessageDelayed(msg, 300);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {

        }

    };

    /*软键盘搜索按钮监听*/
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener()
    {

        // Treats the IME search action, or a hardware Enter key-down arriving as IME_NULL, as a
        // press of the search button. Every path returns true, so the event is always consumed.
        @Override
        public boolean onEditorAction(TextView view, int sAction, KeyEvent event)
        {
            boolean isokAction = (EditorInfo.IME_ACTION_SEARCH == sAction);
            boolean isOnClickBtnAction = false;
            if (!isokAction)
            {
                if (event == null || view == null)
                {
                    // A non-search action with no KeyEvent cannot be an Enter press, so it is
                    // swallowed without doing anything.
                    return true;
                }
                LogUtils.d(TAG, "onEditorAction() text = " + view.getEditableText().toString() + " ,event="
                        + event.getKeyCode() + " sAction:" + sAction + ",EditorInfo.IME_ACTION_SEARCH = "
                        + EditorInfo.IME_ACTION_SEARCH);
                /*回车键按下时也按搜索处理*/
                if (sAction == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                {
                    isOnClickBtnAction = true;
                }
            }
            if (isokAction || isOnClickBtnAction)
            {
                onClickSearchBtn();
            }
            return true;
        }
    };

    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters: the layout must be set before initView looks up views. initView must run
        // before initListener, which attaches listeners to those views, and before initFragment,
        // which adds the fragments initView created.
        super.onCreate(savedInstanceState);
        /*开启硬件加速*/
        if (SystemVersion.hasJellyBean())
        {
            Window window = getWindow();
            // 设置标志位
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }


        setContentView(R.layout.activity_search);

        if (savedInstanceState != null)
        {
            // Restores the saved status, so a recreated screen keeps the button's finish-or-search
            // behaviour.
            mSearchStatus = savedInstanceState.getInt("search_state");
        }

        initView();
        initListener();
        initFragment();

    }


    @Override
    protected void initView()
    {
        mCancelBtn = (TextView) findViewById(R.id.imgBtnSearch);
        mDeleteBtn = (ImageButton) findViewById(R.id.btnDelete);
        mInputEditText = (EditText) findViewById(R.id.txtSearch);
        mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // New fragment instances are made on every onCreate; initFragment removes any restored
        // fragments under the same tags so that these replace them.
        mSearchHotkeyFragment = new SearchHotkeyListFragment();
        mSearchHistoryFragment = new SearchHistoryListFragment();
        mSearchRelateFragment = new SearchRelateListFragment();
        mSearchResultFragment = new SearchResultListFragment();
    }

    @Override
    protected void initListener()
    {
        mCancelBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);

        mInputEditText.setOnFocusChangeListener(onFocusChangeListener);
        mInputEditText.addTextChangedListener(textWatcher);
        mInputEditText.setOnEditorActionListener(onEditorActionListener);
        mInputEditText.setCursorVisible(false);
    }

    public void initFragment()
    {
        getIntent();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Fragments restored after recreation are still attached under their tags; removing them
        // in the same transaction keeps two instances per tag from stacking in the containers.
        if(fm.findFragmentByTag(SearchHotkeyListFragment.TAG) != null){
        	ft.remove(fm.findFragmentByTag(SearchHotkeyListFragment.TAG));
        }
        if(fm.findFragmentByTag(SearchHistoryListFragment.TAG) != null){
        	ft.remove(fm.findFragmentByTag(SearchHistoryListFragment.TAG));
        }
        if(fm.findFragmentByTag(SearchRelateListFragment.TAG) != null){
        	ft.remove(fm.findFragmentByTag(SearchRelateListFragment.TAG));
        }
        if(fm.findFragmentByTag(SearchResultListFragment.TAG) != null){
        	ft.remove(fm.findFragmentByTag(SearchResultListFragment.TAG));
        }

        ft.add(R.id.fragment_search_hotkey, this.mSearchHotkeyFragment, SearchHotkeyListFragment.TAG);
        ft.add(R.id.fragment_search_history, this.mSearchHistoryFragment, SearchHistoryListFragment.TAG);
        ft.add(R.id.fragment_search_relate, this.mSearchRelateFragment, SearchRelateListFragment.TAG);
        ft.add(R.id.fragment_search_result, this.mSearchResultFragment, SearchResultListFragment.TAG);
        // Only the first page is shown; the other three are added but hidden, so switchContent can
        // later reveal them with show alone.
        if (mSearchFirstShownPage == 0)
        {
            mCurFragment = mSearchHotkeyFragment;
            ft.show(mSearchHotkeyFragment);
            ft.hide(mSearchRelateFragment);
            ft.hide(mSearchHistoryFragment);
            ft.hide(mSearchResultFragment);
        }
        else if (mSearchFirstShownPage == 1)
        {
            mCurFragment = mSearchHistoryFragment;
            ft.show(mSearchHistoryFragment);
            ft.hide(mSearchRelateFragment);
            ft.hide(mSearchHotkeyFragment);
            ft.hide(mSearchResultFragment);
        }

        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("search_state", mSearchStatus);
    }

    @Override
    protected void onResume()
    {
        // Focusing the input on the first resume fires onFocusChangeListener, which, with an empty
        // box, opens the history list when history is the first page.
        if (mFirstEntry)
        {
            mFirstEntry = false;
            if (mSearchFirstShownPage == 1)
            {
                mInputEditText.requestFocus();
            }
        }
        super.onResume();
    }


    /**
     * 切换Fragment
     */
    public void switchContent(BaseFragment from, BaseFragment to)
    {
        // A call whose target is already current does nothing. A target not yet attached is added
        // to the hotkey container under its own tag; otherwise it is just shown. Either way 'from'
        // is hidden, which is why callers pass mCurFragment.
        if (mCurFragment != to)
        {
            mCurFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded())
            { // 先判断是否被add过
                LogUtils.d(TAG, "未添加过类似fragment ！！！！！！！！！！！" + to.getFragmentTag());
                transaction.hide(from).add(R.id.fragment_search_hotkey, to, to.getFragmentTag()).commitAllowingStateLoss();
            }
            else
            {
                LogUtils.d(TAG, "！！！！！！！！！！！已经添加过类似fragment " + to.getFragmentTag());
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgBtnSearch:/*取消或搜索（确定）按钮*/
                onClickSearchBtn();
                LogUtils.d(TAG, "onClick ================  " + 20007);
                // The statistic is sent after onClickSearchBtn, so it is still sent when that call
                // has just finished the activity.
                UserActionStatistUtil
                        .sendNewSearchLog(20007, mInputEditText.getText().toString().trim(), TAG);
                break;
            case R.id.btnDelete:/*删除按钮*/
                resetStatus();
                break;
            default:
                break;
        }

    }


    /*取消或搜索（确定）按钮点击事件*/
    private void onClickSearchBtn()
    {
        // Checks run in order: CANCEL status finishes. Blank input shows the empty-input toast.
        // More than 100 characters after trimming shows the length toast (101 is rejected, 100
        // passes). A button still showing the cancel label finishes. Otherwise the trimmed text is
        // searched.
        if (mSearchStatus == SEARCH_STATUS_CANCEL)
        {
            finish();
        }
        else
        {
            String inputContent = mInputEditText.getText().toString().trim();
            if (StringUtils.isBlank(inputContent))
            {
                ToastUtils.ToastShort(SohuApplication.getInstance(), R.string.input_info_empty);
            }
            else if (StringUtils.isNotBlank(inputContent) && inputContent.length() > 100)
            {
                ToastUtils.ToastShort(SohuApplication.getInstance(), R.string.input_info_max_100);
            }
            else if (getString(R.string.search_task_cancel).equals(mCancelBtn.getText()))
            {
                finish();
            }
            else
            {
                LogUtils.d(TAG, "onClickSearchBtn");
                searchKeyWord(mInputEditText.getText().toString().trim());
            }
        }
    }

    /**
     * 重置页面状态 搜索 、 取消搜索
     */
    public void resetStatus()
    {
        // The status is set to CANCEL first. Then the text is cleared, so its delayed watcher
        // message only hides the delete button. Focus is dropped and the hotkey list is shown.
        mSearchStatus = SEARCH_STATUS_CANCEL;
        cancelSearchMode();
        clearEditTextFocus();

        switchContent(mCurFragment, getCurrentFragment(SearchHotkeyListFragment.TAG));
    }

    /**
     * 清空editText的焦点
     */
    private void clearEditTextFocus()
    {
        if (mInputEditText.isFocused())
        {
            clearEditTextFocused();
            mInputEditText.setCursorVisible(false);
        }
    }

    /**
     * 点击历史或关联词关键字
     *
     * @param word 关键字
     */
    public void addHistoryKeyWordToEditContent(String word)
    {
        // Fills the box with the tapped word in hint mode and returns to the hotkey list without
        // searching. The setText fires the watcher, so 300 ms later suggestions for the word load
        // unless mIsHotKey is set.
        switchSearchHintMode(word, true);

        switchContent(mCurFragment, getCurrentFragment(SearchHotkeyListFragment.TAG));
    }

    public boolean isUnSearchMode()
    {
        return mSearchStatus == SEARCH_STATUS_CANCEL;
    }

    public void refreshInputHint(String word)
    {
        switchSearchHintMode(word, true);
    }

    /**
     * 跳转调结果页面
     */
    public void goToResultListPage(String word)
    {
        // Result mode puts the word in the box and sets the cancel label, then the search runs at
        // once rather than waiting for the button.
        switchSearchResultMode(word, true);

        searchKeyWord(word);
    }

    /**
     * 切换到搜索结果页状态
     *
     * @param word               热词
     * @param isShowDeleteBtn 是否显示删除按钮
     */
    public void switchSearchResultMode(String word, boolean isShowDeleteBtn)
    {
        // Differs from switchSearchHintMode only in the button label, which onClickSearchBtn reads
        // to choose between finishing and searching.
        mSearchStatus = SEARCH_STATUS_DONE;
        mInputEditText.setText(word);
        mCancelBtn.setText(getString(R.string.search_task_cancel));
        ViewUtils.setVisibility(mDeleteBtn, isShowDeleteBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * 切换到搜索提示页状态
     *
     * @param word               热词
     * @param isShowDeleteBtn 是否显示删除按钮
     */
    public void switchSearchHintMode(String word, boolean isShowDeleteBtn)
    {
        mSearchStatus = SEARCH_STATUS_DONE;
        mInputEditText.setText(word);
        // The search label makes onClickSearchBtn run a search for valid input instead of
        // finishing.
        mCancelBtn.setText(getString(R.string.search_tash_add));
        ViewUtils.setVisibility(mDeleteBtn, isShowDeleteBtn ? View.VISIBLE : View.GONE);
    }

    private void cancelSearchMode()
    {
        // Leaves mSearchStatus alone; resetStatus sets it before calling this.
        mInputEditText.setText("");
        mCancelBtn.setText(getString(R.string.search_task_cancel));
        ViewUtils.setVisibility(mDeleteBtn, View.GONE);
    }


    public void searchKeyWord(String word)
    {
        if (mInputMethodManager != null && mInputEditText != null)
        {
            // Hides the keyboard before the results appear.
            mInputMethodManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);

        }

        SearchResultListFragment fragment = (SearchResultListFragment) getCurrentFragment(SearchResultListFragment.TAG);
        // Without an attached result fragment the method returns before searching or saving
        // history.
        if (fragment == null)
        {
            LogUtils.e(TAG, "searchKeyWord getFragment == null !!!");
            return;
        }
        // The request word is handed over before the fragment is shown.
        fragment.setResultKeyHttpRequest(word);
        switchContent(mCurFragment, fragment);

        // 记录搜索历史记录 到数据库
        SearchHotKeysModel keysModel = new SearchHotKeysModel();
        keysModel.setName(word);
        SearchHistoryModel historyModel = new SearchHistoryModel();
        historyModel.setSearchTime(TimeUtils.getCurrentTimeInString());
        historyModel.setSearchWord(keysModel.getName());
        SearchManager.getInstance().insertSearchHistoryItem(getContext(), historyModel);
    }

    /**
     * Returns null when no fragment has the tag; the cast needs any fragment under these tags to
     * extend BaseFragment.
     */
    public BaseFragment getCurrentFragment(String fragmentTag)
    {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        return (BaseFragment) fragment;
    }


    /*加载搜索历史记录 数据*/
    private void loadHistoryWordList()
    {
        // With no stored history the current list stays visible. Otherwise the history fragment
        // checks whether its data changed before it is shown.
        if (!SearchManager.getInstance().isSearchHistoryExist(getContext()))
        {
            LogUtils.e(TAG, "search history is not exist !!!!!");
            return;
        }
        mSearchHistoryFragment.checkHistoryDataIsChanged();
        switchContent(mCurFragment, mSearchHistoryFragment);
    }

    /**
     * 清除输入框焦点
     */
    protected void reflushData()
    {
        // Clears focus only if the box holds it, which also fires onFocusChangeListener and hides
        // the cursor.
        if (mInputEditText != null && mInputEditText.isFocused())
        {
            mInputEditText.clearFocus();
        }
    }

    /**
     * Static, with a weak reference, so a queued debounce message does not keep a destroyed
     * activity alive; a message that arrives after the activity is collected is dropped.
     */
    private static class InnerHandler extends Handler
    {
        private WeakReference<SearchActivity> fragmentReference;

        public InnerHandler(SearchActivity fragment)
        {
            fragmentReference = new WeakReference<SearchActivity>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            SearchActivity activity = fragmentReference.get();
            if (activity != null)
            {
                switch (msg.what)
                {
                    case MESSAGE_PARAM_INFO:
                        Bundle bundle = (Bundle) msg.obj;
                        CharSequence sequence = (CharSequence) bundle.get(EXTRA_MESSAGE_CHAR);
                        // Non-empty text loads suggestions unless mIsHotKey is set. In that case
                        // the flag is used up, so text set from a hot keyword skips exactly one
                        // load. Either way the button shows the search label and the delete button
                        // appears. Empty text only hides the delete button.
                        if (sequence != null && sequence.length() > 0)
                        {
                            LogUtils.d(TAG, "onTextChanged ===================== " + activity.mIsHotKey);
                            if (!activity.mIsHotKey)
                            {
                                activity.loadSuggestWdList(sequence.toString());
                            }
                            else
                            {
                                activity.mIsHotKey = false;
                            }
                            activity.mCancelBtn.setText(activity.getString(R.string.search_tash_add));
                            ViewUtils.setVisibility(activity.mDeleteBtn, View.VISIBLE);
                        }
                        else
                        {
                            ViewUtils.setVisibility(activity.mDeleteBtn, View.GONE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 加载搜索关联词数据
     *
     * @param key 关键字
     */
    private void loadSuggestWdList(String key)
    {
        SearchRelateListFragment fragment = (SearchRelateListFragment) getCurrentFragment(SearchRelateListFragment.TAG);
        if (fragment == null)
        {
            LogUtils.e(TAG, "loadSuggestWdList getFragment == null !!!");
            return;
        }
        fragment.setRelateKeyHttpRequest(key);
        switchContent(mCurFragment, fragment);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // Wrapped in try/catch so an exception while hiding the keyboard is logged and does
            // not stop pause handling.
            mInputMethodManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "搜索页 hideSoftInputFromWindow break out exception!!!", e);
        }
    }

    private void clearEditTextFocused()
    {
        if (mInputEditText != null && mInputEditText.isFocused())
        {
            mInputEditText.clearFocus();
            mInputEditText.setCursorVisible(false);
        }
    }

    /**
     * 设置关联词搜索切换调
     */
    public void setRelateSearchToggle(boolean bool)
    {
        LogUtils.d(TAG, "setRelateSearchToggle ===================== " + bool);
        // Can only raise the flag: once it is true, a false argument is ignored until InnerHandler
        // clears it after skipping one suggestion load.
        if (!mIsHotKey)
        {
            mIsHotKey = bool;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mHandler != null)
        {
            // Drops a pending debounce message so suggestions are not loaded after destruction.
            mHandler.removeMessages(MESSAGE_PARAM_INFO);
        }
    }

    @Override
    public void onBackPressed()
    {
        // On the history, suggestion or result list, Back resets to the hotkey list in DONE status
        // and does nothing in CANCEL status. Only when another fragment, such as the hotkey list,
        // is current does Back go to the default handling.
        if (mCurFragment == mSearchHistoryFragment)
        {
            if (!isUnSearchMode())
            {
                resetStatus();
            }
        }
        else if (mCurFragment == mSearchRelateFragment)
        {
            if (!isUnSearchMode())
            {
                resetStatus();
            }
        }
        else if (mCurFragment == mSearchResultFragment)
        {
            if (!isUnSearchMode())
            {
                resetStatus();
            }
        }
        else
        {
            super.onBackPressed();
        }
    }
    
    /**
     * Builds the launch intent through IntentTools, so callers need only a Context.
     */
    public static void startActivity(Context context){
    	context.startActivity(IntentTools.getSearchActIntent(context));
    }
}
