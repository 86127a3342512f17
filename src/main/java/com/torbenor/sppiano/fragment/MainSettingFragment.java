/*
 * Holds the settings page and the About page in one container, both created once and kept. It
 * flips their visibility when either child calls back through SwitchCallback. Because the method
 * names come from a shared interface, switch2List here opens About and switch2Play returns to the
 * settings page.
 */
package com.torbenor.sppiano.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.fragment.base.BaseFragment;
import com.torbenor.sppiano.modules.callback.SwitchCallback;

/**
 * The Setting tab: hosts the settings page (shown first) and the About page.
 */
public class MainSettingFragment extends BaseFragment implements SwitchCallback {

    private SettingFragment mSettingFragment;
    private SettingAboutFragment mAboutFragment;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_setting, container, false);
    }

    @Override
    protected void initView(View view) {
        // Each page gets this fragment as its SwitchCallback, which is how it asks for the other
        // page.
        mSettingFragment = SettingFragment.newInstance(this);
        mAboutFragment = SettingAboutFragment.newInstance(this);
        // About is added but hidden, so the settings page shows first and both pages keep their
        // state across switches.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_setting_root, mSettingFragment)
                .add(R.id.fl_setting_root, mAboutFragment)
                .hide(mAboutFragment)
                .commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Shows one page and hides the other in one commit.
     */
    private void show(Fragment shown, Fragment hidden) {
        getChildFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
    }

    /**
     * The About row of the settings page.
     */
    @Override
    public void switch2List() {
        show(mAboutFragment, mSettingFragment);
    }

    /**
     * The back arrow of the About page.
     */
    @Override
    public void switch2Play() {
        show(mSettingFragment, mAboutFragment);
    }
}
