/*
 * Describes a temperament entry by index and name, with separate enabled and selected flags. Every
 * field is set in the constructor and can be changed later.
 */
package com.torbenor.sppiano.modules;

public class EditTemperamentInfo {

    private boolean isEnable;
    private String temperamentName;
    private boolean isSelect;
    private int index;

    /**
     * The arguments come in the order index, name, enabled, selected, which is not the order the
     * fields are declared in. Callers must follow this parameter order.
     */
    public EditTemperamentInfo(int index, String temperamentName, boolean isEnable, boolean isSelect){
        this.index = index;
        this.temperamentName = temperamentName;
        this.isEnable = isEnable;
        this.isSelect = isSelect;
    }


    public String getTemperamentName() {
        return temperamentName;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setTemperamentName(String name) {
        this.temperamentName = name;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
