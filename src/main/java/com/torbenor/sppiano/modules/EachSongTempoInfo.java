/*
 * Holds one song's data length, division, total ticks and original tempo, all starting at 0, plus
 * a map of tempo change events keyed by integer.
 */
package com.torbenor.sppiano.modules;

import java.util.HashMap;
import java.util.Map;

public class EachSongTempoInfo {

    private long eachSongDataLength = 0;
    private long division = 0;
    private long tickTotal = 0;
    private long originalTempo = 0;
    /**
     * Created once with no setter. The getter hands back this same map, so entries are added
     * through it.
     */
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

    public void setOriginalTempo(long originalTempo) {
        this.originalTempo = originalTempo;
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
        return originalTempo;
    }

    public Map<Integer, TempoChangeEvent> getTempoChangeEventMap() {
        return tempoChangeEventMap;
    }

}
