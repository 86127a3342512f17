/*
 * One voice with its group's data copied in, so a row can show its group without a lookup. All
 * fields are fixed except the display index, which is set after construction and reads 0 until
 * then.
 */
package com.torbenor.sppiano.modules;

/**
 * One voice of the piano's voice table with the group it belongs to.
 */
public class VoiceBinItem {
    private final int index;
    private final String name;
    private final String desc;
    private final String groupName;
    /**
     * Each voice carries its group's index and name itself, so all voices of one group repeat the
     * same pair.
     */
    private final int groupIdx;
    private final String groupRowInfo;
    private int subVoiceDisplayIndex;

    public VoiceBinItem(int index, String name, String desc, String groupName, int groupIdx, String groupRowInfo) {
        this.index = index;
        this.name = name;
        this.desc = desc;
        this.groupName = groupName;
        this.groupIdx = groupIdx;
        this.groupRowInfo = groupRowInfo;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupIdx() {
        return groupIdx;
    }

    public String getGroupRowInfo() {
        return groupRowInfo;
    }

    public int getSubVoiceDisplayIndex() {
        return subVoiceDisplayIndex;
    }

    public void setSubVoiceDisplayIndex(int subVoiceDisplayIndex) {
        this.subVoiceDisplayIndex = subVoiceDisplayIndex;
    }
}
