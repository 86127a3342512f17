/*
 * Holds one parsed track chunk: its tag, its length, and three lists that the parser fills with
 * tempo spans, events and time signatures.
 */
package com.torbenor.sppiano.manager.parse.bean;

import java.util.ArrayList;

public class MtrkChunk {
    private String id;
    /**
     * A long can hold any unsigned 32-bit length without going negative.
     */
    private long length;
    private ArrayList<TempoCount> tempos;
    private ArrayList<MyMidiEvent> midiEvents;
    private ArrayList<TimeSignature> signatures;

    public String getId() {
        return id;
    }
    /**
     * Decodes the tag bytes with the platform default charset.
     */
    public void setId(byte[] bytes) {
        this.id = new String(bytes);
    }
    public long getLength() {
        return length;
    }
    public void setLength(long length) {
        this.length = length;
    }
    public ArrayList<TempoCount> getTempos() {
        return tempos;
    }
    public void setTempos(ArrayList<TempoCount> tempos) {
        this.tempos = tempos;
    }
    public ArrayList<MyMidiEvent> getMidiEvents() {
        return midiEvents;
    }
    public void setMidiEvents(ArrayList<MyMidiEvent> midiEvents) {
        this.midiEvents = midiEvents;
    }
    public ArrayList<TimeSignature> getSignatures() {
        return signatures;
    }
    public void setSignatures(ArrayList<TimeSignature> signatures) {
        this.signatures = signatures;
    }
    /**
     * Only the tempos are printed; events and signatures are left out.
     */
    @Override
    public String toString() {
        return "MtrkChunk [id=" + id + ", length=" + length + ", tempos=" + tempos + "]";
    }

}
