/*
 * Holds one parsed time signature as plain mutable values, with no checks and nothing derived.
 * Whoever fills it must store the denominator as the note value, not the exponent. Example: a 6/8
 * signature read with exponent 3 is stored as numerator 6 and denominator 8. Both start fields are
 * longs that stay 0 until set.
 */
package com.torbenor.sppiano.manager.parse.bean;

/**
 * A MIDI time signature (meta event FF 58): numerator, denominator (already 2^exponent), MIDI
 * clocks per click, 32nd notes per quarter, and where in the track it starts.
 */
public class TimeSignature {
    private int numerator;
    private int denominator;
    private int cc;
    private int bb;
    private long startTime;
    private long accumulateTicks4Start;

    public int getNumerator() {
        return numerator;
    }

    public void setNumerator(int numerator) {
        this.numerator = numerator;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }

    public int getCc() {
        return cc;
    }

    public void setCc(int cc) {
        this.cc = cc;
    }

    public int getBb() {
        return bb;
    }

    public void setBb(int bb) {
        this.bb = bb;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getAccumulateTicks4Start() {
        return accumulateTicks4Start;
    }

    public void setAccumulateTicks4Start(long accumulateTicks4Start) {
        this.accumulateTicks4Start = accumulateTicks4Start;
    }
}
