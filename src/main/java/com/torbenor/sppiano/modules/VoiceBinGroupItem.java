/*
 * A mutable group header with a no-argument constructor. Every field is filled in through the
 * setters afterwards.
 */
package com.torbenor.sppiano.modules;

/**
 * A voice group: its name, the list position of its first voice (-1 when it has none) and how
 * many voices it has.
 */
public class VoiceBinGroupItem {
    private String groupName;
    /**
     * Example: a group whose voices sit at list positions 12 to 15 has startIdx 12 and childCount
     * 4. Its last voice is at startIdx + childCount - 1.
     */
    private int startIdx = -1;
    private int childCount;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getStartIdx() {
        return startIdx;
    }

    public void setStartIdx(int startIdx) {
        this.startIdx = startIdx;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
}
