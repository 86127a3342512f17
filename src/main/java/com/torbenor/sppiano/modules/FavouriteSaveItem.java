/*
 * A plain bean for a saved favourite slot: an index, a voice name and a used flag. It has no
 * constructor, so these start as 0, null and false.
 */
package com.torbenor.sppiano.modules;

public class FavouriteSaveItem {

    private int index;
    private String voiceName;
    private boolean isUsed;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

}
