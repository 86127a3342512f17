package com.torbenor.sppiano.modules;

import java.util.HashMap;
import java.util.Map;

public class EachSongTempoInfo {

    /**
     * All values stay 0 until set.
     */
    private long eachSongDataLength = 0;
    private long division = 0;
    private long tickTotal = 0;
    private long originalTemmpo = 0;
    private Map<Integer, TempoChangeEvent> tempoChangeEventMap = new HashMap<>();

    public EachSongTempoInfo() {
    }

    public void setEachSongDataLength(long eachSongDataLength) {
        this.eachSongDataLength = eachSongDataLength;
    }

    public void setDivision(long division) {
        this.division = division;
    }

    public void setTickTotal(long tickTotal) {
        this.tickTotal = tickTotal;
    }

    public void setOriginalTemmpo(long originalTemmpo) {
        this.originalTemmpo = originalTemmpo;
    }

    public long getEachSongDataLength() {
        return eachSongDataLength;
    }

    public long getDivision() {
        return division;
    }

    public long getTickTotal() {
        return tickTotal;
    }

    public long getOriginalTempo() {
        return originalTemmpo;
    }

    /**
     * Returns the live map, so callers add entries directly.
     */
    public Map<Integer, TempoChangeEvent> getTempoChangeEventMap() {
        return tempoChangeEventMap;
    }

}
