/*
 * A two-way page switch; each host decides which page each method shows.
 */
package com.torbenor.sppiano.modules.callback;

public interface SwitchCallback {
    void switch2List();

    void switch2Play();
}
