/*
 * Holds one AllSongTempoInfo for the whole process. It is an eagerly created singleton, so every
 * caller of getAllSongTempoInfo reads and changes the same shared object.
 */
package com.torbenor.sppiano.manager;

import com.torbenor.sppiano.modules.AllSongTempoInfo;

public class AllSongTempoInfoManager {
    private static final AllSongTempoInfoManager sInstance = new AllSongTempoInfoManager();
    private final AllSongTempoInfo mAllSongTempoInfo;


    private AllSongTempoInfoManager () {
        mAllSongTempoInfo = new AllSongTempoInfo();
    }

    public static AllSongTempoInfoManager getInstance () {
        return sInstance;
    }

    public AllSongTempoInfo getAllSongTempoInfo () {
        return mAllSongTempoInfo;
    }
}
