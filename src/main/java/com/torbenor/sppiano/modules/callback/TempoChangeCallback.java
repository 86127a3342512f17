/*
 * Reports a new tempo, whether a touch caused it, and the notify flag.
 */
package com.torbenor.sppiano.modules.callback;

public interface TempoChangeCallback {
    void tempoChange(int tempo, boolean fromTouch, boolean notify);
}
