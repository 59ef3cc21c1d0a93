/*
 * Hosts two fragments: an editor fragment shown first and an advert fragment added hidden.
 * switchContent swaps between them with a fade, and mCurFragment tracks the visible one. initView
 * creates new instances, and initFragment then prefers any instances the fragment manager restored
 * under their tags, so onCreate must call them in that order.
 */
package com.sohu.sohucinema.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.ui.fragment.BaseFragment;
import com.sohu.sohucinema.ui.fragment.NavigateAdvertFragment;
import com.sohu.sohucinema.ui.fragment.NavigateEditorFragment;

public class SplashActivity extends BaseActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private NavigateEditorFragment mNavigateEditorFragment;
    private NavigateAdvertFragment mNavigateAdvertFragment;
    private BaseFragment mCurFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navigate);

        initView();

        initListener();

        initFragment();
    }

    @Override
    protected void initView() {
        mNavigateEditorFragment = new NavigateEditorFragment();
        mNavigateAdvertFragment = new NavigateAdvertFragment();
        mCurFragment = mNavigateEditorFragment;
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // After recreation the manager still holds the earlier fragments; reusing them instead of
        // adding new ones avoids two copies per tag, and the restored editor becomes current
        // again.
        Fragment restoredEditor = fm.findFragmentByTag(NavigateEditorFragment.TAG);
        if (restoredEditor instanceof NavigateEditorFragment) {
            mNavigateEditorFragment = (NavigateEditorFragment) restoredEditor;
            mCurFragment = mNavigateEditorFragment;
        } else {
            ft.add(R.id.fragment_editor, mNavigateEditorFragment, NavigateEditorFragment.TAG);
        }
        Fragment restoredAdvert = fm.findFragmentByTag(NavigateAdvertFragment.TAG);
        if (restoredAdvert instanceof NavigateAdvertFragment) {
            mNavigateAdvertFragment = (NavigateAdvertFragment) restoredAdvert;
        } else {
            ft.add(R.id.fragment_advert, mNavigateAdvertFragment, NavigateAdvertFragment.TAG);
        }
        // Show and hide apply to whichever instances were kept, so the editor is visible and the
        // advert hidden whether the fragments were restored or newly added.
        ft.show(mNavigateEditorFragment);
        ft.hide(mNavigateAdvertFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {

    }

    /**
     * 切换Fragment
     */
    public void switchContent(BaseFragment from, BaseFragment to) {
        // Null arguments are logged and ignored, and a target that is already current does
        // nothing.
        if (from == null || to == null) {
            LogUtils.e(TAG, "切换fragment的from或者to为空 !!!");
            return;
        }
        if (mCurFragment != to) {
            mCurFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
            if (!to.isAdded()) { // 先判断是否被add过

                LogUtils.d(TAG, "未添加过类似fragment ！！！！！！！！！！！");
                // A fragment not yet added goes into the editor container under its own tag, with
                // the fade animations set above.
                transaction.hide(from).add(R.id.fragment_editor, to, to.getFragmentTag()).commitAllowingStateLoss();
            } else {
                LogUtils.d(TAG, "！！！！！！！！！！！已经添加过类似fragment ");
                transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * Returns null when no fragment has the tag; the cast needs the fragment to extend
     * BaseFragment.
     */
    public BaseFragment getCurrentFragment(String fragmentTag) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        return (BaseFragment) fragment;
    }


}
