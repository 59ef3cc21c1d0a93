/*
 * Opens a topic list screen holding one ColumnListFragment in R.id.fragment_columnlist. onCreate
 * builds the fragment from the intent extras, then initFragment adds it under
 * ColumnListFragment.TAG. Before the activity is destroyed, onSaveInstanceState copies the
 * fragment's rows and scroll position into the bundle. On recreation, that bundle, merged with the
 * intent extras, becomes the new fragment's arguments. The static startActivity gets its intent
 * from IntentTools.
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
import com.sohu.sohucinema.model.ColumnListModel;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.ui.fragment.BaseFragment;
import com.sohu.sohucinema.ui.fragment.ColumnListFragment;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.util.SystemVersion;

import java.util.ArrayList;

/**
 * 专题榜单
 * @ClassName: ColumnListActivity
 */
public class ColumnListActivity extends BaseActivity {

    private static final String TAG = ColumnListActivity.class.getSimpleName();

    private ColumnListFragment columnListFragment;

    /**
     * Calls super first, then writes the fragment's data only when a fragment exists; otherwise
     * the bundle holds just the framework's own state.
     */
    public void onSaveInstanceState(Bundle mBundle) {
        LogUtils.d(TAG, "onSaveInstanceState保存数据");
        super.onSaveInstanceState(mBundle);
        if (columnListFragment != null) {
            ArrayList<ColumnListModel> mColumnList = new ArrayList<ColumnListModel>();
            // 复制每一行及其影片：旧 fragment 的 onDestroy 会清空 adapter 的列表和各行的影片
            for (ColumnListModel model : columnListFragment.getmColumnList()) {
                ColumnListModel copy = (ColumnListModel) model.clone();
                copy.setResults(new ArrayList<ContentModel>(model.getResults()));
                mColumnList.add(copy);
            }
            // The list position saved here travels with the rows, so the recreated fragment
            // receives both through the arguments set in initFragment.
            int position = columnListFragment.getScrollPosition();
            LogUtils.d(TAG, "保存滑动位置position = " + position);
            // These keys reach the new fragment unchanged, because initFragment passes this same
            // bundle to setArguments.
            mBundle.putParcelableArrayList("mColumnList", mColumnList);
            mBundle.putInt("mPosition", position);
        }
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hardware acceleration flag is set only when SystemVersion.hasJellyBean() is true,
        // and before setContentView, so the window is created with it.
        if (SystemVersion.hasJellyBean()) {
            // 开启硬件加速
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        setContentView(R.layout.activity_column_list);
        
        LogUtils.d(TAG, "onCreate");
        // parseIntent must run before initFragment, since initFragment adds whatever
        // columnListFragment holds and would receive null otherwise.
        parseIntent();
        initView();
        initListener();
        initFragment(savedInstanceState);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // With no extras, the fragment comes from the plain constructor and carries no arguments
        // unless initFragment later sets saved state.
        if (null != intent && null != intent.getExtras()) {
            columnListFragment = ColumnListFragment.newInstance(intent.getExtras());
        } else {
        	columnListFragment = new ColumnListFragment();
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

    /**
     * Returns null when no fragment is registered under the tag.
     */
    public BaseFragment getCurrentFragment(String fragmentTag) {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
    }

    /**
     * Any fragment the system restored under the same tag is removed first, so the container holds
     * only the new instance. When saved state exists, the saved bundle, with the intent extras
     * added, becomes the fragment's arguments.
     */
    public void initFragment(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (getCurrentFragment(ColumnListFragment.TAG) != null) {
            ft.remove(getCurrentFragment(ColumnListFragment.TAG));
        }
        if (null != savedInstanceState) {
            if (getIntent().getExtras() != null) {
                // putAll overwrites keys that also exist in the saved state, so for any shared key
                // the intent's value wins.
                savedInstanceState.putAll(getIntent().getExtras());
            }
        	columnListFragment.setArguments(savedInstanceState);
		}
        ft.add(R.id.fragment_columnlist, columnListFragment, ColumnListFragment.TAG);
        // commitAllowingStateLoss does not throw if state was already saved; in that case the
        // transaction may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * @param context
     * @param model
     * 跳转到当前activity
     */
    public static void startActivity(Context context, SectionModel model) {
        // Callers pass the SectionModel; IntentTools turns it into the extras that parseIntent
        // reads.
        context.startActivity(IntentTools.getColumnListActivityIntent(context, model));
    }
}
