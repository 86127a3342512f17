/*
 * Base for edit screens: getRootView records the screen width, height and density into public
 * fields, then builds the view through getEditRootView. Subclasses can therefore size their
 * layouts from those fields. Listener and data steps default to no-ops, leaving getEditRootView
 * and initView to implement.
 */
package com.torbenor.sppiano.fragment.base;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description：编辑类Fragment的基类
 */
public abstract class EditBaseFragment extends BaseFragment {


    public int mScreenHeight;

    public int mScreenWidth;


    public float mScreenDensity;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DisplayMetrics screenInfo = getScreenInfo();
        // Width and height are in pixels of the default display; density is its scale factor.
        mScreenWidth = screenInfo.widthPixels;
        mScreenHeight = screenInfo.heightPixels;
        mScreenDensity = screenInfo.density;

       return getEditRootView(inflater, container, savedInstanceState);
    }

    public abstract View getEditRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }
}
