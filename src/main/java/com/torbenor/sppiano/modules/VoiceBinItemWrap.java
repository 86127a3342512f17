/*
 * Bundles a list of voice group items with a list of voice items so both travel as one value. The
 * lists are stored and returned by reference and stay null until set.
 */
package com.torbenor.sppiano.modules;

import java.util.ArrayList;

public class VoiceBinItemWrap {
    private ArrayList<VoiceBinGroupItem> groups;

    private ArrayList<VoiceBinItem> voiceBinItems;

    public ArrayList<VoiceBinGroupItem> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<VoiceBinGroupItem> groups) {
        this.groups = groups;
    }

    public ArrayList<VoiceBinItem> getVoiceBinItems() {
        return voiceBinItems;
    }

    public void setVoiceBinItems(ArrayList<VoiceBinItem> voiceBinItems) {
        this.voiceBinItems = voiceBinItems;
    }
}
