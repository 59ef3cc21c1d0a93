/*
 * Shows a topic list by hosting one TopicListFragment in the activity's container. It follows the
 * same path as the detail screen: parseIntent builds the fragment, initFragment swaps out any
 * restored instance and adds it, and onSaveInstanceState stores the list and scroll position for
 * the next fragment's arguments. The fragment is created only when the intent carries extras, so
 * each step that uses it first checks it for null. Other screens open this one through the static
 * startActivity, passing channel values to IntentTools.
 */
package com.sohu.sohucinema.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.ui.fragment.BaseFragment;
import com.sohu.sohucinema.ui.fragment.TopicListFragment;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.util.SystemVersion;

import java.util.ArrayList;

/**
 * 专辑清单
 */
public class TopicListActivity extends BaseActivity {

    private final static String TAG = TopicListActivity.class.getSimpleName();

    private TopicListFragment topicListFragment;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d(TAG, "onSaveInstanceState保存数据");
        super.onSaveInstanceState(outState);
        if (topicListFragment != null) {
            // Stores the fragment's own list object, without copying its items.
            ArrayList<ContentModel> mColumnList = topicListFragment.getmColumnList();
            int position = topicListFragment.getScrollPosition();
            LogUtils.d(TAG, "保存滑动位置position = " + position);
            outState.putParcelableArrayList("mColumnList", mColumnList);
            outState.putInt("mPosition", position);
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SystemVersion.hasJellyBean()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.activity_topic_list);
        LogUtils.d(TAG, "onCreate");
        parseIntent();
        initView();
        initListener();
        initFragment(savedInstanceState);
    }

    /**
     * Leaves the field null when the intent has no extras; no fragment is then added.
     */
    private void parseIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            topicListFragment = TopicListFragment.newInstance(getIntent().getExtras());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    protected void initListener() {

    }

    public BaseFragment getCurrentFragment(String tag) {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void initFragment(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tagged fragment is removed even when no replacement exists.
        if (getCurrentFragment(TopicListFragment.TAG) != null) {
            ft.remove(getCurrentFragment(TopicListFragment.TAG));
        }
        // After recreation the saved bundle, with the intent extras added, becomes the
        // fragment's arguments.
        if (savedInstanceState != null && topicListFragment != null) {
            if (getIntent().getExtras() != null) {
                savedInstanceState.putAll(getIntent().getExtras());
            }
            topicListFragment.setArguments(savedInstanceState);
        }
        // Without a fragment the transaction still commits, so any restored fragment is removed
        // and the container is left empty.
        if (topicListFragment != null) {
            ft.add(R.id.fragment_topiclist, topicListFragment,TopicListFragment.TAG);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 存入数据进入下个频道
     * @param c
     * @param more_channel_id
     * @param target_id
     * @param more_channel_ed
     */
    public static void startActivity(Context c, String more_channel_id, long target_id,
            String more_channel_ed) {
        // The three values are passed unchanged to IntentTools to build the intent.
        c.startActivity(IntentTools.getTopicListActivityIntent(c, more_channel_id, target_id,
                more_channel_ed));
    }

}
