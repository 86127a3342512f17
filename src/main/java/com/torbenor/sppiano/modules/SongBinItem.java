/*
 * Fixed data for one song, set once in the constructor. A selection flag starts false and is the
 * only field that changes.
 */
package com.torbenor.sppiano.modules;

/**
 * One song of the piano's song table: its number, its key in the tempo table, English name,
 * Chinese name and the group header it stands under.
 */
public class SongBinItem {
    private final int index;
    /**
     * Kept apart from index, so a song's place in its own table need not match its entry in the
     * tempo table.
     */
    private final int tempoIdx;
    private final String name;
    private final String style;
    private final String key;
    /**
     * Nothing here keeps the selection unique across a list. The owner must clear the previous
     * item itself.
     */
    private boolean select;

    public SongBinItem(int index, int tempoIdx, String name, String style, String key) {
        this.index = index;
        this.tempoIdx = tempoIdx;
        this.name = name;
        this.style = style;
        this.key = key;
    }

    public int getIndex() {
        return index;
    }

    public int getTempoIdx() {
        return tempoIdx;
    }

    public String getName() {
        return name;
    }

    public String getStyle() {
        return style;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
