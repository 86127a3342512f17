/*
 * A name paired with a selection flag. Both are given to the constructor and both can be changed
 * later through setters.
 */
package com.torbenor.sppiano.modules;

public class EditStringResonanceInfo {

    private String Name;
    private boolean isSelect;

    public EditStringResonanceInfo(String Name, boolean isSelect) {
        this.Name = Name;
        this.isSelect = isSelect;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
