/*
 * In the tab shown, load and selection notices go to the play page. Playback, navigation and data
 * queries go to the list page, so neither page holds the other.
 */
package com.torbenor.sppiano.modules.callback;

import com.torbenor.sppiano.modules.RhythmBinItem;

import java.util.ArrayList;

/**
 * Joins the rhythm list and the rhythm play page through the tab that hosts both.
 */
public interface RhythmFragmentCallback {
    void mideFilesLoadFinish();

    void itemSelectChange(int position, boolean play);

    void switch2Play();

    void switch2List();

    RhythmBinItem getSelectedRhythmItem();

    ArrayList<RhythmBinItem> getMidiFilesDetail();

    void rhythmStop();

    void rhythmPlay();

    void toPrev();

    void toNext();

    void updateRhythmList();
}
