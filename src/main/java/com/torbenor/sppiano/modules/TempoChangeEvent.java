/*
 * Pairs the tick at which a tempo change happens with the tempo value it changes to.
 */
package com.torbenor.sppiano.modules;

public class TempoChangeEvent {


    /**
     * Both fields start at 0, so an unset event reads as a change to 0 at tick 0.
     */
    private long onTempoChangeTick =0;//在哪个tick产生化节奏事件
    private  long TempoToChange=0;//将被转化到的节奏

    public long getOnTempoChangeTick() {
        return onTempoChangeTick;
    }

    public void setOnTempoChangeTick(long onTempoChangeTick) {
        this.onTempoChangeTick = onTempoChangeTick;
    }

    public void setTempoToChange(long tempoToChange) {
        TempoToChange = tempoToChange;
    }

    public long getTempoToChange() {
        return TempoToChange;
    }
}
