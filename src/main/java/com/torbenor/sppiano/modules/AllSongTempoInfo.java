/*
 * Holds a song count and a map of per-song tempo info keyed by integer. The map is created once,
 * has no setter, and is returned live so callers fill it.
 */
package com.torbenor.sppiano.modules;

import java.util.HashMap;
import java.util.Map;

public class AllSongTempoInfo {

    private long songCount = 0;
    private Map<Integer, EachSongTempoInfo> allSongTempoInfoMap = new HashMap<>();

    public AllSongTempoInfo() {

    }

    public void setSongCount(long songCount) {
        this.songCount = songCount;
    }

     public Map<Integer, EachSongTempoInfo> getAllSongTempoInfoMap(){
        return allSongTempoInfoMap;
     }

    public long getSongCount() {
        return songCount;
    }

}
