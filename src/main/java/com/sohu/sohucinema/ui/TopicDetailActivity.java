/*
 * Shows one topic's detail by hosting a single TopicDetailFragment in the activity's layout
 * container. onCreate builds the fragment from the intent extras in parseIntent, then initFragment
 * removes any fragment already registered under the same tag and adds the new one.
 * onSaveInstanceState writes copies of the fragment's rows and its scroll position into the
 * bundle. On recreation, that bundle, with the intent extras merged in, becomes the new fragment's
 * arguments. The back key is handed to the fragment.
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
import com.sohu.sohucinema.model.TopicAlbumModel;
import com.sohu.sohucinema.ui.fragment.BaseFragment;
import com.sohu.sohucinema.ui.fragment.TopicDetailFragment;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.util.SystemVersion;

import java.util.ArrayList;

/**
 * 专辑详情
 */
public class TopicDetailActivity extends BaseActivity {

    private final static String TAG =TopicDetailActivity.class.getSimpleName();

    /**
     * Set by parseIntent in every onCreate, so it is non-null from then on.
     */
    private TopicDetailFragment topicDetailFragment;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d(TAG, "onSaveInstanceState保存数据");
        super.onSaveInstanceState(outState);
        if (topicDetailFragment != null) {
            ArrayList<TopicAlbumModel> mColumnList = new ArrayList<TopicAlbumModel>();
            // 复制每一行及其影片：旧 fragment 的 onDestroy 会清空 adapter 的列表和各行的影片
            for (TopicAlbumModel model : topicDetailFragment.getmColumnList()) {
                TopicAlbumModel copy = (TopicAlbumModel) model.clone();
                // Gives the copy its own album list, so emptying the original row's albums leaves
                // the saved copy intact.
                copy.setAlbums(new ArrayList<ContentModel>(model.getAlbums()));
                mColumnList.add(copy);
            }
            int position = topicDetailFragment.getScrollPosition();
            LogUtils.d(TAG, "保存滑动位置position = " + position);
            // These two keys reach the next fragment because initFragment passes the whole saved
            // bundle to it as arguments.
            outState.putParcelableArrayList("mColumnList", mColumnList);
            outState.putInt("mPosition", position);
        }
    }

    /**
     * Hardware acceleration is requested only where SystemVersion reports Jelly Bean or later.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SystemVersion.hasJellyBean()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.activity_topic_detail);
        LogUtils.d(TAG,"onCreate");
        // parseIntent must run before initFragment, which adds the fragment it creates without a
        // null check.
        parseIntent();
        initView();
        initListener();
        initFragment(savedInstanceState);
    }

    /**
     * Always assigns the field: the fragment comes from newInstance with the extras when there are
     * any, and from the plain constructor otherwise.
     */
    private void parseIntent() {
        if(getIntent() != null && getIntent().getExtras() != null){
            topicDetailFragment = TopicDetailFragment.newInstance(getIntent().getExtras());
        }else{
            topicDetailFragment = new TopicDetailFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG,"onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG,"onPause");
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG,"onDestroy");
    }

    @Override
    protected void initListener() {

    }

    /**
     * Returns null when no fragment has this tag; the cast fails if the tagged fragment is not a
     * BaseFragment.
     */
    public BaseFragment getCurrentFragment(String tag){
        return (BaseFragment)getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void initFragment(Bundle savedInstanceState){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After recreation the fragment manager restores the old fragment under this tag, so it is
        // removed first to keep a single fragment in the container.
        if(getCurrentFragment(TopicDetailFragment.TAG)!=null) {
            ft.remove(getCurrentFragment(TopicDetailFragment.TAG));
        }
        // On recreation the saved bundle, with the intent extras added, becomes the fragment's arguments.
        if(savedInstanceState != null){
            if (getIntent().getExtras() != null) {
                // putAll overwrites saved keys with intent values wherever both use the same key.
                savedInstanceState.putAll(getIntent().getExtras());
            }
            topicDetailFragment.setArguments(savedInstanceState);
        }
        ft.add(R.id.fragment_topicdetail, topicDetailFragment,TopicDetailFragment.TAG);
        // Commits even after state has been saved, where commit would throw; the change can then
        // be lost on a later restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // While a fragment exists, back handling is left entirely to it and the activity does not
        // finish on its own; super runs only when no fragment was made.
        if(topicDetailFragment!=null){
            topicDetailFragment.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * 存入数据进入下个频道
     * @param c
     * @param item
     */
    public static void startActivity(Context c,ContentModel item) {
        // Builds the launch intent from the given item through IntentTools.
        c.startActivity(IntentTools.getTopicDetailActivityIntent(c, item));
    }

}
