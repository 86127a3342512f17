/*
 * Base for the app's fragments: onCreateView calls getRootView, initView, initListener and
 * initData in that order, so subclasses find their views before wiring listeners and load data
 * last. Because it is a View.OnClickListener, subclasses can pass themselves as click handlers. It
 * also offers screen metrics and a one-button tips dialog.
 */
package com.torbenor.sppiano.fragment.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.utils.DialogUtils;

/**
 * Description：Fragment库基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView from getRootView; it is null before the first view is made.
     */
    protected View view_root;

    /**
     * Does nothing here; subclasses that register themselves as listeners override it.
     */
    @Override
    public void onClick(View v) {

    }

    public boolean needToInit() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView receives exactly what getRootView returned, and the same view is handed back to
        // the framework.
        view_root = getRootView(inflater, container, savedInstanceState);
        initView(view_root);
        initListener();
        initData();
        return view_root;
    }

    public abstract View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void initData();


    /**
     * Display metrics of the host activity's screen
     *
     * @return width, height and density of the default display
     */
    public DisplayMetrics getScreenInfo() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Needs an attached activity, because getActivity returns null before attach and after
        // detach.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }


    /**
     * Universal reminder box
     *
     * @param content Prompt Content
     */
    protected void showTipsDialog(final String content) {
        // Null or empty content shows no dialog at all.
        if (content == null || content.length() <= 0) {
            return;
        }
        DialogUtils.showCenterDialog(getActivity(), R.layout.dialog_tips_ok, 0.85f, false, (dialog, contentView) -> {
            TextView tv_name = contentView.findViewById(R.id.tv_name);
            TextView tv_content = contentView.findViewById(R.id.tv_content);
            TextView tv_ok = contentView.findViewById(R.id.tv_ok);
            ImageView iv_close = contentView.findViewById(R.id.iv_close);
            tv_content.setText(content);


            //Close and confirm both dismiss the dialog
            iv_close.setOnClickListener(v -> dialog.dismiss());
            tv_ok.setOnClickListener(v -> dialog.dismiss());
        });
    }


}
