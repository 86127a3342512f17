/*
 * A serializable favourite entry holding an index, two voice indexes, a name, a selection flag and
 * a map of parameter values keyed by string.
 */
package com.torbenor.sppiano.modules;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FavouriteData implements Serializable {

    private int index;
    private int voice1Index;
    private int voice2Index;
    private Map<String, Integer> mapRealparam;
    private String voiceName;
    private boolean isSelect;

    public FavouriteData() {
    }

    /**
     * The field is still null when the constructor runs, so a fresh HashMap is always built and
     * filled from the given map. Later changes to the caller's map therefore do not reach this
     * object. A null map throws NullPointerException at the key loop.
     */
    public FavouriteData(int index, int voice1Index, int voice2Index, Map<String, Integer> mapRealparam, String voiceName, boolean isSelect) {
        this.index = index;
        this.voice1Index = voice1Index;
        this.voice2Index = voice2Index;
        if(this.mapRealparam != null){
            this.mapRealparam.clear();
        }else{
            this.mapRealparam = new HashMap<>();
        }
        for(String key : mapRealparam.keySet()){
            this.mapRealparam.put(key, mapRealparam.get(key));
        }

        this.voiceName = voiceName;
        this.isSelect = isSelect;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getVoice1Index() {
        return voice1Index;
    }

    public void setVoice1Index(int voice1Index) {
        this.voice1Index = voice1Index;
    }

    public int getVoice2Index() {
        return voice2Index;
    }

    public void setVoice2Index(int voice2Index) {
        this.voice2Index = voice2Index;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Unlike the constructor, this stores the given map itself, so the caller and this object then
     * share one map.
     */
    public void setMapRealparam(Map<String, Integer> mapRealparam) {
        this.mapRealparam = mapRealparam;
    }

    /**
     * Returns the live map. It is null for an object made with the no-argument constructor until
     * the setter is called.
     */
    public Map<String, Integer> getMapRealparam() {
        return mapRealparam;
    }

}
