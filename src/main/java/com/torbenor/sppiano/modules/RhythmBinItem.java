/*
 * Fixed data for one rhythm, set in the constructor, plus a selection flag. The flag starts false
 * and is the only field that ever changes.
 */
package com.torbenor.sppiano.modules;

/**
 * One rhythm of the piano's rhythm table: its number, English name, Chinese style name and the
 * group header it stands under.
 */
public class RhythmBinItem {
    private final int index;
    private final String name;
    private final String style;
    private final String title;
    /**
     * Nothing here stops several items from being marked at once. Keeping a single selection is up
     * to the list that holds them.
     */
    private boolean select;

    public RhythmBinItem(int index, String name, String style, String title) {
        this.index = index;
        this.name = name;
        this.style = style;
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
