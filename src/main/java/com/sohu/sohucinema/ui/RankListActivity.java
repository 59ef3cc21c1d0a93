/*
 * Hosts a RankListFragment and keeps its column list and scroll position across recreation. The
 * fragment is built from the intent extras, or created plain when there are none.
 * onSaveInstanceState stores the list and position in the bundle under fixed keys. On recreation,
 * initFragment merges the intent extras into that bundle and passes it to the fragment as its
 * arguments, after removing any fragment left under the same tag.
 */
package com.sohu.sohucinema.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.ui.fragment.BaseFragment;
import com.sohu.sohucinema.ui.fragment.RankListFragment;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.util.SystemVersion;

import java.util.ArrayList;

public class RankListActivity extends BaseActivity{
    /**
     * 排行榜页
     */

    private static final String TAG = RankListActivity.class.getSimpleName();

    private RankListFragment rankListFragment;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.d(TAG,"onSaveInstanceState保存数据");
        super.onSaveInstanceState(outState);
        if (rankListFragment != null) {
            // The list is copied into an ArrayList because putParcelableArrayList takes that type.
            ArrayList<ContentModel> mColumnList = new ArrayList<ContentModel>(rankListFragment.getmColumnList());
            int position = rankListFragment.getScrollPosition();
            LogUtils.d(TAG,"保存滑动位置position = "+position);
            // These keys reach the fragment as part of its arguments through initFragment on
            // recreation.
            outState.putParcelableArrayList("mColumnList", mColumnList);
            outState.putInt("mPosition", position);
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware acceleration is requested only on Jelly Bean and later.
        if(SystemVersion.hasJellyBean()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.activity_rank_list);
        LogUtils.d(TAG, "onCreate");
        // Creates the fragment here so that initFragment has an instance to configure and add.
        parseIntent();
        initView();
        initListener();
        initFragment(savedInstanceState);
    }

    private void parseIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            rankListFragment = RankListFragment.newInstance(this.getIntent().getExtras());
        } else {
            rankListFragment = new RankListFragment();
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

    public BaseFragment getCurrentFragment(String fragment) {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragment);
    }

    public void initFragment(Bundle savedInstanceState) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment the system restored under the same tag is removed, so only the new instance
        // stays in the container.
        if (getCurrentFragment(RankListFragment.TAG) != null) {
            ft.remove(getCurrentFragment(RankListFragment.TAG));
        }

        if (savedInstanceState != null) {
            // On recreation the saved bundle, with the intent extras added, becomes the arguments,
            // so the list and position saved above come back with the section.
            if (getIntent().getExtras() != null) {
                savedInstanceState.putAll(getIntent().getExtras());
            }
            // A fresh start keeps the arguments newInstance set from the extras; only a recreation
            // replaces them with the merged bundle.
            rankListFragment.setArguments(savedInstanceState);
        }
        ft.add(R.id.fragment_ranklist, rankListFragment,RankListFragment.TAG);
        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved.
        ft.commitAllowingStateLoss();
    }

    public static void startActivity(Context act, SectionModel sectionModel) {
        Intent intent = IntentTools.getRankListActivityIntent(act, sectionModel);
        act.startActivity(intent);
    }

}
