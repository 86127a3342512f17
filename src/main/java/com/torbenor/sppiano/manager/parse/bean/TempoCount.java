/*
 * Pairs a tempo value with the ticks counted while it applies, plus the accumulated tick where
 * that span starts and whether it is a default entry.
 */
package com.torbenor.sppiano.manager.parse.bean;

/**
 * 带有tick累计的计数参数
 *
 */
public class TempoCount {
    private int tempo;
    private long count = 0;
    private long accumulateTicks4Start;
    private boolean isDefault;

    public TempoCount(long accumulateTicks4Start, boolean isDefault) {
        this.accumulateTicks4Start = accumulateTicks4Start;
        this.isDefault = isDefault;
    }

    public int getTempo() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    /**
     * Adds to the running total, so two calls of 96 ticks take count from 0 to 192.
     */
    public void accumulate(long ticks) {
        count += ticks;
    }

    public long getAccumulateTicks4Start() {
        return accumulateTicks4Start;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Builds the copy through the constructor instead of Object.clone, so no Cloneable check or
     * CloneNotSupportedException can arise; all four fields are copied.
     */
    @Override
    public TempoCount clone() {
        TempoCount tempoCount = new TempoCount(accumulateTicks4Start, isDefault);
        tempoCount.setCount(count);
        tempoCount.setTempo(tempo);
        return tempoCount;
    }

    @Override
    public String toString() {
        return "TempoCount [tempo=" + tempo + ", count=" + count + ", accumulateTicks4Start=" + accumulateTicks4Start
                + ", isDefault=" + isDefault + "]";
    }

}
