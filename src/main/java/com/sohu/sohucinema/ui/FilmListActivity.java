/*
 * Runs a three-tab screen (history, concern, buy) that swaps fragments inside
 * R.id.fragment_container by hiding and showing them rather than replacing them, so a fragment
 * keeps its state once it has been added. A tab's fragment is created only when that tab is first
 * selected, or reused from the fragment manager after recreation. mCurrentFragment records the
 * visible fragment so the next tab switch can hide it. A child of tabIndicatorContainer at each
 * tab's index marks the selected tab, and all other indicators are made invisible.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.sohu.sohucinema.R;
import com.sohu.sohucinema.ui.fragment.BaseFragment;
import com.sohu.sohucinema.ui.fragment.FilmListBuyFrament;
import com.sohu.sohucinema.ui.fragment.FilmListConcernFragment;
import com.sohu.sohucinema.ui.fragment.FilmListHistoryFragment;
import com.sohu.sohucinema.ui.view.TopBar;

/**
 * @Description :"我的影视"
 */
public class FilmListActivity extends BaseActivity {
    /**
     * These indices are child positions in tabIndicatorContainer, so the layout must order the
     * indicator views history, concern, buy.
     */
    private final static int TAB_INDEX_HISTORY = 0;
    private final static int TAB_INDEX_CONCERN = 1;
    private final static int TAB_INDEX_BUY = 2;

    private TopBar topBar;
    private RadioGroup tabGroup;
    private LinearLayout tabIndicatorContainer;
    private BaseFragment historyFragment;
    private BaseFragment concernFragment;
    private BaseFragment buyFragment;

    private BaseFragment mCurrentFragment;

    /**
     * Names three kinds of list request: initial load, load more and refresh.
     */
    public enum HttpRequestType {
        GET_INIT_LIST, GET_LIST_LOAD_MORE, GET_LIST_REFRESH,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_list);
        initView();
        initListener();
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setBottomLineVisiable(View.GONE);
        topBar.setTitleStr(getString(R.string.title_film_list));
        tabGroup = (RadioGroup) findViewById(R.id.tabGroup);
        tabIndicatorContainer = (LinearLayout) findViewById(R.id.tabIndicatorContainer);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // History is the starting tab. It is added here, or taken from the restored fragments,
        // and becomes mCurrentFragment, which every tab switch hides.
        historyFragment = (BaseFragment) fm.findFragmentByTag(FilmListHistoryFragment.TAG);
        // After recreation, the fragment manager restores fragments added earlier; looking them up
        // by tag reuses them instead of stacking duplicates in the container.
        concernFragment = (BaseFragment) fm.findFragmentByTag(FilmListConcernFragment.TAG);
        buyFragment = (BaseFragment) fm.findFragmentByTag(FilmListBuyFrament.TAG);
        if (historyFragment == null) {
            historyFragment = FilmListHistoryFragment.getInstance();
            ft.add(R.id.fragment_container, historyFragment, FilmListHistoryFragment.TAG);
        }
        // Restored concern or buy fragments are hidden so that only history shows at start.
        if (concernFragment != null) {
            ft.hide(concernFragment);
        }
        if (buyFragment != null) {
            ft.hide(buyFragment);
        }
        ft.show(historyFragment);
        mCurrentFragment = historyFragment;

        // Hides every indicator, then shows only the history one, to match the starting fragment.
        for (int i = 0; i < tabIndicatorContainer.getChildCount(); i++) {
            tabIndicatorContainer.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        tabIndicatorContainer.getChildAt(TAB_INDEX_HISTORY).setVisibility(View.VISIBLE);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void initListener() {
        topBar.setMylistener(new TopBar.TopBarOnClickListener() {
            @Override
            public void onTopBarRightBtnClick() {
            }

            @Override
            public void onTopBarLeftBtnClick() {
                finish();
            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fm = getSupportFragmentManager();
                // Each selection uses a new transaction, and every matched case commits it.
                FragmentTransaction ft = fm.beginTransaction();
                for (int i = 0; i < tabIndicatorContainer.getChildCount(); i++) {
                    tabIndicatorContainer.getChildAt(i).setVisibility(View.INVISIBLE);
                }
                // Stays 0 when checkedId matches no case, so the history indicator shows again
                // while no transaction is committed and the fragments are left as they were.
                int curIndex = 0;
                switch (checkedId) {
                case R.id.tabHistory:
                    // Lazy creation: the fragment is added on first selection only, so later
                    // switches only show it.
                    if (historyFragment == null) {
                        historyFragment = FilmListHistoryFragment.getInstance();
                        ft.add(R.id.fragment_container, historyFragment, FilmListHistoryFragment.TAG);
                    }
                    // Hides the previous fragment and shows the chosen one in a single commit;
                    // mCurrentFragment is then moved so the next switch hides this one.
                    ft.hide(mCurrentFragment).show(historyFragment).commitAllowingStateLoss();
                    mCurrentFragment = historyFragment;
                    curIndex = TAB_INDEX_HISTORY;
                    break;

                case R.id.tabConcern:
                    if (concernFragment == null) {
                        concernFragment = FilmListConcernFragment.getInstance();
                        ft.add(R.id.fragment_container, concernFragment, FilmListConcernFragment.TAG);
                    }
                    ft.hide(mCurrentFragment).show(concernFragment).commitAllowingStateLoss();
                    mCurrentFragment = concernFragment;
                    curIndex = TAB_INDEX_CONCERN;
                    break;

                case R.id.tabBuy:
                    if (buyFragment == null) {
                        buyFragment = FilmListBuyFrament.getInstance();
                        ft.add(R.id.fragment_container, buyFragment, FilmListBuyFrament.TAG);
                    }
                    ft.hide(mCurrentFragment).show(buyFragment).commitAllowingStateLoss();
                    mCurrentFragment = buyFragment;
                    curIndex = TAB_INDEX_BUY;
                    break;
                }
                // Only the selected tab's indicator becomes visible, since the loop above made all
                // of them invisible.
                tabIndicatorContainer.getChildAt(curIndex).setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 跳转到当前activity
     */

    public static void startAct(Activity act) {
        // overridePendingTransition runs right after startActivity, so the fade animations apply
        // to this transition.
        Intent jumpIntent = new Intent(act, FilmListActivity.class);
        act.startActivity(jumpIntent);
        act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
    }

}
