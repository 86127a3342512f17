/*
 * Reports a toggle's state before and after a change, and whether the user caused it.
 */
package com.torbenor.sppiano.modules.callback;

public interface ToggleButtonCallback {
    void toggleButtonStateChange(boolean originState, boolean currentState, boolean usrAction);
}
