/*
 * Describes one MIDI file for a list: its name, absolute path, parsed header chunk, and whether it
 * is selected. All values stay as set until changed.
 */
package com.torbenor.sppiano.modules;

import com.torbenor.sppiano.manager.parse.bean.MthdChunk;

public class MidiFileDetail {
    private String fileName;

    private String fileAbsolutePath;

    private MthdChunk midiMthdChunk;

    private boolean isSelect;

    public MidiFileDetail() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileTitle) {
        this.fileName = fileTitle;
    }

    public String getFileAbsolutePath() {
        return fileAbsolutePath;
    }

    public void setFileAbsolutePath(String fileAbsolutePath) {
        this.fileAbsolutePath = fileAbsolutePath;
    }

    public MthdChunk getMidiMthdChunk() {
        return midiMthdChunk;
    }

    public void setMidiMthdChunk(MthdChunk midiMthdChunk) {
        this.midiMthdChunk = midiMthdChunk;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
    /**
     * Cuts at the last dot only when it is past position 0. "song.mid" gives "song", "a.b.mid"
     * gives "a.b", and ".mid" or "song" come back whole. A null fileName throws.
     */
    public String getFileNameNoExt() {
        int index = fileName.lastIndexOf(".");
        return fileName.substring(0, index > 0 ? index : fileName.length());
    }
}
