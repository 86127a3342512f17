/*
 * Creates the list and play child fragments in one container and keeps both alive, toggling which
 * one is visible. It hands itself to each child as the RhythmFragmentCallback and relays calls
 * between them. Calls into the play page are dropped while that page has no view. Calls forwarded
 * to the list page assume initView has already run.
 */
package com.torbenor.sppiano.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbenor.sppiano.R;
import com.torbenor.sppiano.fragment.base.BaseFragment;
import com.torbenor.sppiano.modules.RhythmBinItem;
import com.torbenor.sppiano.modules.callback.RhythmFragmentCallback;

import java.util.ArrayList;

/**
 * The Rhythm tab: hosts the play page (shown first) and the rhythm list, and joins the two.
 */
public class MainRhythmFragment extends BaseFragment implements RhythmFragmentCallback {

    private RhythmListFragment mListFragment;
    private RhythmPlayFragment mPlayFragment;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_rhythm, container, false);
    }

    @Override
    protected void initView(View view) {
        // Each child gets this fragment as its callback, which is the only way the list and play
        // pages reach one another.
        mListFragment = RhythmListFragment.newInstance(this);
        mPlayFragment = RhythmPlayFragment.newInstance(this);
        // Both are added to the same container in one transaction. The list is hidden rather than
        // left out, so later switches only toggle visibility and both pages keep their state.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fl_rhythm_root, mListFragment)
                .add(R.id.fl_rhythm_root, mPlayFragment)
                .hide(mListFragment)
                .commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    /**
     * Showing and hiding go into one transaction, so the two pages change together in a single
     * commit.
     */
    private void show(Fragment shown, Fragment hidden) {
        getChildFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
    }

    /**
     * Ignored before initView has created the list fragment.
     */
    public void injectRhythmBinString(String content) {
        if (mListFragment != null) {
            mListFragment.injectRhythmBinString(content);
        }
    }

    public void setGlobalConfig() {
        // The view check skips the call while the play page has no view, before its view is
        // created or after it is destroyed.
        if (mPlayFragment != null && mPlayFragment.getView() != null) {
            mPlayFragment.setTempoViewThreshold();
        }
    }

    /**
     * Each child is checked on its own, so a missing view on one page does not stop the other page
     * from updating.
     */
    public void setRealTimeParam() {
        if (mListFragment != null && mListFragment.getView() != null) {
            mListFragment.setRealTimeParam();
        }
        if (mPlayFragment != null && mPlayFragment.getView() != null) {
            mPlayFragment.setRealTimeParam();
        }
    }

    @Override
    public void mideFilesLoadFinish() {
        if (mPlayFragment != null && mPlayFragment.getView() != null) {
            mPlayFragment.initDataByCall();
        }
    }

    @Override
    public void itemSelectChange(int position, boolean play) {
        if (mPlayFragment != null && mPlayFragment.getView() != null) {
            mPlayFragment.itemSelectChange(position, play);
        }
    }

    @Override
    public void switch2Play() {
        show(mPlayFragment, mListFragment);
    }

    @Override
    public void switch2List() {
        show(mListFragment, mPlayFragment);
    }

    @Override
    public RhythmBinItem getSelectedRhythmItem() {
        return mListFragment.getSelectedRhythmItem();
    }

    @Override
    public ArrayList<RhythmBinItem> getMidiFilesDetail() {
        return mListFragment.getMidiFilesDetail();
    }

    @Override
    public void rhythmStop() {
        mListFragment.rhythmStop();
    }

    @Override
    public void rhythmPlay() {
        mListFragment.rhythmPlay();
    }

    @Override
    public void toPrev() {
        mListFragment.toPrev();
    }

    @Override
    public void toNext() {
        mListFragment.toNext();
    }

    @Override
    public void updateRhythmList() {
        mListFragment.updateRhythmList();
    }
}
