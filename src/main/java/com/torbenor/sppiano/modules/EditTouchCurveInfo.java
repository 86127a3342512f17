/*
 * Describes a touch curve entry by index and name, with enabled and selected flags. Every field is
 * set in the constructor and can be changed afterwards.
 */
package com.torbenor.sppiano.modules;

public class EditTouchCurveInfo {
    private int index;
    private boolean isEnable;
    private String Name;
    private boolean isSelect;

    /**
     * Arguments go in the order index, name, enabled, selected.
     */
    public EditTouchCurveInfo(int index, String name, boolean isEnable, boolean isSelect) {
        this.index = index;
        this.Name = name;
        this.isEnable = isEnable;
        this.isSelect = isSelect;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
