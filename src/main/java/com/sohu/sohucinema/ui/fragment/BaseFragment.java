/*
 * Base for page fragments: subclasses supply a tag, and getContext returns the host activity,
 * which is null while detached.
 */
package com.sohu.sohucinema.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 所有页面Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

	/** 在FragmentManager中使用的tag */
	public abstract String getFragmentTag();

	/** 所在的Activity（调用方会把它转成Activity使用） */
	public Context getContext() {
		return getActivity();
	}
}
