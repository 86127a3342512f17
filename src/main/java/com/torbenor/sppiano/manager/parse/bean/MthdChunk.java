/*
 * Holds the parsed header chunk of a MIDI file, together with the track chunks read after it. The
 * parsing code fills the fields through the setters, and nothing here checks or derives a value
 * except the format label.
 */
package com.torbenor.sppiano.manager.parse.bean;

import java.util.ArrayList;

public class MthdChunk {
    private String id;
    private long lenth;
    private String  format;
    private int tracks;
    private int division;
    private int midSecondTime;
    private ArrayList<MtrkChunk> mtrks;

    public String getId() {
        return id;
    }
    /**
     * Decodes the chunk tag bytes with the platform default charset.
     */
    public void setId(byte[] bytes) {
        this.id = new String(bytes);
    }
    public long getLenth() {
        return lenth;
    }
    public void setLenth(long lenth) {
        this.lenth = lenth;
    }
    public String getFormat() {
        return format;
    }
    /**
     * Stores a Chinese label rather than the number: 0 means single track, 1 multi-track
     * synchronous and 2 multi-track asynchronous. Any other value leaves the previous label in
     * place, which is null if none was ever set.
     */
    public void setFormat(int format) {
        switch (format) {
            case 0:
                this.format = "单轨";
                break;
            case 1:
                this.format = "多轨同步";
                break;
            case 2:
                this.format = "多轨异步";
                break;
        }

    }
    public int getTracks() {
        return tracks;
    }
    public void setTracks(int tracks) {
        this.tracks = tracks;
    }
    public int getDivision() {
        return division;
    }
    public void setDivision(int division) {
        this.division = division;
    }
    public ArrayList<MtrkChunk> getMtrks() {
        return mtrks;
    }
    public void setMtrks(ArrayList<MtrkChunk> mtrks) {
        this.mtrks = mtrks;
    }
    public int getMidSecondTime() {
        return midSecondTime;
    }
    public void setMidSecondTime(int midSecondTime) {
        this.midSecondTime = midSecondTime;
    }

    /**
     * midSecondTime is left out of this text.
     */
    @Override
    public String toString() {
        return "MthdChunk [id=" + id + ", lenth=" + lenth + ", format=" + format + ", tracks=" + tracks + ", division="
                + division + ", mtrks=" + mtrks + "]";
    }


}
