/*
 * Holds one decoded track event: its delta and accumulated tick positions, two derived time
 * values, the type, the channel, two argument values and the raw bytes. Each setter stores its
 * argument as given, and nothing here computes one field from another, so keeping deltaTick,
 * accumulateTicks and the time fields consistent is up to the caller. Numeric fields start at 0
 * and bytes starts at null until set.
 */
package com.torbenor.sppiano.manager.parse.bean;

public class MyMidiEvent {
    private long deltaTick;
    private long deltaTickTime;
    private long accumulateTicks;
    private long startTime;
    private int eventType;
    private int eventChannel;
    private int eventArg1;
    private int eventArg2;
    private byte[] bytes;

    public long getDeltaTick() {
        return deltaTick;
    }

    public void setDeltaTick(long deltaTick) {
        this.deltaTick = deltaTick;
    }

    public long getDeltaTickTime() {
        return deltaTickTime;
    }

    public void setDeltaTickTime(long deltaTickTime) {
        this.deltaTickTime = deltaTickTime;
    }

    public long getAccumulateTicks() {
        return accumulateTicks;
    }

    public void setAccumulateTicks(long accumulateTicks) {
        this.accumulateTicks = accumulateTicks;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getEventChannel() {
        return eventChannel;
    }

    public void setEventChannel(int eventChannel) {
        this.eventChannel = eventChannel;
    }

    public int getEventArg1() {
        return eventArg1;
    }

    public void setEventArg1(int eventArg1) {
        this.eventArg1 = eventArg1;
    }

    public int getEventArg2() {
        return eventArg2;
    }

    public void setEventArg2(int eventArg2) {
        this.eventArg2 = eventArg2;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * The array reference is kept rather than copied, so later writes to that array show through
     * getBytes.
     */
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

}
